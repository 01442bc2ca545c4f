package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvivia.arcg.CrearRutinaActivity;
import com.cyvivia.arcg.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answer of the exercise catalog search (/api/socio/ejercicios): one row per exercise in box. A
 * tapped row puts the name in the block's tv_ejercicio_elegido and its id in box_elegir_ejercicio's
 * tag, then tells the search it is done.
 */
public final class MetricSeriesSet implements ResponseCallback {

    public final CrearRutinaActivity activity;
    public final LinearLayout box;
    public final View row;
    public final SearchCallback cb;
    /** The pager PageArrowClickListener moves. */
    public Object target;

    public MetricSeriesSet(CrearRutinaActivity activity, LinearLayout box, View row, SearchCallback cb) {
        this.activity = activity;
        this.box = box;
        this.row = row;
        this.cb = cb;
        // Only the newest search may fill box; answers can come back out of order.
        box.setTag(this);
    }

    @Override
    public void onSuccess(JSONObject json) {
        // A newer search has taken box, so this late answer is dropped.
        if (box.getTag() != this) return;
        box.removeAllViews();
        JSONArray list = json.optJSONArray("ejercicios");
        LayoutInflater inflater = LayoutInflater.from(activity);
        // A missing list leaves box empty, and null entries are skipped.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject e = list.optJSONObject(i);
            if (e == null) continue;
            String nombre = AppUtils.optStr(e, "nombre");
            String grupo = AppUtils.optStr(e, "grupo_muscular");
            // Id 0 when the entry has none.
            int id = e.optInt("id", 0);
            TextView tv = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, box, false);
            // E.g. "Squat · Legs" with a muscle group, just "Squat" without one.
            tv.setText(grupo.isEmpty() ? nombre : nombre + " · " + grupo);
            tv.setOnClickListener(v -> {
                ((TextView) row.findViewById(R.id.tv_ejercicio_elegido)).setText(nombre);
                row.findViewById(R.id.box_elegir_ejercicio).setTag(id);
                // cb is told only after both the name and the id are set.
                cb.onPicked();
            });
            box.addView(tv);
        }
    }

    @Override
    public void onError(int status, JSONObject body) {
        if (box.getTag() != this) return;
        // A failure replaces any results with a single connection-error line.
        box.removeAllViews();
        TextView tv = new TextView(activity);
        tv.setText(R.string.err_conexion);
        box.addView(tv);
    }
}
