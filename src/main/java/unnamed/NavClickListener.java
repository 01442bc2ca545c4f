package unnamed;

import android.view.View;

import com.cyvivia.arcg.DiscoverGymActivity;

/** Discover screen buttons: 0 back, 1 retry the load (with the location when there is one). */
public final class NavClickListener implements View.OnClickListener {
    public final DiscoverGymActivity activity;
    public final int action;

    public NavClickListener(DiscoverGymActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        // Every action other than 0 retries; requestLocation decides whether a location is used.
        if (action == 0) activity.finish();
        else activity.requestLocation();
    }
}
