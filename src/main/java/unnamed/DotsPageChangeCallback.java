/*
 * Keeps a row of dot views in step with a ViewPager2: on each page change the dot at the selected
 * index gets the on background and every other dot the off one.
 */
package unnamed;

import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.cyvivia.arcg.R;

/** Lights the dot of the photo shown. */
public final class DotsPageChangeCallback extends ViewPager2.OnPageChangeCallback {
    public final LinearLayout dots;

    public DotsPageChangeCallback(LinearLayout dots) {
        this.dots = dots;
    }

    @Override
    public void onPageSelected(int position) {
        // Dots are matched to pages by child index, so the row needs one child per page, in order.
        for (int i = 0; i < dots.getChildCount(); i++) {
            dots.getChildAt(i).setBackgroundResource(i == position ? R.drawable.bg_dot_on : R.drawable.bg_dot_off);
        }
    }
}
