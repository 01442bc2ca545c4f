/*
 * Routes one server answer to one of two hosts by kind: 18 stores the member on MainActivity and
 * releases the callbacks waiting for it, and every other kind is taken as the routine save of
 * CrearRutinaActivity. host and payload are cast by kind, so a mismatched pair throws
 * ClassCastException.
 */
package unnamed;

import android.app.Activity;
import android.widget.Button;

import com.cyvivia.arcg.CrearRutinaActivity;
import com.cyvivia.arcg.MainActivity;
import com.cyvivia.arcg.R;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONObject;

/**
 * Server answers picked by kind: 18 the member (/api/socio/me) for MainActivity, payload the
 * Runnable to run after; 7 the routine saved by CrearRutinaActivity, payload its save button.
 */
public final class ActionCallback implements ResponseCallback {

    public final Object host;
    public final int kind;
    public final Object payload;

    public ActionCallback(Object host, int kind, Object payload) {
        this.host = host;
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void onSuccess(JSONObject json) {
        switch (kind) {
            case 18: {
                MainActivity activity = (MainActivity) host;
                // The data and both flags are set before updateHeader and runPendingCallbacks, so
                // the code they run already sees the member as loaded.
                activity.socioData = json;
                activity.memberLoaded = true;
                activity.loadingMember = false;
                activity.updateHeader();
                activity.runPendingCallbacks((Runnable) payload);
                break;
            }
            // Every kind other than 18 lands here, not only 7, so host must then be a
            // CrearRutinaActivity.
            default: {
                CrearRutinaActivity activity = (CrearRutinaActivity) host;
                // RESULT_OK tells the launching screen that the routine was saved, and it is set
                // before this screen closes.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
            }
        }
    }

    @Override
    public void onError(int status, JSONObject body) {
        switch (kind) {
            case 18:
                // Waiting callbacks stay queued; the next whenMemberReady starts a new load.
                ((MainActivity) host).loadingMember = false;
                break;
            default: {
                CrearRutinaActivity activity = (CrearRutinaActivity) host;
                // optStr gives "" for a null body or a missing key. For example, a network failure
                // has status 0 and an empty body, so err_conexion is shown.
                String message = AppUtils.optStr(body, "message");
                Snackbar.make(activity.ejerciciosBox,
                        message.isEmpty() ? activity.getString(R.string.err_conexion) : message,
                        Snackbar.LENGTH_LONG).show();
                ((Button) payload).setEnabled(true);
                break;
            }
        }
    }
}
