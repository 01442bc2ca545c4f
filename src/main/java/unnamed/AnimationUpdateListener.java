/*
 * Copies each frame's animated float into the progress field of a custom view and invalidates it,
 * so the next draw uses the new value.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.cyvivia.arcg.ui.GaugeView;
import com.cyvivia.arcg.ui.SparklineView;

/** Animator step: the animated value becomes the view's progress and it redraws. 1 GaugeView, 2 SparklineView. */
public final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final Object view;
    public final int kind;

    public AnimationUpdateListener(Object view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast to Float needs a float animator such as ValueAnimator.ofFloat; an int animator
        // would throw here.
        float value = (Float) animation.getAnimatedValue();
        if (kind == 1) {
            GaugeView gauge = (GaugeView) view;
            gauge.progress = value;
            gauge.invalidate();
        } else {
            SparklineView spark = (SparklineView) view;
            spark.progress = value;
            spark.invalidate();
        }
    }
}
