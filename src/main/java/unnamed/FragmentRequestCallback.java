/*
 * Fills the routine panel from a request's answer. On success the JSON is stored on the activity
 * and handed to fragment.bindRutina. On failure the box's contents are replaced with an inflated
 * empty-state card showing an alert icon, a message and a retry button. Both paths return early
 * once the fragment is detached. Retry calls fragment.loadRutina with the same root view.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvivia.arcg.MainActivity;
import com.cyvivia.arcg.R;

import org.json.JSONObject;

/**
 * Answer of a panel's data request. Kind 10: the routine (/api/socio/rutina) is cached in
 * activity.rutinaData and bound; a failure shows an error state with a retry button.
 */
public final class FragmentRequestCallback implements ResponseCallback {

    public final ListContentFragment fragment;
    public final MainActivity activity;
    public final View view;
    public final int kind;

    public FragmentRequestCallback(ListContentFragment fragment, MainActivity activity, View view, int kind) {
        this.fragment = fragment;
        this.activity = activity;
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onSuccess(JSONObject json) {
        // The panel may have been left while the request ran.
        if (!fragment.isAdded()) return;
        activity.rutinaData = json;
        fragment.bindRutina(view, json);
    }

    @Override
    public void onError(int status, JSONObject body) {
        if (!fragment.isAdded()) return;
        // The skeleton and the chip row are hidden, so the error card is the only thing left in
        // the panel.
        view.findViewById(R.id.tv_skeleton).setVisibility(View.GONE);
        view.findViewById(R.id.chips_scroll).setVisibility(View.GONE);
        LinearLayout box = view.findViewById(R.id.box);
        box.removeAllViews();
        View empty = LayoutInflater.from(view.getContext()).inflate(R.layout.view_empty, box, false);
        ((ImageView) empty.findViewById(R.id.iv_icon)).setImageResource(R.drawable.ic_alert);
        // Status 0 or a missing message falls back to the generic text: a 500 with message "X"
        // shows "X", while status 0 shows err_conexion.
        String msg = AppUtils.optStr(body, "message");
        ((TextView) empty.findViewById(R.id.tv_txt)).setText(
                status == 0 || msg.isEmpty() ? fragment.getString(R.string.err_conexion) : msg);
        View retry = empty.findViewById(R.id.btn_retry);
        retry.setVisibility(View.VISIBLE);
        // Retry clears the error card and shows the skeleton again before reloading, so the panel
        // looks like a first load while the request runs.
        retry.setOnClickListener(v -> {
            box.removeAllViews();
            view.findViewById(R.id.tv_skeleton).setVisibility(View.VISIBLE);
            fragment.loadRutina(view);
        });
        // The card was inflated with attachToRoot false, so it only appears once it is added here.
        box.addView(empty);
    }
}
