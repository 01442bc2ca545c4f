package unnamed;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

public final class PageArrowClickListener implements ViewActionListener {
    public final int direction;
    public final MetricSeriesSet host;

    public PageArrowClickListener(MetricSeriesSet host, int direction) {
        this.direction = direction;
        this.host = host;
    }

    // direction 0 moves to the next page, any other value to the previous one
    @Override
    public final boolean onTap(View v) {
        // The target index comes from the tapped pager v, but it is applied to host.target.
        if (direction == 0) {
            int next = ((ViewPager2) v).getCurrentItem() + 1;
            ViewPager2 inner = (ViewPager2) host.target;
            // The move happens only while user input is enabled, yet the tap is reported as
            // handled either way.
            if (inner.isUserInputEnabled()) inner.setCurrentItem(next);
            return true;
        } else {
            int prev = ((ViewPager2) v).getCurrentItem() - 1;
            ViewPager2 inner = (ViewPager2) host.target;
            if (inner.isUserInputEnabled()) inner.setCurrentItem(prev);
            return true;
        }
    }
}
