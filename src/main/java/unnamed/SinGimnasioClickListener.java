/*
 * Routes the two buttons of the no-gym screen by action: 0 opens the gym search on top of this
 * screen, and any other value, not only 1, logs out.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.cyvivia.arcg.DiscoverGymActivity;
import com.cyvivia.arcg.LoginActivity;
import com.cyvivia.arcg.SinGimnasioActivity;

/** No-gym screen buttons: 0 find a gym, 1 log out (session cleared, fresh login). */
public final class SinGimnasioClickListener implements View.OnClickListener {
    public final SinGimnasioActivity activity;
    public final int action;

    public SinGimnasioClickListener(SinGimnasioActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        if (action == 0) {
            activity.startActivity(new Intent(activity, DiscoverGymActivity.class));
            return;
        }
        // The session is cleared first. NEW_TASK with CLEAR_TASK then empties the task, so back
        // cannot return to this screen or to the ones beneath it.
        GymSessionHelper.clear(activity);
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
