package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.cyvivia.arcg.MainActivity;
import com.cyvivia.arcg.R;
import com.cyvivia.arcg.ui.SparklineView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentFragment extends BaseFragment {

    public final ActivityResultLauncher launcher = (ActivityResultLauncher) registerForResult(new ResultCallbackRouter(3, this), new ActivityResultContracts.StartActivityForResult());

    /**
     *  Historial de registros recibido del servidor (null hasta que carga).
     *  Se guarda sin filtrar para poder volver a pintar al cambiar el mes seleccionado.
     */
    public JSONArray progressArray;

    /** Métrica seleccionada en las cards. Valores: peso_kg | grasa_pct | musculo_kg | imc */
    public String selectedMetric = "peso_kg";


    /**
     *  Filtro de mes seleccionado en el selector superior. null = "todos los meses".
     *  Se usa en renderContent para filtrar progressArray antes de pintar el resto.
     */
    public String selectedMonth = null;

    /**
     *  Género del usuario ("m", "f" o "") para elegir la frase motivacional
     *  cuando no hay dos pesos que comparar.
     */
    public String gender = "";

    public ContentFragment() {
        super(R.layout.fragment_progreso);
    }

    @Override
    public final void onViewReady(View v) {
        ReducedMotionChecker.apply(v.findViewById(R.id.box));
        v.findViewById(R.id.btn_registrar).setOnClickListener(new ClickDispatcher(3, this));
        ((MainActivity) requireActivity()).whenMemberReady(new MemberReadyCallback(this));
        loadProgress(v);
    }

    //region progreso

    /**
     *  Usa el progreso del socio en caché de MainActivity.progresoData;
     *  si no lo hay, lo pide a /api/socio/progreso.
     */
    public final void loadProgress(View v) {
        MainActivity a = (MainActivity) requireActivity();
        JSONObject d = a.progresoData;
        // Cached account data is bound right away without a network call; otherwise the response
        // is delivered through Action.
        if (d != null) { bindProgress(v, d); return; }
        ApiClient.request(requireContext(), "GET", "/api/socio/progreso", null, null,
                new Action(this, a, v, 9));
    }

    /** "2026-04" → nombre del mes (de R.array.asistencia_cal_meses) + año */
    public final String formatMonthLabel(String ym) {
        String[] mesesCol = getResources().getStringArray(R.array.asistencia_cal_meses);
        try {
            // The month is taken from characters 5–6 of "yyyy-MM". A string shorter than 7
            // characters throws StringIndexOutOfBoundsException, which is not caught here.
            int mi = Integer.parseInt(ym.substring(5, 7)) - 1;
            // A month outside the array's range shows the raw string followed by the year.
            return (mi >= 0 && mi < mesesCol.length ? mesesCol[mi] : ym) + " " + ym.substring(0, 4);
        } catch (NumberFormatException ignored) {
            return ym;
        }
    }

    /**
     *  Pinta la pantalla con el progreso recibido.
     *  Construye el selector de mes a partir de las fechas del historial (solo con ≥2 meses),
     *  guarda progressArray para poder aplicar el filtro, delega la parte filtrable a renderContent
     *  y pide el histórico al servidor.
     */
    public final void bindProgress(View v, JSONObject progreso) {
        v.findViewById(R.id.tv_skeleton).setVisibility(View.GONE);
        // optJSONArray returns null if the key is missing or not an array; renderContent treats
        // null as empty.
        progressArray = progreso.optJSONArray("progreso");

        /** Selector mes: lista de meses distintos ("yyyy-MM") en el orden del historial. */
        View boxMes = v.findViewById(R.id.box_selector_mes);
        JSONArray registros = progressArray;
        ArrayList<String> meses = new ArrayList<>();
        if (registros != null) {
            for (int i = 0; i < registros.length(); i++) {
                JSONObject item = registros.optJSONObject(i);
                // Records without a date, or with a date shorter than "yyyy-MM", add no month.
                String fecha = item == null ? "" : AppUtils.optString(item, "fecha");
                if (fecha.length() >= 7) {
                    String mes = fecha.substring(0, 7);
                    // contains keeps the months unique and in history order; this is a linear scan
                    // per record.
                    if (!meses.contains(mes)) meses.add(mes);
                }
            }
        }

        // With fewer than two distinct months, any earlier month filter is reset, so renderContent
        // shows everything.
        if (meses.size() < 2) {
            boxMes.setVisibility(View.GONE);
            // Con menos de 2 meses el selector se oculta y se vuelve a "todos los meses".
            selectedMonth = null;
        } else {
            boxMes.setVisibility(View.VISIBLE);
            // El texto del selector muestra el mes elegido, o "Todos los meses" si es null.
            String label = selectedMonth == null ? getString(R.string.progreso_mes_todos)
                    : formatMonthLabel(selectedMonth);
            ((TextView) v.findViewById(R.id.tv_selector_mes_txt)).setText(label);
            v.findViewById(R.id.tv_selector_mes).setOnClickListener(new ViewClickRouter(this, v, meses, 1));
        }

        // Pinta la sección filtrable (cards Mis Cifras + historial)
        renderContent(v);

        // The historical request is sent on every bind, including when the data came from the
        // cache.
        ApiClient.request(requireContext(), "GET",
                "/api/socio/progreso/historico", null, null, new ResponseAction(this, 19, v));
    }

    /**
     *  Rellena las cards de métricas, la sparkline y el historial (item_progreso)
     *  aplicando el filtro de mes; sin registros muestra el empty state.
     */
    public final void renderContent(View v) {
        LinearLayout box = v.findViewById(R.id.box);
        // Clearing box also drops any earlier sparkline and empty state, so each render starts
        // from scratch.
        box.removeAllViews();

        JSONArray progreso = progressArray;
        // Filtra por el mes seleccionado (prefijo de la fecha)
        if (progressArray != null && selectedMonth != null) {
            JSONArray filtrado = new JSONArray();
            for (int i = 0; i < progressArray.length(); i++) {
                JSONObject item = progressArray.optJSONObject(i);
                // The month filter matches on a "yyyy-MM" prefix, so the date strings must start
                // with that format.
                if (item != null && AppUtils.optString(item, "fecha").startsWith(selectedMonth)) filtrado.put(item);
            }
            // The unfiltered progressArray is kept, so a later month change can filter again from
            // the full history.
            progreso = filtrado;
        }
        if (progreso == null || progreso.length() == 0) {
            v.findViewById(R.id.grid_metricas).setVisibility(View.GONE);
            showEmpty(v, getString(R.string.progreso_empty), false);
            return;
        }

        LayoutInflater inf = LayoutInflater.from(requireContext());

        /**
         *  Series de cada métrica. El historial viene del más reciente al más antiguo,
         *  así que cada lista se invierte para quedar en orden cronológico.
         */
        ArrayList<Float> pesos  = toFloatList(progreso, "peso_kg");
        ArrayList<Float> grasas = toFloatList(progreso, "grasa_pct");
        ArrayList<Float> musc   = toFloatList(progreso, "musculo_kg");

        // IMC = peso / altura² (altura en metros), solo en registros con peso y talla
        ArrayList<Float> imcs = new ArrayList<>();
        for (int i = 0; i < progreso.length(); i++) {
            JSONObject pm = progreso.optJSONObject(i);
            // Both weight and height must be present; records missing either are skipped, so imcs
            // can be shorter than pesos.
            if (pm == null || pm.isNull("peso_kg") || pm.isNull("talla_cm")) continue;
            double alturaM = pm.optDouble("talla_cm", 0) / 100.0;
            // A zero or negative height would divide by zero or give a meaningless value, so that
            // record is skipped.
            if (alturaM <= 0) continue;
            // For example, 70 kg with talla_cm 175 gives 70 / 1.75² ≈ 22.9.
            imcs.add((float) (pm.optDouble("peso_kg", 0) / (alturaM * alturaM)));
        }
        // The BMI list is built in server order (newest first), so it is reversed here to match
        // the series from toFloatList.
        Collections.reverse(imcs);
        SeriesSet historico = new SeriesSet(pesos, grasas, musc, imcs);

        /** Cards en 2 filas: las dos primeras en la fila 1, el resto en la fila 2 */
        View gridMet          = v.findViewById(R.id.grid_metricas);
        LinearLayout row1     = v.findViewById(R.id.grid_row1);
        LinearLayout row2     = v.findViewById(R.id.grid_row2);
        row1.removeAllViews(); row2.removeAllViews();

        /** Una card por cada métrica con al menos un valor */
        ArrayList<MetricCard> cards = new ArrayList<>();
        if (!pesos.isEmpty())   cards.add(new MetricCard("peso_kg",   getString(R.string.metric_peso),   " kg", pesos));
        if (!grasas.isEmpty())  cards.add(new MetricCard("grasa_pct", getString(R.string.resumen_grasa_actual), "%", grasas));
        if (!musc.isEmpty())    cards.add(new MetricCard("musculo_kg",getString(R.string.metric_musculo)," kg", musc));
        if (!imcs.isEmpty())    cards.add(new MetricCard("imc",       getString(R.string.metric_imc),         "",  imcs));
        if (cards.isEmpty()) { gridMet.setVisibility(View.GONE); }
        else {
            gridMet.setVisibility(View.VISIBLE);
            // Si la métrica seleccionada ya no existe en cards, selecciona la primera.
            // Si existe se mantiene
            boolean encontrada = false;
            for (MetricCard card : cards) if (card.key.equals(selectedMetric)) { encontrada = true; break; }
            // A month filter can remove the selected metric's data; falling back to the first card
            // keeps exactly one card highlighted.
            if (!encontrada) selectedMetric = cards.get(0).key;
            for (int i = 0; i < cards.size(); i++) {
                // With at most four cards, the first two go in row 1 and the rest in row 2.
                final LinearLayout rowDestino = (i < 2) ? row1 : row2;
                final MetricCard card         = cards.get(i);
                View iMetCard = inf.inflate(R.layout.item_metric_card, rowDestino, false);
                /**  La primera card de la fila va sin margen; las siguientes con 10dp */
                if (rowDestino.getChildCount() > 0) {
                    float density = getResources().getDisplayMetrics().density;
                    ((LinearLayout.LayoutParams) iMetCard.getLayoutParams()).setMarginStart((int) (10 * density));
                }

                // The tag stores the metric key, which highlightCards compares against
                // selectedMetric.
                iMetCard.setTag(card.key);
                ((TextView) iMetCard.findViewById(R.id.tv_card_lbl)).setText(card.label);
                // Cards are only built for non-empty lists, so the last index is always valid;
                // after the reverse it holds the most recent value.
                float ultimoVal = (Float) card.values.get(card.values.size() - 1);
                ((TextView) iMetCard.findViewById(R.id.tv_card_val))
                        .setText(formatValue(ultimoVal) + card.unit);

                // card.values va en orden cronológico: get(0) es el primero y size-1 el último.
                TextView chip        = iMetCard.findViewById(R.id.tv_card_chip);
                SparklineView sparCards  = iMetCard.findViewById(R.id.spark_card);
                if (card.values.size() >= 2) {
                    // Delta runs from the oldest to the newest value in the filtered range, not
                    // between the last two records. For example, values 80, 78, 77 give a delta of
                    // -3 and a chip reading "▼ 3".
                    float delta = ultimoVal - (Float) card.values.get(0);
                    chip.setVisibility(View.VISIBLE);
                    chip.setText((delta >= 0 ? "▲ " : "▼ ") + formatValue(Math.abs(delta)));
                    /** Color del chip según si el cambio es una mejora:
                     *  bajar grasa_pct y subir musculo_kg es mejorar; para peso e imc es neutro (null). */
                    Boolean mejor;
                    // A delta of exactly zero counts as worse for fat and better for muscle,
                    // because of the strict and non-strict comparisons.
                    if ("grasa_pct".equals(card.key))       mejor = delta < 0;
                    else if ("musculo_kg".equals(card.key)) mejor = delta >= 0;
                    else                                    mejor = null;
                    int chipBg   = mejor == null ? R.drawable.bg_badge_neutral
                            : mejor ? R.drawable.bg_badge_ok : R.drawable.bg_badge_warn;
                    int chipText = mejor == null ? R.color.texto_secundario
                            : mejor ? R.color.estado_al_dia_txt : R.color.estado_por_vencer_txt;
                    chip.setBackgroundResource(chipBg);
                    chip.setTextColor(ContextCompat.getColor(requireContext(), chipText));
                    sparCards.setVisibility(View.VISIBLE);
                    sparCards.setValues(card.values);
                } else {
                    chip.setVisibility(View.GONE);
                    /** Sin sparkline con un solo valor */
                    sparCards.setVisibility(View.GONE);
                }

                /**  Fondo activo para la métrica seleccionada */
                iMetCard.setBackgroundResource(card.key.equals(selectedMetric)
                        ? R.drawable.bg_card_active : R.drawable.bg_card);

                // El clic en la card selecciona la métrica, marca la card activa y repinta la sparkline
                iMetCard.setOnClickListener(vv -> {
                    selectedMetric = card.key;
                    highlightCards(row1);
                    highlightCards(row2);
                    renderSpark(v, selectedMetric, historico);
                });
                rowDestino.addView(iMetCard);
            }
            // La segunda fila se oculta si no tiene cards
            row2.setVisibility(row2.getChildCount() == 0 ? View.GONE : View.VISIBLE);
            // Fecha del último registro (ya filtrado por mes si hay selección)
            JSONObject ultimo = progreso.optJSONObject(0);
            String fechaUltima = (ultimo == null) ? "" : AppUtils.formatDate(AppUtils.optString(ultimo, "fecha"));
            ((TextView) v.findViewById(R.id.tv_resumen_ultima)).setText(getFormattedString(R.string.resumen_ultima, fechaUltima));
        }

        /** Sparkline de la métrica seleccionada */
        renderSpark(v, selectedMetric, historico);


        /**  HISTORIAL: un item por registro, con solo las métricas que existan en él */
        for (int i = 0; i < progreso.length(); i++) {
            JSONObject p = progreso.optJSONObject(i);
            if (p == null) continue;
            View iProgreso = inf.inflate(R.layout.item_progreso, box, false);
            ((TextView) iProgreso.findViewById(R.id.tv_fecha))
                    .setText(AppUtils.formatDate(AppUtils.optString(p, "fecha")));

            LinearLayout metrics = iProgreso.findViewById(R.id.metrics);

            addMetricRow(inf, metrics, p, "peso_kg", getString(R.string.m_peso), "");
            addMetricRow(inf, metrics, p, "grasa_pct", getString(R.string.m_grasa), "%");
            addMetricRow(inf, metrics, p, "musculo_kg", getString(R.string.m_musculo), "");
            addMetricRow(inf, metrics, p, "talla_cm", getString(R.string.m_talla), "");

            // Las medidas corporales vienen anidadas en el objeto "medidas"
            JSONObject m = p.optJSONObject("medidas");
            if (m != null) {
                addMetricRow(inf, metrics, m, "pecho", getString(R.string.m_pecho), "cm");
                addMetricRow(inf, metrics, m, "cintura", getString(R.string.m_cintura), "cm");
                addMetricRow(inf, metrics, m, "cadera", getString(R.string.m_cadera), "cm");
                addMetricRow(inf, metrics, m, "brazo", getString(R.string.m_brazo), "cm");
                addMetricRow(inf, metrics, m, "muslo", getString(R.string.m_muslo), "cm");
            }

            // A record with no metric fields still shows a "no data" placeholder instead of an
            // empty row.
            if (metrics.getChildCount() == 0) {
                TextView ph = new TextView(requireContext());
                ph.setText(R.string.sin_datos);
                ph.setTextColor(ContextCompat.getColor(requireContext(), R.color.texto_terciario));
                ph.setTextSize(13);
                metrics.addView(ph);
            }
            // La nota es del registro entero; sin nota se oculta
            String nota = AppUtils.optString(p, "notas");
            TextView tvNotas = iProgreso.findViewById(R.id.tv_notas);
            if (nota.isEmpty()) tvNotas.setVisibility(View.GONE);
            else                tvNotas.setText(nota);
            box.addView(iProgreso);
        }

        // The animation replays on every render, including after a month change.
        box.scheduleLayoutAnimation();

        /** Tarjeta de ánimo: con dos o más pesos muestra el cambio entre los dos últimos;
         *  si no, una frase motivacional según el género que cambia cada día (dayOfYear). */
        TextView delta = v.findViewById(R.id.tv_animo);
        if (pesos.size() >= 2) {
            // Unlike the card chip, this compares only the two most recent weights. For example,
            // 80, 78, 77 gives d = -1.
            float d = pesos.get(pesos.size() - 1) - pesos.get(pesos.size() - 2);
            if (d == 0) delta.setText(R.string.progreso_delta_igual);
            else        delta.setText(getFormattedString(d > 0 ? R.string.progreso_delta_subio : R.string.progreso_delta_bajo, formatValue(Math.abs(d))));
        } else {
            int fraseRes = "m".equals(gender) ? R.array.animo_frases_m
                    : "f".equals(gender) ? R.array.animo_frases_f : R.array.animo_frases_neutro;
            String[] frases = getResources().getStringArray(fraseRes);
            // DAY_OF_YEAR runs from 1 to 366, so the modulo picks a stable phrase for the whole
            // day and cycles through the array. An empty array would make this divide by zero.
            delta.setText(frases[java.util.Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % frases.length]);
        }
        v.findViewById(R.id.card_animo).setVisibility(View.VISIBLE);
    }

    // Valores de una columna como floats, en orden cronológico (el historial viene del más reciente al más antiguo)
    public static ArrayList<Float> toFloatList(JSONArray progreso, String key) {
        ArrayList<Float> out = new ArrayList<>();
        for (int i = 0; i < progreso.length(); i++) {
            JSONObject p = progreso.optJSONObject(i);
            // JSON null and missing keys are both skipped, so gaps shorten the series instead of
            // inserting zeros.
            if (p != null && !p.isNull(key)) out.add((float) p.optDouble(key, 0));
        }
        // Reversing turns the newest-first server order into chronological order for the cards and
        // sparklines.
        Collections.reverse(out);
        return out;
    }

    // Sin decimales si el valor es entero; si no, con un decimal
    public static String formatValue(float v) {
        // Integral values print without decimals; others use one decimal with a dot, because of
        // Locale.US. For example, 72.0 prints as "72" and 72.46 as "72.5".
        return (v == Math.floor(v)) ? String.valueOf((long) v) : String.format(Locale.US, "%.1f", v);
    }

    // Marca como activa la card de la fila cuya etiqueta coincide con la métrica seleccionada
    public final void highlightCards(LinearLayout row) {
        for (int i = 0; i < row.getChildCount(); i++) {
            View iMetCard = row.getChildAt(i);
            iMetCard.setBackgroundResource(selectedMetric.equals(iMetCard.getTag())
                    ? R.drawable.bg_card_active : R.drawable.bg_card);
        }
    }

    /** Pinta la sparkline de la métrica indicada al principio de box (sustituye la anterior);
     *  con menos de dos valores no se muestra. */
    public final void renderSpark(View v, String key, SeriesSet historico) {
        ArrayList<Float> vals;
        // The SeriesSet slots follow the constructor order in renderContent: first is weight,
        // second fat, third muscle, fourth BMI; any unknown key falls back to weight.
        if ("grasa_pct".equals(key))        vals = (ArrayList<Float>) historico.second;
        else if ("musculo_kg".equals(key))  vals = (ArrayList<Float>) historico.third;
        else if ("imc".equals(key))         vals = (ArrayList<Float>) historico.fourth;
        else                                vals = (ArrayList<Float>) historico.first;
        String unit = "grasa_pct".equals(key) ? "%" : "imc".equals(key) ? "" : " kg";
        String name = "grasa_pct".equals(key) ? getString(R.string.metric_grasa)
                : "musculo_kg".equals(key) ? getString(R.string.metric_musculo)
                : "imc".equals(key)        ? getString(R.string.metric_imc)
                : getString(R.string.metric_peso);
        /** Quita la sparkline anterior si es el primer hijo de box */
        LinearLayout box = v.findViewById(R.id.box);
        // Only the first child of box can be a previous sparkline, since renderSpark always
        // inserts at index 0; checking for R.id.spark keeps the empty state or a history item from
        // being removed.
        if (box.getChildCount() > 0 && box.getChildAt(0).findViewById(R.id.spark) != null) {
            box.removeViewAt(0);
        }
        // The old sparkline is removed before this early return, so switching to a metric with
        // fewer than two values leaves no stale chart behind.
        if (vals.size() < 2) return;
        LayoutInflater inf = LayoutInflater.from(requireContext());
        View is = inf.inflate(R.layout.item_spark, box, false);
        float ultimo = vals.get(vals.size() - 1);
        float d = ultimo - vals.get(0);
        ((TextView) is.findViewById(R.id.tv_spark_lbl)).setText(name);
        ((TextView) is.findViewById(R.id.tv_spark_v))
                .setText(formatValue(ultimo) + unit + " (" + (d >= 0 ? "+" : "") + formatValue(d) + ")");
        ((SparklineView) is.findViewById(R.id.spark)).setValues(vals);
        // Index 0 keeps the sparkline above the history items, which is also the only position the
        // removal check above looks at.
        box.addView(is, 0);
    }

    /**  Añade una fila valor+etiqueta a metrics si el campo key no es null en source */
    public static void addMetricRow(LayoutInflater inf, LinearLayout metrics,
                                     JSONObject source, String key, String nombre, String unit) {
        // isNull is true for both a missing key and a JSON null, so neither adds a row.
        if (source.isNull(key)) return;
        View im = inf.inflate(R.layout.item_metric, metrics, false);
        ((TextView) im.findViewById(R.id.tv_val))
                .setText(formatValue((float) source.optDouble(key, 0)) + unit);
        ((TextView) im.findViewById(R.id.tv_lbl)).setText(nombre);
        metrics.addView(im);
    }
    //endregion
    //region Helpers: empty state

    /** Empty state con mensaje; con reintentar=true muestra el botón de reintento. */
    public final void showEmpty(View v, String msg, boolean reintentar) {
        v.findViewById(R.id.tv_skeleton).setVisibility(View.GONE);
        LinearLayout box = v.findViewById(R.id.box);
        box.removeAllViews();
        View iEmpty = LayoutInflater.from(requireContext()).inflate(R.layout.view_empty, box, false);
        ((ImageView) iEmpty.findViewById(R.id.iv_icon)).setImageResource(R.drawable.ic_tab_progreso);
        ((TextView) iEmpty.findViewById(R.id.tv_txt)).setText(msg);
        if (reintentar) {
            View retry = iEmpty.findViewById(R.id.btn_retry);
            retry.setVisibility(View.VISIBLE);
            // Retry reloads through loadProgress, which uses the cache again if progresoData is set.
            retry.setOnClickListener(view -> loadProgress(v));
        }
        box.addView(iEmpty);
    }
    //endregion
}
