package unnamed;

import android.view.WindowInsetsAnimation;

/** An insets animation's progress kept by the platform animation (API 30 and above). */
public final class ApiAnimationController extends AnimationImpl {
    public final WindowInsetsAnimation animation;

    public ApiAnimationController(WindowInsetsAnimation animation) {
        this.animation = animation;
    }

    @Override
    public void setFraction(float fraction) {
        // Reads and writes go straight to the platform animation, so the inherited field is never
        // updated.
        animation.setFraction(fraction);
    }

    @Override
    public float getFraction() {
        return animation.getFraction();
    }
}
