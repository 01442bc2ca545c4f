package unnamed;

import android.view.View;

/**
 * A login field that gains focus is scrolled into view (MultiTaskRunnable case 4), after a short
 * wait so the keyboard has opened.
 */
public final class FocusScrollListener implements View.OnFocusChangeListener {
    public final View scroll;

    public FocusScrollListener(View scroll) {
        this.scroll = scroll;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Losing focus does nothing. The 300 ms delay lets the keyboard open before the field is
        // scrolled into view.
        if (hasFocus) scroll.postDelayed(new MultiTaskRunnable(v, 4, scroll), 300L);
    }
}
