/*
 * Static helpers over one SharedPreferences file, reached through the application context so every
 * caller's Context gives the same store. The gym list is kept as a JSON array string. saveSession
 * writes the token and the gyms together; clear wipes token, gyms and active organisation at once.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;

import org.json.JSONArray;

/**
 * The stored session (prefs "arcg_session"): the token, the account's gyms and the active
 * organisation.
 */
public class GymSessionHelper {

    /** 1 session closed elsewhere, 2 account deleted, 3 member inactive. */
    public static final MutableLiveData<Integer> SESSION_STATE = new MutableLiveData<>();

    public GymSessionHelper(int unused) {
    }

    public static SharedPreferences getPrefs(Context ctx) {
        return ctx.getApplicationContext().getSharedPreferences("arcg_session", Context.MODE_PRIVATE);
    }

    public static String getSession(Context ctx) {
        return getPrefs(ctx).getString("token", null);
    }

    public static void saveSession(Context ctx, String token, JSONArray gimnasios) {
        // The session-ended state is reset to null before the new token is written. postValue
        // delivers it on the main thread later.
        SESSION_STATE.postValue(null);
        getPrefs(ctx).edit().putString("token", token).apply();
        saveGyms(ctx, gimnasios);
    }

    public static JSONArray getGyms(Context ctx) {
        try {
            // A missing key parses as "[]". Stored text that is not valid JSON also yields an
            // empty array instead of an exception.
            return new JSONArray(getPrefs(ctx).getString("gimnasios", "[]"));
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    public static JSONArray fetchGyms(Context ctx) {
        return getGyms(ctx);
    }

    public static void saveGyms(Context ctx, JSONArray gimnasios) {
        // Null is stored as "[]", so getGyms later returns an empty array rather than failing.
        getPrefs(ctx).edit().putString("gimnasios", (gimnasios == null ? new JSONArray() : gimnasios).toString()).apply();
    }

    public static void setActiveOrg(Context ctx, String organizacionUuid) {
        getPrefs(ctx).edit().putString("org_activa", organizacionUuid).apply();
    }

    public static void clear(Context ctx) {
        getPrefs(ctx).edit().clear().apply();
    }
}
