package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Ends a bar's show animation (kind 1 slide, kind 3 fade and scale) with the view at rest. */
public final class SlideAnimatorListener extends AnimatorListenerAdapter {
    public final BaseTransientBar bar;

    /**
     * The kind is not stored: both kinds end in the same state.
     */
    public SlideAnimatorListener(BaseTransientBar bar, int kind) {
        this.bar = bar;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Translation 0 is the view's resting place after a slide.
        bar.view.setTranslationY(0f);
    }
}
