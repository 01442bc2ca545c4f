package unnamed;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.Observer;

import com.cyvivia.arcg.LoginActivity;

/**
 * Watches getSessionState(): 1 session closed elsewhere, 2 account deleted, 3 member inactive.
 * Each clears the stored session and opens a fresh login that shows the matching message.
 */
public final class ActivityObserver implements Observer<Integer> {
    public final Activity activity;
    public final int kind;

    public ActivityObserver(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onChanged(Integer state) {
        // Null, 0 and any other value are ignored, so only the three session states end the
        // screen.
        if (state == null || state < 1 || state > 3) return;
        // The session is cleared before the login opens, so the login starts without a token.
        GymSessionHelper.clear(activity);
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("msg_code", state.intValue());
        // NEW_TASK with CLEAR_TASK drops every screen of the task, so back cannot return to the
        // signed-out screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
