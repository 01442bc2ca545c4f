package unnamed;

import android.graphics.Typeface;
import android.widget.TextView;

/** Sets a loaded font on its text view. */
public final class FontApplier {
    public final TextView view;

    public FontApplier(TextView view) {
        this.view = view;
    }

    /**
     * Replaces whatever typeface the view had with the loaded one.
     */
    public void apply(Typeface typeface) {
        view.setTypeface(typeface);
    }
}
