package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyvivia.arcg.GymDetailActivity;
import com.cyvivia.arcg.R;

import org.json.JSONObject;

/**
 * Gym detail buttons: 0 back, 1 ask to join the gym. The button stays disabled from the tap on,
 * so the request is sent once; only a failed send enables it again. The server's answer is shown.
 */
public final class GymDetailClickListener implements View.OnClickListener, ResponseCallback {
    public final GymDetailActivity activity;
    public final int action;

    public GymDetailClickListener(GymDetailActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        if (action == 0) {
            activity.finish();
            return;
        }
        // Disabled before sending. Only onError with a status other than 409 enables it again.
        view.setEnabled(false);
        // The body is empty because the gym is named in the path.
        ApiClient.request(activity, "POST", "/api/gimnasios/" + activity.gymUuid + "/solicitud",
                new JSONObject(), null, this);
    }

    @Override
    public void onSuccess(JSONObject json) {
        // On success the server's message shows in the al-día colour.
        show(AppUtils.optStr(json, "message"), R.color.estado_al_dia_txt);
    }

    @Override
    public void onError(int status, JSONObject body) {
        String msg = AppUtils.optStr(body, "message");
        // Status 0 or no message falls back to the generic connection error, shown in the vencido
        // colour.
        show(status == 0 || msg.isEmpty() ? activity.getString(R.string.err_conexion) : msg, R.color.estado_vencido_txt);
        // A 409 (already a member, request already sent) leaves nothing to retry.
        if (status != 409) activity.findViewById(R.id.btn_solicitar).setEnabled(true);
    }

    /** The server's answer goes under the button. */
    public final void show(String msg, int color) {
        // One status line is reused, so each answer replaces the previous one.
        TextView estado = activity.findViewById(R.id.tv_estado);
        estado.setText(msg);
        estado.setTextColor(ContextCompat.getColor(activity, color));
        estado.setVisibility(View.VISIBLE);
    }
}
