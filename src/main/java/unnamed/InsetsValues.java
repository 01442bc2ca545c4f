package unnamed;

import android.graphics.Insets;

/** Insets as read from platform Insets and turned back into them. */
public final class InsetsValues {
    public final Insets insets;

    public InsetsValues(Insets insets) {
        this.insets = insets;
    }

    public static InsetsValues from(Insets insets) {
        return new InsetsValues(insets);
    }

    public Insets toPlatform() {
        return insets;
    }
}
