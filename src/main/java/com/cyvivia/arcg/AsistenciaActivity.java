/*
 * Shows the member's attendance history. Each time the screen resumes it asks LocalDataLoader for
 * the "asistencia_local" data, and showAsistencia rebuilds the whole screen from the items, an
 * optional server scorecard and a count of pending local marks. That method fills a stats row and
 * a Monday-first calendar of the current month with the attended days marked, then adds one row
 * per item with its date, icon and label. With no items it hides the stats and the calendar and
 * shows an empty state instead, which offers a retry button when noData is set.
 */
package com.cyvivia.arcg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.AsistenciaClickListener;
import unnamed.AsistenciaItem;
import unnamed.BaseActivity;
import unnamed.LocalDataLoader;
import unnamed.ReducedMotionChecker;
import unnamed.ResultCallbackRouter;

public class AsistenciaActivity extends BaseActivity {

    public static final int NO_CODE = 0;

    @Override
    public final void onCreate(Bundle s) {
        super.onCreate(s);
        setContentView(R.layout.activity_asistencia);
        ReducedMotionChecker.apply(findViewById(R.id.box));
        findViewById(R.id.btn_back).setOnClickListener(new AsistenciaClickListener(this, NO_CODE));
        findViewById(R.id.btn_escanear).setOnClickListener(new AsistenciaClickListener(this, 1));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Loading in onResume rather than onCreate makes the data load again each time the screen
        // comes back to the foreground.
        LocalDataLoader.load(this, "asistencia_local",
            new ResultCallbackRouter(NO_CODE, this));
    }

    /**
     * Pinta la lista y el bloque del calendario del mes con los días asistidos
     * y los contadores del mes/30d/total.
     */
    public final void showAsistencia(ArrayList<AsistenciaItem> items,
                        JSONObject scorecard, int pendientes,
                        boolean noData) {
        // Apagamos el skeleton.
        findViewById(R.id.tv_skeleton).setVisibility(View.GONE);
        LinearLayout c = findViewById(R.id.box);
        // The container is cleared first because showAsistencia can run again on every resume;
        // without this the rows would pile up.
        c.removeAllViews();

        // Asistencias del mes: resumen del servidor más las pendientes, o contadas localmente.
        int esteMes;
        // The month in progress as an ISO prefix: "2024-03" for any date "2024-03-…".
        String mesActual = new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date());
        // With a server scorecard, local marks not yet synced are added on top of its monthly
        // count; without one, only active items with a valid date in this month are counted.
        if (scorecard != null) {
            // optInt falls back to 0 when the key is missing, so a scorecard without "este_mes"
            // shows only the pending count.
            esteMes = scorecard.optInt("este_mes", 0) + pendientes;
        } else {
            int n = 0;
            for (AsistenciaItem i : items) if (i.active && AppUtils.isValidDate(i.date) && i.date.startsWith(mesActual)) n++;
            esteMes = n;
        }

        View statsRow = findViewById(R.id.row_stats);
        View cardCalendario = findViewById(R.id.card_calendario);

