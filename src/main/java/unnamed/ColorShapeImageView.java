package unnamed;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.view.animation.Animation;
import android.widget.ImageView;

public final class ColorShapeImageView extends ImageView {
    public int backgroundColor;

    public ColorShapeImageView(final Context context) {
        super(context);
    }

    /**
     * define un nuevo color para el background con ShapeDrawable
     * <pre>
     *    @param color como int
     * </pre>
     */
    @Override public final void setBackgroundColor(int color) {
        // Without a ShapeDrawable background the call is ignored and backgroundColor is not
        // updated.
        if (getBackground() instanceof ShapeDrawable) {
            ((ShapeDrawable) getBackground()).getPaint().setColor(color);
            // Stored so the current color can be read without looking at the drawable.
            backgroundColor = color;
        }
    }

    @Override public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Avisa al listener, si hay uno, del inicio de la animación de la vista.
     *
     * @see android.view.View#onAnimationStart()
     */
    @Override
    public final void onAnimationStart() {
        super.onAnimationStart();
        // The listener receives getAnimation(), which can be null.
        if (animationListener != null)
            animationListener.onAnimationStart(getAnimation());
    }

    /**
     * Avisa al listener, si hay uno, del fin de la animación de la vista.
     *
     * @see android.view.View#onAnimationEnd()
     */
    @Override
    public final void onAnimationEnd() {
        super.onAnimationEnd();
        if (animationListener != null)
            animationListener.onAnimationEnd(getAnimation());
    }

    /**
     * Optional; when null, the start and end hooks only call super.
     */
    public Animation.AnimationListener animationListener;
}
