package unnamed;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;

/** A bar shown over the bottom of the screen for a while: its view, timings and gesture inset. */
public class BaseTransientBar {
    public static final String TAG = "BaseTransientBar";

    public final Context context;
    public final SnackbarView view;
    /** Bottom inset of the system gesture area the bar keeps clear of, and the part of it applied. */
    public int gestureInset;
    public int appliedGestureInset;
    public TimeInterpolator showInterpolator;
    public TimeInterpolator scaleInterpolator;
    public TimeInterpolator hideInterpolator;
    /**
     * Milliseconds: showing takes 150, hiding 250.
     */
    public long showDuration = 150;
    public long hideDuration = 250;

    public BaseTransientBar(SnackbarView view) {
        this.view = view;
        // The context is the view's, read once when the bar is built.
        this.context = view.getContext();
    }

    public void showView() {
        // Only makes the view visible; no animation or timing is applied here.
        view.setVisibility(View.VISIBLE);
    }
}
