/*
 * Chooses how window-inset animations run: on API 30 and newer it wraps a platform
 * WindowInsetsAnimation, and on older releases it uses a legacy controller built from the same
 * values.
 */
package unnamed;

import android.os.Build;
import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;

public final class AnimationBackend {
    public AnimationImpl impl;

    public AnimationBackend(int type, Interpolator interpolator, long duration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            impl = new ApiAnimationController(new WindowInsetsAnimation(type, interpolator, duration));
        } else {
            impl = new LegacyAnimationController(type, interpolator, duration);
        }
    }
}