        if (items.isEmpty()) {
            statsRow.setVisibility(View.GONE);
            cardCalendario.setVisibility(View.GONE);
        } else {
            // Without a scorecard the 30-day and total counters show a dash, because only the
            // monthly count can be worked out from the local items.
            statsRow.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_stat_mes_n)).setText(String.valueOf(esteMes));
            ((TextView) findViewById(R.id.tv_stat_30d_n))
                .setText(scorecard != null ? String.valueOf(scorecard.optInt("ultimos_30d", 0)) : "—");
            ((TextView) findViewById(R.id.tv_stat_total_n))
                .setText(scorecard != null ? String.valueOf(scorecard.optInt("total", 0)) : "—");

            cardCalendario.setVisibility(View.VISIBLE);
            // A set, so several check-ins on the same day mark that day once.
            java.util.Set<Integer> diasConAsistencia = new java.util.HashSet<>();
            for (AsistenciaItem i : items) {
                if (!i.active) continue;
                String fecha = i.date;
                int dia = -1;
                // The day of the month is read from characters 8–10 of an ISO date, e.g.
                // "2024-03-07T…" gives 7. A short or unparseable string, or a date of another
                // month, leaves dia at -1 and the item is skipped.
                if (AppUtils.isValidDate(fecha) && fecha.startsWith(mesActual) && fecha.length() >= 10) {
                    try { dia = Integer.parseInt(fecha.substring(8, 10)); }
                    catch (Exception ignored) {}
                }
                // Only the day number is kept, since every item left is of this month.
                if (dia > 0) diasConAsistencia.add(dia);
            }

            java.util.Calendar hoy = java.util.Calendar.getInstance();
            int diaHoy = hoy.get(java.util.Calendar.DAY_OF_MONTH);
            int totalDias = hoy.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
            java.util.Calendar primerDia = (java.util.Calendar) hoy.clone();
            primerDia.set(java.util.Calendar.DAY_OF_MONTH, 1);
            // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, and adding 5 mod 7 gives the number of
            // blank cells before day 1 in a week that starts on Monday. A month starting on Monday
            // (2) gives 0, on Wednesday (4) gives 2, and on Sunday (1) gives 6.
            int offset = (primerDia.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7;
            String[] mesesCal = getResources().getStringArray(R.array.asistencia_cal_meses);
            ((TextView) findViewById(R.id.tv_cal_mes))
                .setText(mesesCal[primerDia.get(java.util.Calendar.MONTH)] + " " + primerDia.get(java.util.Calendar.YEAR));

            GridLayout grid = findViewById(R.id.grid_calendario);
            // The grid is cleared for the same reason as the container, since it is rebuilt on
            // every call.
            grid.removeAllViews();
            android.view.LayoutInflater inf = android.view.LayoutInflater.from(this);
            // The weekday header cells come first and are styled apart from the day cells, in bold
            // with the tertiary color.
            for (String d : getResources().getStringArray(R.array.asistencia_cal_dias_semana)) {
                View v = inf.inflate(R.layout.item_asistencia_dia, grid, false);
                TextView tv = v.findViewById(R.id.tv_dia);
                tv.setText(d);
                tv.setTextColor(getColor(R.color.texto_terciario));
                tv.setTypeface(null, android.graphics.Typeface.BOLD);
                grid.addView(v);
            }
            // Empty inflated cells with no text fill the offset, so day 1 lands under its weekday.
            for (int i = 0; i < offset; i++) {
                grid.addView(inf.inflate(R.layout.item_asistencia_dia, grid, false));
            }
            for (int d = 1; d <= totalDias; d++) {
                View v = inf.inflate(R.layout.item_asistencia_dia, grid, false);
                TextView tv = v.findViewById(R.id.tv_dia);
                tv.setText(String.valueOf(d));
                boolean asistio = diasConAsistencia.contains(d);
                boolean esHoy = (d == diaHoy);
                // A day that is both today and attended gets its own background. Attended days use
                // the sobre_naranja text color, today alone uses the normal text color, and any
                // other day keeps the tertiary color with no background.
                if (esHoy && asistio) {
                    tv.setBackgroundResource(R.drawable.bg_cal_dia_hoy_asistido);
                    tv.setTextColor(getColor(R.color.sobre_naranja));
                } else if (asistio) {
                    tv.setBackgroundResource(R.drawable.bg_cal_dia_asistido);
                    tv.setTextColor(getColor(R.color.sobre_naranja));
                } else if (esHoy) {
                    tv.setBackgroundResource(R.drawable.bg_cal_dia_hoy);
                    tv.setTextColor(getColor(R.color.texto));
                } else {
                    tv.setTextColor(getColor(R.color.texto_terciario));
                }
                grid.addView(v);
            }
        }

        if (items.isEmpty()) {
            View v = LayoutInflater.from(this).inflate(R.layout.view_empty, c, false);
            if (noData) {
                // Sin conexión (o sin respuesta): estado de error con reintento.
                ((ImageView) v.findViewById(R.id.iv_icon)).setImageResource(R.drawable.ic_alert);
                ((TextView)  v.findViewById(R.id.tv_txt )).setText(R.string.err_conexion);
                View btnRetry = v.findViewById(R.id.btn_retry);
                btnRetry.setVisibility(View.VISIBLE);
                btnRetry.setOnClickListener(new AsistenciaClickListener(this, 2));
            } else {
                ((ImageView) v.findViewById(R.id.iv_icon)).setImageResource(R.drawable.ic_qr_scan);
                ((TextView)  v.findViewById(R.id.tv_txt )).setText(R.string.asistencia_empty);
            }
            c.addView(v);
            // Returning here skips the row loop, which would add nothing anyway, and also skips
            // the layout animation.
            return;
        }

        LayoutInflater inf = LayoutInflater.from(this);
        for (AsistenciaItem a : items) {
            View v = inf.inflate(R.layout.item_asistencia, c, false);
            TextView tvFecha  = v.findViewById(R.id.tv_fecha);
            String iso = a.date;
            String fechaFmt = "—";
            // Strings shorter than 16 characters show "—" without being parsed. The parser needs
            // seconds and a zone offset, as in "2024-03-07T18:30:00-03:00". The result is
            // formatted in the device's time zone, giving "07/03/2024 18:30" on a device at UTC-3.
            // A string without an offset throws, and the dash stays.
            if (iso != null && iso.length() >= 16) {
                try {
                    SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
                    Date d = parser.parse(iso);
                    if (d != null) {
                        fechaFmt = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(d);
                    }
                } catch (Exception ignored) {
                    // devolvemos "—" si el string no parsea
                }
            }
            tvFecha.setText(fechaFmt);
            ImageView iv      = v.findViewById(R.id.iv_icono);
            // A rejected status wins over pending sync, and pending sync wins over active. An
            // inactive item that is already synced shares the block icon with rejected ones.
            iv.setImageResource("error".equals(a.status) ? R.drawable.ic_block
                : a.pendingSync ? R.drawable.ic_clock
                : a.active ? R.drawable.ic_check_circle : R.drawable.ic_block);
            TextView tvStatus = v.findViewById(R.id.tv_status);
            // Etiqueta del servidor; si no vino, fallback local.
            String etiqueta;
            if ("error".equals(a.status)) {
                // Rechazado: etiqueta propia.
                etiqueta = getString(R.string.asistencia_rechazado);
            } else if (a.pendingSync) {
                // Marca local aún sin sincronizar con el servidor.
                etiqueta = getString(R.string.asistencia_pendiente_sync);
            } else {
                etiqueta = (a.statusLabel != null && !a.statusLabel.isEmpty())
                    ? a.statusLabel
                    : getString(a.active ? R.string.lbl_activa : R.string.lbl_vencida);
            }
            tvStatus.setText(etiqueta);
            c.addView(v);
        }
        // Plays the container's layout animation over the rows just added.
        c.scheduleLayoutAnimation();
    }

}
