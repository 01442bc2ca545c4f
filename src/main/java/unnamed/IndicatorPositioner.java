package unnamed;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

/** Slides the bottom bar indicator so it sits centred under the chosen button. */
public final class IndicatorPositioner implements Runnable {

    public final View target;
    public final View indicator;
    public final boolean animate;

    public IndicatorPositioner(View target, View indicator, boolean animate) {
        this.target = target;
        this.indicator = indicator;
        this.animate = animate;
    }

    @Override
    public void run() {
        // Window coordinates, so the button and the indicator need not share a parent.
        int[] button = new int[2];
        int[] parent = new int[2];
        target.getLocationInWindow(button);
        ((View) indicator.getParent()).getLocationInWindow(parent);
        // Offset from the indicator's laid-out left edge. E.g. button at 100 in the parent, button
        // 80 wide, indicator 20 wide, left 0: x = 100 + 30 = 130.
        float x = button[0] - parent[0] + (target.getWidth() - indicator.getWidth()) / 2f
                - indicator.getLeft();
        if (animate) {
            // Slides over 250 ms, slowing at the end. Without animation it jumps straight there.
            indicator.animate().translationX(x).setDuration(250)
                    .setInterpolator(new DecelerateInterpolator()).start();
        } else {
            indicator.setTranslationX(x);
        }
    }
}
