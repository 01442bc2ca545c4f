package unnamed;

import android.graphics.Insets;
import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;

/** Platform insets animation objects (API 30 and above). */
public final class AnimationFactory {

    public static WindowInsetsAnimation create(int type, Interpolator interpolator, long duration) {
        return new WindowInsetsAnimation(type, interpolator, duration);
    }

    /** The platform needs nothing set up before bounds are made. */
    public static void prepareBounds() {
    }

    public static WindowInsetsAnimation.Bounds createBounds(Insets lower, Insets upper) {
        return new WindowInsetsAnimation.Bounds(lower, upper);
    }
}
