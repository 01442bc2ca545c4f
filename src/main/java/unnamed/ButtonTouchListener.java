package unnamed;

import android.view.MotionEvent;
import android.view.View;

/** Press feedback: the button shrinks a little while touched; the click itself is not consumed. */
public final class ButtonTouchListener implements View.OnTouchListener {

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Shrinks to 96% over 90 ms on press and returns to full size over 140 ms.
            v.animate().scaleX(0.96f).scaleY(0.96f).setDuration(90L).start();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            v.animate().scaleX(1f).scaleY(1f).setDuration(140L).start();
        }
        // Returning false leaves the event to the view, so clicks and ripples still happen.
        return false;
    }
}
