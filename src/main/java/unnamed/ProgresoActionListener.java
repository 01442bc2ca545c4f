/*
 * Handles the progress screen's two buttons and, for the save button, the server's answer. Action
 * 0 only closes the screen. Any other action builds one JSON body from the four fixed measures,
 * the extra measures and the notes, stops at the first invalid field, and posts the body with the
 * button disabled. Success closes the screen. An error re-enables btn_guardar_progreso and shows a
 * snackbar.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.cyvivia.arcg.R;
import com.cyvivia.arcg.RegistrarProgresoActivity;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RegistrarProgresoActivity buttons: 0 back; 1 validates the measures (server ranges, inclusive)
 * and sends them to POST /api/socio/progreso, finishing with RESULT_OK once stored.
 */
public final class ProgresoActionListener implements View.OnClickListener, ResponseCallback {

    public final RegistrarProgresoActivity activity;
    public final int action;

    public ProgresoActionListener(RegistrarProgresoActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        if (action == 0) {
            activity.finish();
            return;
        }
        JSONObject body = new JSONObject();
        try {
            // Each call passes the field id, JSON key, minimum, maximum and range message. Once a
            // call throws, the later calls do not run.
            activity.putMeasure(R.id.et_peso, "peso_kg", body, 20, 350, R.string.peso_rango);
            activity.putMeasure(R.id.et_grasa, "grasa_pct", body, 2, 70, R.string.grasa_rango);
            activity.putMeasure(R.id.et_musculo, "musculo_kg", body, 10, 150, R.string.musculo_rango);
            activity.putMeasure(R.id.et_talla, "talla_cm", body, 100, 250, R.string.talla_rango);
            JSONObject medidas = activity.collectMeasures();
            // The extra measures and the notes are added only when present, so an empty object or
            // a blank note adds no key.
            if (medidas.length() > 0) body.put("medidas", medidas);
            String notas = ((EditText) activity.findViewById(R.id.et_notas)).getText().toString().trim();
            if (!notas.isEmpty()) body.put("notas", notas);
        } catch (InvalidMeasureException | JSONException e) {
            // The bad field is already marked; nothing is sent.
            return;
        }
        // Disabled only after validation passes, so a rejected form can be corrected and sent
        // again.
        view.setEnabled(false);
        ApiClient.request(activity, "POST", "/api/socio/progreso", body, null, this);
    }

    @Override
    public void onSuccess(JSONObject json) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onError(int status, JSONObject body) {
        activity.findViewById(R.id.btn_guardar_progreso).setEnabled(true);
        String message = AppUtils.optStr(body, "message");
        // A status of 0, or a body without a message, falls back to the generic connection error.
        Snackbar.make(activity.contentRoot, status == 0 || message.isEmpty()
                ? activity.getString(R.string.err_conexion) : message, Snackbar.LENGTH_LONG).show();
    }
}
