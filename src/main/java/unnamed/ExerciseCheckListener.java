package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cyvivia.arcg.R;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ticking an exercise of the routine panel saves completado_hoy on the server. When it is stored,
 * the item (shared with MainActivity.rutinaData), its card and its day header's count and bar follow;
 * a failure puts the box back.
 */
public final class ExerciseCheckListener implements CompoundButton.OnCheckedChangeListener, ResponseCallback {

    public final ListContentFragment fragment;
    public final View card;
    public final CheckBox box;
    public final JSONObject item;
    public final int itemId;
    public final View dayHeader;
    public final List<JSONObject> dayItems;
    /** Holds this listener, to set it again after the box is put back. */
    public final CompoundButton.OnCheckedChangeListener[] self;
    /**
     * The state last asked for; onError puts back its opposite.
     */
    public boolean checked;

    public ExerciseCheckListener(ListContentFragment fragment, View card, CheckBox box, JSONObject item, int itemId,
            View dayHeader, List<JSONObject> dayItems, CompoundButton.OnCheckedChangeListener[] self) {
        this.fragment = fragment;
        this.card = card;
        this.box = box;
        this.item = item;
        this.itemId = itemId;
        this.dayHeader = dayHeader;
        this.dayItems = dayItems;
        this.self = self;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Kept as the fallback for onSuccess and for the undo in onError.
        checked = isChecked;
        JSONObject body = new JSONObject();
        try {
            body.put("completado_hoy", isChecked);
        } catch (JSONException ignored) { /* never with a fixed key */ }
        // Each change sends its own request, and answers apply in the order they arrive.
        ApiClient.request(card.getContext(), "POST", "/api/socio/rutina/items/" + itemId + "/completado",
                body, null, this);
    }

    @Override
    public void onSuccess(JSONObject json) {
        // The server's value wins; when it is missing, the requested state is used.
        boolean done = json.optBoolean("completado_hoy", checked);
        try {
            // item is shared, so rutinaData and the count below see the change.
            item.put("completado_hoy", done);
        } catch (JSONException ignored) { /* never with a fixed key */ }
        card.setBackgroundResource(done ? R.drawable.bg_card_done : R.drawable.bg_card);

        // The header shows the same text bindDays gives it.
        int doneCount = 0;
        // Counted after the update; 2 of 5 done gives completados_n(2, 5) and bar progress 2.
        for (JSONObject it : dayItems) {
            if (it.optBoolean("completado_hoy", false)) doneCount++;
        }
        String dia = AppUtils.getJsonString(item, "dia_label");
        if (dia.isEmpty()) dia = card.getContext().getString(R.string.rutina_titulo);
        String doneText = card.getContext().getString(R.string.completados_n, doneCount, dayItems.size());
        TextView tvDia = dayHeader.findViewById(R.id.tv_dia_label);
        // Locale.ROOT keeps the upper-casing the same in every language.
        tvDia.setText("// " + dia.toUpperCase(Locale.ROOT) + " · " + doneText);
        tvDia.setContentDescription(dia + " · " + doneText);
        ((LinearProgressIndicator) dayHeader.findViewById(R.id.progress_dia)).setProgressCompat(doneCount, false);
    }

    @Override
    public void onError(int status, JSONObject body) {
        // Put back without saving again.
        box.setOnCheckedChangeListener(null);
        // !checked is the state before the tap.
        box.setChecked(!checked);
        box.setOnCheckedChangeListener(self[0]);
    }
}
