package unnamed;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

import java.util.List;

/** The view an InsetsAnimationCallback keeps in place, with its screen position before and its offset. */
public class InsetsAnimationOwner {
    public Object view;
    public Object location = new int[2];
    public int startY;
    public int offsetY;

    /** Lets the offset run out as the insets animation progresses. */
    public void applyProgress(WindowInsetsCompat insets, List<AnimationBackend> running) {
        // No running animation counts as finished, so the offset is fully gone. E.g. offsetY 200
        // at fraction 0.25 is moved by 150.
        float fraction = running.isEmpty() ? 1f : running.get(0).impl.getFraction();
        ((View) view).setTranslationY(offsetY * (1f - fraction));
    }
}
