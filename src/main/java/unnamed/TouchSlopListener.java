/*
 * Drags a view by its translation once a touch moves farther than the slop from where it went
 * down, and otherwise leaves the touch to the view's normal click handling. Down records the raw
 * pointer and the current translation. Each move measures the distance from the down point. Up or
 * cancel consumes the event only if a drag happened.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the cart button be dragged: a move past the touch slop drags it and swallows the click;
 * a shorter touch stays a tap.
 */
public final class TouchSlopListener implements View.OnTouchListener {
    public final int touchSlop;
    public float downX;
    public float downY;
    public float startX;
    public float startY;
    public boolean dragging;

    public TouchSlopListener(int touchSlop) {
        this.touchSlop = touchSlop;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view moves under the finger, and
                // view-relative coordinates would shift with it.
                downX = e.getRawX();
                downY = e.getRawY();
                startX = v.getTranslationX();
                startY = v.getTranslationY();
                dragging = false;
                // Returning false lets the view see the down, so a short touch still ends as a
                // click.
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getRawX() - downX;
                float dy = e.getRawY() - downY;
                // The distance is straight-line: dx 6 and dy 8 give 10, which starts a drag with a
                // slop of 9 but not with 10. Once on, dragging stays on until the next down.
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    v.setPressed(false);
                }
                if (dragging) {
                    v.setTranslationX(startX + dx);
                    v.setTranslationY(startY + dy);
                }
                return dragging;
            default:
                // Returning true after a drag consumes the up, so no click fires.
                if (dragging) v.setPressed(false);
                return dragging;
        }
    }
}
