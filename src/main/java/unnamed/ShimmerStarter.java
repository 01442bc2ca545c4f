package unnamed;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.cyvivia.arcg.LoginActivity;

/**
 * Sweeps the shimmer once across the login button box; when the sweep ends, MultiTaskRunnable
 * case 6 posts this starter again 2.3 s later.
 */
public final class ShimmerStarter implements Runnable {
    public final LoginActivity activity;
    public final View box;
    public final View shimmer;

    public ShimmerStarter(LoginActivity activity, View box, View shimmer) {
        this.activity = activity;
        this.box = box;
        this.shimmer = shimmer;
    }

    @Override
    public final void run() {
        // Stops for good once the screen is gone.
        if (activity.isFinishing() || activity.isDestroyed()) return;
        // The shimmer starts one of its own widths left of the box and ends at the box's width. A
        // 120 px shimmer on a 300 px box moves from -120 to 300.
        shimmer.setTranslationX(-shimmer.getWidth());
        shimmer.animate()
                .translationX(box.getWidth())
                .setDuration(900L)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .withEndAction(new MultiTaskRunnable(this, 6, shimmer))
                .start();
    }
}
