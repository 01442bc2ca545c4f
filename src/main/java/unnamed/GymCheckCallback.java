package unnamed;

import android.content.Intent;

import com.cyvivia.arcg.LoginActivity;
import com.cyvivia.arcg.SinGimnasioActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The no-gym screen's account check: once the account has a gym, the list is stored and a fresh
 * LoginActivity routes on from the stored session as a login does.
 */
public final class GymCheckCallback implements ResponseCallback {
    public final SinGimnasioActivity activity;
    public final int kind;

    public GymCheckCallback(SinGimnasioActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onSuccess(JSONObject json) {
        JSONArray gimnasios = json.optJSONArray("gimnasios");
        // With no gyms yet, or the screen closing, nothing is stored and the screen stays.
        if (gimnasios == null || gimnasios.length() == 0 || activity.isFinishing()) return;
        GymSessionHelper.saveGyms(activity, gimnasios);
        Intent intent = new Intent(activity, LoginActivity.class);
        // Clearing the task keeps back from returning to the no-gym screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
