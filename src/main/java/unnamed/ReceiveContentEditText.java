package unnamed;

import android.content.Context;
import android.widget.EditText;

/** A text field that takes content (text, images) committed by the keyboard. */
public class ReceiveContentEditText extends EditText {
    /**
     * Behaviour is EditText's own; only the context constructor is added.
     */
    public ReceiveContentEditText(Context context) {
        super(context);
    }
}
