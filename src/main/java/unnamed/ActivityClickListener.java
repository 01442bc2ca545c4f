/*
 * Handles both buttons of the gym selector, chosen by action.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.cyvivia.arcg.DiscoverGymActivity;
import com.cyvivia.arcg.GymSelectorActivity;

/** Gym selector buttons: 0 back (opened from settings), 1 find another gym. */
public final class ActivityClickListener implements View.OnClickListener {
    public final GymSelectorActivity activity;
    public final int action;

    public ActivityClickListener(GymSelectorActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        // Any action other than 0 opens DiscoverGymActivity on top and leaves the selector in the
        // back stack.
        if (action == 0) activity.finish();
        else activity.startActivity(new Intent(activity, DiscoverGymActivity.class));
    }
}
