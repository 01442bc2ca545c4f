package com.cyvivia.arcg;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.BaseActivity;
import unnamed.DayToggleListener;
import unnamed.EjercicioClickListener;
import unnamed.MetricSeriesSet;
import unnamed.RutinaClickListener;
import unnamed.SearchCallback;

/**
 * Formulario para crear una rutina: bloques de ejercicio con búsqueda en el
 * catálogo y días de la semana.
 */
public class CrearRutinaActivity extends BaseActivity {

    // Índices de día (0=dom..6=sáb) en orden de display: arranca en lunes.
    public static final int[] DAY_ORDER = {1, 2, 3, 4, 5, 6, 0};

    public LinearLayout ejerciciosBox;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public final void onCreate(Bundle s) {
        super.onCreate(s);
        setContentView(R.layout.activity_crear_rutina);
        ejerciciosBox = findViewById(R.id.box_ejercicios);

        findViewById(R.id.btn_back).setOnClickListener(new RutinaClickListener(this, 0));
        findViewById(R.id.btn_agregar_ejercicio).setOnClickListener(new RutinaClickListener(this, 1));
        findViewById(R.id.btn_guardar_rutina).setOnClickListener(new RutinaClickListener(this, 2));

        // El formulario arranca con un bloque de ejercicio.
        addEjercicioForm();
    }

    /** Infla un bloque de ejercicio con sus chips de días y conecta sus acciones. */
    public final void addEjercicioForm() {
        // Blocks are inflated without being attached to the container; the add at the end attaches
        // the block and renumbering follows.
        View f = LayoutInflater.from(this).inflate(R.layout.item_ejercicio_form, ejerciciosBox, false);

        // Chips de los 7 días, cuadrados de 32dp separados 6dp.
        LinearLayout row = f.findViewById(R.id.row_dias_ejercicio);
        // The chip labels come from the calendar's Monday-first weekday array; i is the display
        // position 0–6, not the 0=Sunday index in DAY_ORDER.
        String[] letras = getResources().getStringArray(R.array.asistencia_cal_dias_semana);
        float density = getResources().getDisplayMetrics().density;
        // Converts dp to pixels, e.g. density 2.0 gives 64 px sides and a 12 px gap; the cast
        // truncates.
        int lado = (int) (32 * density);
        int gap = (int) (6 * density);
        final ArrayList<TextView> tiles = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            TextView tv = new TextView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(lado, lado);
            // Only chips after the first get a leading gap, so the row has no margin on its outer
            // edge.
            if (i > 0) lp.setMarginStart(gap);
            tv.setLayoutParams(lp);
            tv.setGravity(Gravity.CENTER);
            tv.setText(letras[i]);
            tv.setTextSize(12);
            tv.setClickable(true);
            tv.setFocusable(true);
            tv.setBackgroundResource(R.drawable.bg_racha_dot_off);
            tv.setTextColor(ContextCompat.getColor(this, R.color.texto_secundario));
            // All chips of this block share one list, so a toggle listener can reach its siblings.
            tv.setOnClickListener(new DayToggleListener(this, row, i, tiles, tv));
            tiles.add(tv);
            row.addView(tv);
        }

        f.findViewById(R.id.box_elegir_ejercicio).setOnClickListener(new EjercicioClickListener(this, f, 0));
        f.findViewById(R.id.btn_quitar_ejercicio).setOnClickListener(new EjercicioClickListener(this, f, 1));

        ejerciciosBox.addView(f);
        // Renumbering runs after every add so the titles stay in sequence; it must run again
        // whenever a block is removed.
        renumberEjercicios();
    }

    /** Busca ejercicios del catálogo por nombre en el servidor. */
    public final void searchEjercicios(String q, final LinearLayout box, final View row,
                          final SearchCallback cb) {
        // The query is URL-encoded, so spaces and accents in the exercise name are safe in the
        // query string.
        ApiClient.request(this, "GET", "/api/socio/ejercicios?q=" + Uri.encode(q), null, null, new MetricSeriesSet(this, box, row, cb));
    }

    /** Títulos "Ejercicio N" correlativos. */
    public final void renumberEjercicios() {
        // Every child of the container must hold a tv_ejercicio_n view, or this loop throws.
        for (int i = 0; i < ejerciciosBox.getChildCount(); i++) {
            TextView tv = ejerciciosBox.getChildAt(i).findViewById(R.id.tv_ejercicio_n);
            tv.setText(getString(R.string.rutina_form_ejercicio_n, i + 1));
        }
    }

}
