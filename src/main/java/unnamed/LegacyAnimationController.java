package unnamed;

import android.view.animation.Interpolator;

/** An insets animation's progress kept here, below API 30. */
public final class LegacyAnimationController extends AnimationImpl {
    public final int type;
    public final Interpolator interpolator;
    public final long duration;

    public LegacyAnimationController(int type, Interpolator interpolator, long duration) {
        this.type = type;
        this.interpolator = interpolator;
        this.duration = duration;
    }
}
