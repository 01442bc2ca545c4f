package unnamed;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvivia.arcg.CrearRutinaActivity;

/**
 * The exercise search of one block: every change of the search text asks the catalog again
 * (answers go to results through MetricSeriesSet); picking a result closes the dialog.
 */
public final class SearchCallback implements TextWatcher {

    public final CrearRutinaActivity activity;
    public final LinearLayout results;
    public final View block;
    /**
     * Set from outside once the dialog exists. While it is null, picking a result closes nothing.
     */
    public Dialog dialog;

    public SearchCallback(CrearRutinaActivity activity, LinearLayout results, View block) {
        this.activity = activity;
        this.results = results;
        this.block = block;
    }

    /** Called by MetricSeriesSet once the exercise is chosen. */
    public void onPicked() {
        if (dialog != null) dialog.dismiss();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every change starts a new search with the trimmed text, so typing only spaces searches
        // with an empty query.
        activity.searchEjercicios(s.toString().trim(), results, block, this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
