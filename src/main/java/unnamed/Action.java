/*
 * The progress answer is stored on the activity before any attachment check, and the fragment view
 * is touched only while the fragment is attached.
 */
package unnamed;

import android.view.View;

import com.cyvivia.arcg.MainActivity;
import com.cyvivia.arcg.R;

import org.json.JSONObject;

/** Answer of /api/socio/progreso (kind 9): cached in MainActivity.progresoData, then bound. */
public final class Action implements ResponseCallback {

    public final ContentFragment fragment;
    public final MainActivity activity;
    public final View view;
    public final int kind;

    public Action(ContentFragment fragment, MainActivity activity, View view, int kind) {
        this.fragment = fragment;
        this.activity = activity;
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onSuccess(JSONObject json) {
        // Stored before the isAdded check, so the answer is kept even when the fragment is no
        // longer attached.
        activity.progresoData = json;
        if (fragment.isAdded()) fragment.bindProgress(view, json);
    }

    @Override
    public void onError(int status, JSONObject body) {
        // isAdded also guards getString, which needs an attached fragment; a detached fragment
        // just skips the error view.
        if (fragment.isAdded()) fragment.showEmpty(view, fragment.getString(R.string.err_conexion), true);
    }
}
