package unnamed;

import android.view.animation.Interpolator;

/** An insets animation's progress kept here, below API 30. */
public final class LegacyAnimationController extends AnimationImpl {

    /**
     * Keeps none of its arguments.
     */
    public LegacyAnimationController(int type, Interpolator interpolator, long duration) {
    }
}
