package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

/** The view of a BaseTransientBar; animation mode 1 fades and scales it in, others slide it up. */
public class SnackbarView extends FrameLayout {
    /**
     * Only mode 1 fades and scales. Every other value, 0 included, slides.
     */
    public int animationMode;

    public SnackbarView(Context context) {
        super(context);
    }

    public int getAnimationMode() {
        return animationMode;
    }
}
