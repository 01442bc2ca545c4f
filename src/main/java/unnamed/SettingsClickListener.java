package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cyvivia.arcg.GymSelectorActivity;
import com.cyvivia.arcg.LoginActivity;
import com.cyvivia.arcg.SettingsActivity;

/** Settings buttons: 0 back, 1 change gym, 2 privacy, 3 log out, 4 delete account. */
public final class SettingsClickListener implements View.OnClickListener {

    public final SettingsActivity activity;
    public final int action;

    public SettingsClickListener(SettingsActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                activity.finish();
                break;
            case 1:
                GymSelectorActivity.start(activity, true);
                break;
            case 2:
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(ApiClient.baseUrl(activity) + "/privacidad")));
                break;
            case 3:
                // The token is read when the request is made, so clearing the session right after
                // does not stop the server revoking it.
                ApiClient.request(activity, "POST", "/api/auth/logout", null, null, new NoopJsonListener());
                // Code 0 marks a plain log out; deleting the account passes 2.
                signOut(activity, 0);
                break;
            // Any action other than 0 to 3, 4 included, opens the delete dialog with no error
            // shown.
            default:
                activity.showPasswordDialog(null);
                break;
        }
    }

    /** Clears session and cache and opens the login on a new task; msgCode is LoginActivity's msg_code. */
    public static void signOut(SettingsActivity activity, int msgCode) {
        GymSessionHelper.clear(activity);
        // StartupTask 1 runs on the cache thread, after any cache work already queued there.
        BootstrapSync.executor.execute(new StartupTask(activity.getApplicationContext(), 1));
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("msg_code", msgCode);
        // Nothing of the old session stays on the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        // The settings screen is finished as well, besides the flags.
        activity.finish();
    }
}
