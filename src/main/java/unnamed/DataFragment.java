/*
 * Shows the renewal panel: loadData GETs /api/socio/renovacion with a JsonCallbackRouter of kind 1
 * for this fragment and view. bindData draws the answer, and a null answer means the request
 * failed. It fills the plan card and four line boxes (requirements, plans, payment methods and
 * contact) through fillLines, or shows an error view whose retry button calls loadData again.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyvivia.arcg.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** Panel Renovar: lo que pide el gimnasio para renovar la membresía (/api/socio/renovacion). */
public class DataFragment extends BaseFragment {

    public DataFragment() {
        super(R.layout.fragment_renovar);
    }

    @Override
    public final void onViewReady(View v) {
        loadData(v);
    }

    public final void loadData(View v) {
        ApiClient.request(requireContext(), "GET", "/api/socio/renovacion", null, null,
                new JsonCallbackRouter(this, v, 1));
    }

    /** Pinta la renovación; null (la petición falló) muestra el error con reintento. */
    public final void bindData(View v, JSONObject data) {
        // The skeleton is hidden in both branches.
        v.findViewById(R.id.tv_skeleton).setVisibility(View.GONE);
        LinearLayout box = v.findViewById(R.id.box);
        // box holds only the error view, so clearing it removes an earlier error.
        box.removeAllViews();
        if (data == null) {
            v.findViewById(R.id.card_renovacion).setVisibility(View.GONE);
            View iEmpty = LayoutInflater.from(requireContext()).inflate(R.layout.view_empty, box, false);
            ((ImageView) iEmpty.findViewById(R.id.iv_icon)).setImageResource(R.drawable.ic_alert);
            ((TextView) iEmpty.findViewById(R.id.tv_txt)).setText(R.string.err_conexion);
            View retry = iEmpty.findViewById(R.id.btn_retry);
            retry.setVisibility(View.VISIBLE);
            // Retry clears the error, shows the skeleton again and reloads; the next bindData
            // hides it.
            retry.setOnClickListener(view -> {
                box.removeAllViews();
                v.findViewById(R.id.tv_skeleton).setVisibility(View.VISIBLE);
                loadData(v);
            });
            box.addView(iEmpty);
            return;
        }
        v.findViewById(R.id.card_renovacion).setVisibility(View.VISIBLE);

        JSONObject m = data.optJSONObject("membresia");
        // An empty plan shows the inicio_sin_plan text.
        String plan = AppUtils.optStr(m, "plan");
        ((TextView) v.findViewById(R.id.tv_nombre)).setText(plan.isEmpty() ? getString(R.string.inicio_sin_plan) : plan);
        InicioFragment.bindEstado(v.findViewById(R.id.tv_status), AppUtils.optStr(m, "estado"), AppUtils.optStr(m, "estado_label"));
        ((TextView) v.findViewById(R.id.tv_mensaje)).setText(AppUtils.optStr(data, "mensaje"));

        ArrayList<String> requisitos = new ArrayList<>();
        JSONArray reqs = data.optJSONArray("requisitos");
        // Each requirement becomes a bullet line; a missing array leaves the list empty.
        for (int i = 0; reqs != null && i < reqs.length(); i++) requisitos.add("• " + reqs.optString(i));
        fillLines(v.findViewById(R.id.box_requisitos), requisitos);

        // Plan: "nombre · duración" and its current price.
        ArrayList<String> planes = new ArrayList<>();
        JSONArray ps = data.optJSONArray("planes");
        for (int i = 0; ps != null && i < ps.length(); i++) {
            JSONObject p = ps.optJSONObject(i);
            if (p == null) continue;
            String duracion = AppUtils.optStr(p, "duracion");
            // e.g. nombre Mensual, duracion 30 días and precio_vigente 25 give "Mensual · 30 días
            // $" plus formatPrice(25). precio is used only without a numeric precio_vigente, and 0
            // without either.
            planes.add(AppUtils.optStr(p, "nombre") + (duracion.isEmpty() ? "" : " · " + duracion)
                    + "  $" + StoreFragment.formatPrice(p.optDouble("precio_vigente", p.optDouble("precio", 0))));
        }
        fillLines(v.findViewById(R.id.box_planes), planes);

        ArrayList<String> pagos = new ArrayList<>();
        JSONArray ms = data.optJSONArray("metodos_pago");
        for (int i = 0; ms != null && i < ms.length(); i++) {
            JSONObject p = ms.optJSONObject(i);
            // Null entries are skipped.
            if (p != null) pagos.add(AppUtils.optStr(p, "tipo") + ": " + AppUtils.optStr(p, "detalle"));
        }
        fillLines(v.findViewById(R.id.box_pagos), pagos);

        ArrayList<String> contacto = new ArrayList<>();
        JSONObject c = data.optJSONObject("contacto");
        String whatsapp = AppUtils.optStr(c, "whatsapp");
        String telefono = AppUtils.optStr(c, "telefono");
        String horario = AppUtils.optStr(c, "horario");
        // Only non-empty contact fields add a line.
        if (!whatsapp.isEmpty()) contacto.add(getFormattedString(R.string.renovar_whatsapp, whatsapp));
        if (!telefono.isEmpty()) contacto.add(getFormattedString(R.string.renovar_telefono, telefono));
        if (!horario.isEmpty()) contacto.add(getFormattedString(R.string.renovar_horario, horario));
        fillLines(v.findViewById(R.id.box_contacto), contacto);
    }

    /** One TextView per line; an empty list shows "sin datos". */
    public final void fillLines(LinearLayout box, ArrayList<String> lines) {
        box.removeAllViews();
        // An empty list gets one sin_datos line, added to the caller's own list.
        if (lines.isEmpty()) lines.add(getString(R.string.sin_datos));
        for (String line : lines) {
            TextView tv = new TextView(requireContext());
            tv.setText(line);
            // Text size is in sp; the padding values are pixels.
            tv.setTextSize(14);
            tv.setTextColor(ContextCompat.getColor(requireContext(), R.color.texto));
            tv.setPadding(0, 4, 0, 4);
            box.addView(tv);
        }
    }
}
