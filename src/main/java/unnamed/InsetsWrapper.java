package unnamed;

import android.view.View;
import android.view.WindowInsets;

/** Window insets handed to an InsetsAnimationOwner. */
public final class InsetsWrapper {
    public final WindowInsets insets;

    public InsetsWrapper(WindowInsets insets) {
        this.insets = insets;
    }

    public static InsetsWrapper of(WindowInsets insets, View view) {
        return new InsetsWrapper(insets);
    }

    public WindowInsets toWindowInsets() {
        return insets;
    }
}
