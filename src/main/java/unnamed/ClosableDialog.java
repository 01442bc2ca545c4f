package unnamed;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/** A bottom sheet its close button dismisses (ClickDispatcher kind 1). */
public class ClosableDialog extends BottomSheetDialog {
    /**
     * Adds nothing to BottomSheetDialog; the subclass wires its own close button.
     */
    public ClosableDialog(Context context) {
        super(context);
    }
}
