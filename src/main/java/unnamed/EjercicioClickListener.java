/*
 * Handles one exercise block of CrearRutinaActivity: mode 1 removes the block from ejerciciosBox
 * and renumbers the rest. Any other mode opens a dialog whose search field feeds a SearchCallback,
 * which lists results for the block.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.cyvivia.arcg.CrearRutinaActivity;
import com.cyvivia.arcg.R;

/**
 * Actions of one exercise block of CrearRutinaActivity: mode 0 opens the catalog search to choose
 * its exercise, mode 1 removes the block.
 */
public final class EjercicioClickListener implements View.OnClickListener {

    public final CrearRutinaActivity activity;
    public final View block;
    public final int mode;

    public EjercicioClickListener(CrearRutinaActivity activity, View block, int mode) {
        this.activity = activity;
        this.block = block;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        if (mode == 1) {
            activity.ejerciciosBox.removeView(block);
            // Renumbering comes after removal, so the labels follow the blocks that remain.
            activity.renumberEjercicios();
            return;
        }
        View content = LayoutInflater.from(activity).inflate(R.layout.dialog_buscar_ejercicio, null);
        EditText search = content.findViewById(R.id.et_buscar_ejercicio);
        LinearLayout results = content.findViewById(R.id.box_resultados_ejercicio);
        SearchCallback cb = new SearchCallback(activity, results, block);
        // The shown dialog is stored on the callback before the text listener is attached.
        cb.dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.rutina_elegir_ejercicio)
                .setView(content)
                .setNegativeButton(R.string.cancelar, null)
                .show();
        search.addTextChangedListener(cb);
        // An empty query lists the whole catalog.
        activity.searchEjercicios("", results, block, cb);
    }
}
