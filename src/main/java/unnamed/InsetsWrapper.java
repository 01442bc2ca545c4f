package unnamed;

import android.view.View;
import android.view.WindowInsets;

/** Window insets handed to an InsetsAnimationOwner, with the view they were dispatched to (may be null). */
public final class InsetsWrapper {
    public final WindowInsets insets;
    public final View view;

    public InsetsWrapper(WindowInsets insets, View view) {
        this.insets = insets;
        this.view = view;
    }

    public static InsetsWrapper of(WindowInsets insets, View view) {
        return new InsetsWrapper(insets, view);
    }

    public WindowInsets toWindowInsets() {
        return insets;
    }
}
