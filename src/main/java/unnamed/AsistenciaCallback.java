package unnamed;

import com.cyvivia.arcg.AsistenciaActivity;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server's attendance records plus the local marks it does not know yet (visibles); on failure
 * the device's own marks (all) with noData.
 */
public final class AsistenciaCallback implements ResponseCallback {

    public final AsistenciaActivity activity;
    public final ArrayList<AsistenciaItem> visibles;
    public final int locales;
    public final ArrayList<AsistenciaItem> all;

    public AsistenciaCallback(AsistenciaActivity activity, ArrayList<AsistenciaItem> visibles, int locales,
                              ArrayList<AsistenciaItem> all) {
        this.activity = activity;
        this.visibles = visibles;
        this.locales = locales;
        this.all = all;
    }

    @Override
    public void onSuccess(JSONObject json) {
        ArrayList<AsistenciaItem> items = new ArrayList<>();
        HashSet<String> conocidas = new HashSet<>();
        JSONArray arr = json.optJSONArray("asistencias");
        // A missing array gives no server rows; entries that are not objects are skipped.
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            if (o == null) continue;
            AsistenciaItem ai = new AsistenciaItem();
            ai.date = AppUtils.optStr(o, "ocurrido");
            ai.active = o.optBoolean("activo", false);
            ai.statusLabel = AppUtils.optStr(o, "estado_label");
            // Server dates are matched against local marks by exact text, so both must carry the
            // same ocurrido string.
            conocidas.add(ai.date);
            items.add(ai);
        }
        // A pending mark the server already has (same ocurrido, sent meanwhile) is neither listed
        // twice nor counted; refused ones are never on the server.
        int pendientes = locales;
        for (AsistenciaItem ai : visibles) {
            if (ai.pendingSync && conocidas.contains(ai.date)) {
                pendientes--;
                continue;
            }
            items.add(ai);
        }
        // Server rows and local marks are merged first, then sorted once.
        items.sort(new ItemComparator(0));
        // resumen is null when the server leaves it out; false marks the list as live data.
        activity.showAsistencia(items, json.optJSONObject("resumen"), pendientes, false);
    }

    @Override
    public void onError(int status, JSONObject body) {
        // There is no summary on failure; true marks the list as device-only data.
        activity.showAsistencia(all, null, locales, true);
    }
}
