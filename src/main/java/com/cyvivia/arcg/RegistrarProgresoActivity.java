package com.cyvivia.arcg;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionClickListener;
import unnamed.BaseActivity;
import unnamed.InvalidMeasureException;
import unnamed.ProgresoActionListener;

/**
 * Registro del progreso físico con sus medidas. Los campos numéricos se validan por rango;
 * si hay alguno fuera, marca el campo.
 */
public class RegistrarProgresoActivity extends BaseActivity {

    //Llaves de las medidas, en el mismo orden que los campos.
    public static final String[] MEDIDA_KEYS = {"pecho", "cintura", "cadera", "brazo", "muslo"};

    /**
     * Indexes match MEDIDA_KEYS one to one; reordering one requires reordering the other.
     */
    public static final int[] MEDIDA_FIELD_IDS = {
            R.id.et_pecho, R.id.et_cintura, R.id.et_cadera, R.id.et_brazo, R.id.et_muslo};

    public View contentRoot;
    public View perimetrosBox;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registrar_progreso);
        contentRoot = findViewById(android.R.id.content);

        findViewById(R.id.btn_back).setOnClickListener(new ProgresoActionListener(this, 0));

        //los perimetros son opcionales: se muestran con el link.
        perimetrosBox = findViewById(R.id.box_perimetros);
        TextView toggle = findViewById(R.id.tv_toggle_perimetros);
        toggle.setOnClickListener(new ActionClickListener(this, 5, toggle));

        findViewById(R.id.btn_guardar_progreso).setOnClickListener(new ProgresoActionListener(this, 1));
    }

    /**
     * Lee y valida una medida opcional: si el campo esta vacio no la agrega; si esta lleno y trae
     * un valor fuera de rango, marca el error y corta el guardado lanzando InvalidMeasureException.
     */
    public final void putMeasure(int fieldId, String key, JSONObject out, double min, double max, int errRes) throws JSONException {
        EditText input = findViewById(fieldId);
        // An empty field is optional and adds nothing, unlike a filled invalid one.
        if (input.getText().toString().trim().isEmpty()) return;

        out.put(key, parseMeasure(input, min, max, errRes));
    }

    /**Lee las 5 medidas en un objeto; salta las vacias y valida el rango de las que traen valor.*/
    public final JSONObject collectMeasures() throws JSONException {
        JSONObject medidas = new JSONObject();
        for (int i = 0; i < MEDIDA_FIELD_IDS.length; i++) {
            EditText input = findViewById(MEDIDA_FIELD_IDS[i]);
            if (input.getText().toString().trim().isEmpty()) continue; //opcional, vacía
            // Every body measure shares the range 10 to 300, inclusive.
            medidas.put(MEDIDA_KEYS[i], parseMeasure(input, 10, 300, R.string.medida_rango));
        }
        return medidas;
    }

    public final double parseMeasure(EditText input, double min, double max, int errRes) {
        // A comma is accepted as decimal separator: "82,5" reads as 82.5.
        String raw = input.getText().toString().trim().replace(',', '.');
        double value;
        try {
            value = Double.parseDouble(raw);
        } catch (NumberFormatException e) {
            input.setError(getString(errRes));
            input.requestFocus();
            // The exception stops saving after marking and focusing the first bad field.
            throw new InvalidMeasureException();
        }

        // Bounds are inclusive; NaN passes neither, so "NaN" is marked too.
        if (!(value >= min && value <= max)) {
            input.setError(getString(errRes));
            input.requestFocus();
            throw new InvalidMeasureException();
        }

        return value;
    }
}
