package unnamed;

import com.cyvivia.arcg.GymSelectorActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers for the gym selector: kind 0 refreshes the stored list from /api/cuenta/me (on failure the
 * stored list stays), kind 1 is the first load from /api/socio/me (on failure the error view).
 */
public final class ApiResponseHandler implements ResponseCallback {
    public final GymSelectorActivity activity;
    public final int kind;

    public ApiResponseHandler(GymSelectorActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onSuccess(JSONObject json) {
        JSONArray gimnasios = json.optJSONArray("gimnasios");
        // A missing gimnasios array is stored and shown as an empty list, replacing the stored
        // one.
        if (gimnasios == null) gimnasios = new JSONArray();
        GymSessionHelper.saveGyms(activity, gimnasios);
        activity.showGyms(gimnasios);
    }

    @Override
    public void onError(int status, JSONObject body) {
        // With kind 0 the stored list stays on screen and no error is shown.
        if (kind == 1) activity.showConnectionError();
    }
}
