/*
 * Handles three buttons of the routine creation screen, chosen by mode: 0 closes the activity, 1
 * asks it for another exercise row, and any other value validates the form and sends it. Saving
 * reads the name field and every row in ejerciciosBox and builds a JSON payload. It then disables
 * the save button and posts the payload to /api/socio/rutina with an ActionCallback of kind 7 that
 * is given the button.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvivia.arcg.CrearRutinaActivity;
import com.cyvivia.arcg.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RutinaClickListener: listeners de {@link CrearRutinaActivity} (cancelar,
 * añadir ejercicio y guardar), elegidos según {@code mode}.
 */
public final class RutinaClickListener implements View.OnClickListener {

  public final int mode;
  public final CrearRutinaActivity activity;

  public RutinaClickListener(CrearRutinaActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    switch (mode) {
      case 0:
        activity.finish();
        break;
      case 1:
        activity.addEjercicioForm();
        break;
      default:
        // Validar el formulario y construir el payload para POST /api/socio/rutina.
        EditText nombreInput = activity.findViewById(R.id.et_nombre);
        // The name is trimmed first, so a name of only spaces is rejected as missing: the error
        // goes on the field and focus moves to it.
        String nombre = nombreInput.getText().toString().trim();
        if (nombre.isEmpty()) {
          nombreInput.setError(activity.getString(R.string.rutina_form_nombre_requerido));
          nombreInput.requestFocus();
          return;
        }
        if (activity.ejerciciosBox.getChildCount() == 0) {
          Snackbar.make(activity.ejerciciosBox, R.string.rutina_form_sin_ejercicios, Snackbar.LENGTH_LONG).show();
          return;
        }

        JSONArray items = new JSONArray();
        String[] nombresDias = activity.getResources().getStringArray(R.array.dias_semana_nombres);
        try {
          // Any bad row ends the whole save with a message, so nothing is sent when a single row
          // is incomplete or has an unparsable series value.
          for (int i = 0; i < activity.ejerciciosBox.getChildCount(); i++) {
            View row = activity.ejerciciosBox.getChildAt(i);
            Object diaTag = row.findViewById(R.id.row_dias_ejercicio).getTag();
            Object ejercicioTag = row.findViewById(R.id.box_elegir_ejercicio).getTag();
            // A row missing either its day tag or its exercise tag blocks saving with the
            // incomplete-exercise message.
            if (diaTag == null || ejercicioTag == null) {
              Snackbar.make(activity.ejerciciosBox, R.string.rutina_form_ejercicio_incompleto, Snackbar.LENGTH_LONG).show();
              return;
            }
            // The day index is used to read both DAY_ORDER and nombresDias, so both arrays must have
            // the same order and length.
            int diaIdx = (int) diaTag;
            JSONObject item = new JSONObject();
            item.put("day_of_week", CrearRutinaActivity.DAY_ORDER[diaIdx]);
            item.put("day_label", nombresDias[diaIdx]);
            item.put("exercise", ((TextView) row.findViewById(R.id.tv_ejercicio_elegido)).getText().toString());
            item.put("ejercicio_id", (int) ejercicioTag);
            String series = ((EditText) row.findViewById(R.id.et_ejercicio_series)).getText().toString().trim();
            // sets is sent as a number, and only when filled in. Input such as 3x throws
            // NumberFormatException, caught below. reps stays a string, so 8-12 is sent as typed.
            if (!series.isEmpty()) item.put("sets", Integer.parseInt(series));
            String reps = ((EditText) row.findViewById(R.id.et_ejercicio_reps)).getText().toString().trim();
            if (!reps.isEmpty()) item.put("reps", reps);
            items.put(item);
          }
        } catch (JSONException | NumberFormatException ex) {
          Snackbar.make(activity.ejerciciosBox, R.string.err_conexion, Snackbar.LENGTH_LONG).show();
          return;
        }

        // Example: {name: Pierna, items: [{day_of_week, day_label, exercise, ejercicio_id 15, sets
        // 3, reps 10}]}, with objective added only when typed.
        JSONObject payload = new JSONObject();
        try {
          payload.put("name", nombre);
          String objetivo = ((EditText) activity.findViewById(R.id.et_objetivo)).getText().toString().trim();
          if (!objetivo.isEmpty()) payload.put("objective", objetivo);
          payload.put("items", items);
        } catch (JSONException ignored) { /* nunca con String fijas */ }

        MaterialButton guardar = activity.findViewById(R.id.btn_guardar_rutina);
        // The button is disabled before the request, so a second tap cannot send another POST
        // while this one is pending.
        guardar.setEnabled(false);
        ApiClient.request(
            activity, "POST", "/api/socio/rutina", payload, null,
            new ActionCallback(activity, 7, guardar));
        break;
    }
  }
}
