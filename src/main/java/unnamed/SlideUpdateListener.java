package unnamed;

import android.animation.ValueAnimator;

/**
 * Moves a bar's view with its animator: kind 0 sets the alpha, kind 1 the scale, and a slide (the
 * constructor with the start offset) the vertical translation.
 */
public final class SlideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final BaseTransientBar bar;
    public final int kind;

    /**
     * The byte only tells this constructor apart from the other one. The kind here is 0 or 1.
     */
    public SlideUpdateListener(BaseTransientBar bar, int kind, byte unused) {
        this.bar = bar;
        this.kind = kind;
    }

    /**
     * The offset is not stored; the animator's own values carry it. Kind 2 selects the translation
     * case.
     */
    public SlideUpdateListener(BaseTransientBar bar, int startOffset) {
        this.bar = bar;
        this.kind = 2;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        switch (kind) {
            case 0:
                bar.view.setAlpha((Float) animator.getAnimatedValue());
                break;
            case 1:
                float scale = (Float) animator.getAnimatedValue();
                bar.view.setScaleX(scale);
                bar.view.setScaleY(scale);
                break;
            default:
                // The cast needs an int animator here, and float animators for kinds 0 and 1. A
                // mismatch throws ClassCastException.
                bar.view.setTranslationY((Integer) animator.getAnimatedValue());
                break;
        }
    }
}
