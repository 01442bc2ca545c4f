/*
 * Runs one of three deferred steps on a transient bar, chosen by the action number fixed at
 * construction. Action 0 lifts the bar clear of the system gesture area, action 1 calls showView,
 * and any other value starts the entrance animation. Each step reads and writes fields shared on
 * the bar (view, context, gesture insets, interpolators, durations). A null view makes action 0
 * and the entrance animation do nothing.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.material.snackbar.BaseTransientBottomBar;

public final class SnackbarRunnable implements Runnable {
    public final int action;
    public final BaseTransientBar snackbar;

    public SnackbarRunnable(BaseTransientBar baseTransientBar, int action) {
        this.action = action;
        this.snackbar = baseTransientBar;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                // Raise the bar by the gesture inset when its bottom sits inside it
                View view = this.snackbar.view;
                if (view != null) {
                    WindowManager windowManager = (WindowManager) this.snackbar.context.getSystemService(Context.WINDOW_SERVICE);
                    // On R and later the window metrics supply the bounds; older versions build a
                    // rect at origin 0,0 from the display's real size, which counts the system
                    // bars too.
                    Rect bounds;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        bounds = windowManager.getCurrentWindowMetrics().getBounds();
                    } else {
                        Display display = windowManager.getDefaultDisplay();
                        Point point = new Point();
                        display.getRealSize(point);
                        bounds = new Rect();
                        bounds.right = point.x;
                        bounds.bottom = point.y;
                    }
                    int screenHeight = bounds.height();
                    int[] location = new int[2];
                    view.getLocationInWindow(location);
                    int viewTop = location[1];
                    // Space left between the bar's bottom edge and the screen bottom; adding
                    // translationY takes any current slide offset out of the measured position.
                    // Example: screen 2000, top 1880, height 100 and translation 0 give 20.
                    int insetHeight = screenHeight - (view.getHeight() + viewTop) + (int) view.getTranslationY();
                    int gestureInset = this.snackbar.gestureInset;
                    // With enough room the inset is only recorded and the margin stays unchanged.
                    if (insetHeight >= gestureInset) {
                        this.snackbar.appliedGestureInset = gestureInset;
                    } else {
                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
                            Log.w(BaseTransientBar.TAG,
                                    "Unable to apply gesture inset because layout params are not MarginLayoutParams");
                        } else {
                            int applied = this.snackbar.appliedGestureInset = this.snackbar.gestureInset;
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
                            // The margin grows by the missing part: with a gesture inset of 48 and
                            // the 20 above, bottomMargin rises by 28, and requestLayout makes the
                            // change take effect.
                            params.bottomMargin = applied - insetHeight + params.bottomMargin;
                            view.requestLayout();
                        }
                    }
                }
                return;
            }
            case 1:
                this.snackbar.showView();
                return;
            default: {
                SnackbarView snackbarView = this.snackbar.view;
                if (snackbarView != null) {
                    // A detached view is left hidden; only a bar that already has a parent is made
                    // visible before animating.
                    if (snackbarView.getParent() != null) {
                        snackbarView.setVisibility(View.VISIBLE);
                    }
                    // The fade mode plays a 0 to 1 animator and a 0.8 to 1 animator together. Every
                    // other mode slides the view up from below.
                    if (snackbarView.getAnimationMode() == BaseTransientBottomBar.ANIMATION_MODE_FADE) {
                        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                        alphaAnimator.setInterpolator(this.snackbar.showInterpolator);
                        alphaAnimator.addUpdateListener(new SlideUpdateListener(this.snackbar, 0, (byte) 0));
                        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0.8f, 1.0f);
                        scaleAnimator.setInterpolator(this.snackbar.scaleInterpolator);
                        scaleAnimator.addUpdateListener(new SlideUpdateListener(this.snackbar, 1, (byte) 0));
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(alphaAnimator, scaleAnimator);
                        // Both animators take the set's duration, so the fade and the scale finish
                        // together.
                        animatorSet.setDuration(this.snackbar.showDuration);
                        animatorSet.addListener(new SlideAnimatorListener(this.snackbar, 3));
                        animatorSet.start();
                    } else {
                        // The start offset is the height plus the bottom margin, so the bar begins
                        // wholly below its resting place and the value then runs down to 0.
                        // Example: height 120 and margin 28 start it 148 px lower.
                        int height = snackbarView.getHeight();
                        ViewGroup.LayoutParams layoutParams = snackbarView.getLayoutParams();
                        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                            height += ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;
                        }
                        snackbarView.setTranslationY(height);
                        ValueAnimator valueAnimator = new ValueAnimator();
                        valueAnimator.setIntValues(height, 0);
                        valueAnimator.setInterpolator(this.snackbar.hideInterpolator);
                        valueAnimator.setDuration(this.snackbar.hideDuration);
                        valueAnimator.addListener(new SlideAnimatorListener(this.snackbar, 1));
                        valueAnimator.addUpdateListener(new SlideUpdateListener(this.snackbar, height));
                        valueAnimator.start();
                    }
                }
                return;
            }
        }
    }
}
