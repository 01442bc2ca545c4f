package unnamed;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

/** Honours the system's reduced-motion setting (animator duration scale 0). */
public final class ReducedMotionChecker {

    /** True when the system lets animations run. */
    public static boolean check(Context ctx) {
        // A missing setting counts as 1, so animations run; only exactly 0 turns them off.
        return Settings.Global.getFloat(ctx.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f) != 0f;
    }

    public static boolean animationsEnabled(Context ctx) {
        return check(ctx);
    }

    /** Children added to or removed from the box animate, unless motion is reduced. */
    public static void apply(View box) {
        if (box instanceof ViewGroup && check(box.getContext()))
            ((ViewGroup) box).setLayoutTransition(new LayoutTransition());
    }

    /**
     * Removes a transition already on the box when motion is reduced. Otherwise the box is left as
     * it is.
     */
    public static void disableIfReduced(View box) {
        if (box instanceof ViewGroup && !check(box.getContext()))
            ((ViewGroup) box).setLayoutTransition(null);
    }

    public static void fadeIn(View v) {
        if (v == null || !check(v.getContext())) return;
        // Made transparent only when it will animate, so with reduced motion the view stays fully
        // visible.
        v.setAlpha(0f);
        v.animate().alpha(1f).setDuration(250).start();
    }

    public static void shake(View v) {
        if (!check(v.getContext())) return;
        // Swings left and right, shrinking by 18, 12 and 6 px, back to rest in 400 ms.
        ObjectAnimator.ofFloat(v, View.TRANSLATION_X, 0, 18, -18, 12, -12, 6, -6, 0).setDuration(400).start();
    }
}
