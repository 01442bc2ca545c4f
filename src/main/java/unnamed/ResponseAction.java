/*
 * Builds a list of gym objects from the answer's "gimnasios" array. btn_otros_gimnasios is shown
 * with a listener for that list only when the list is not empty.
 */
package unnamed;

import android.view.View;

import com.cyvivia.arcg.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answer of /api/socio/progreso/historico (kind 19): with records at other gyms, btn_otros_gimnasios
 * opens their dialog (ActionClickListener 4); without, it stays hidden.
 */
public final class ResponseAction implements ResponseCallback {

    public final ContentFragment fragment;
    public final int kind;
    public final View view;

    public ResponseAction(ContentFragment fragment, int kind, View view) {
        this.fragment = fragment;
        this.kind = kind;
        this.view = view;
    }

    @Override
    public void onSuccess(JSONObject json) {
        // The answer can arrive after the fragment is detached. In that case the view is left as
        // it is.
        if (!fragment.isAdded()) return;
        ArrayList<JSONObject> otherGyms = new ArrayList<>();
        JSONArray gyms = json.optJSONArray("gimnasios");
        // A missing array counts as empty and non-object entries are skipped, so the button needs
        // at least one real gym object.
        for (int i = 0; gyms != null && i < gyms.length(); i++) {
            JSONObject gym = gyms.optJSONObject(i);
            if (gym != null) otherGyms.add(gym);
        }
        View control = view.findViewById(R.id.btn_otros_gimnasios);
        if (otherGyms.isEmpty()) {
            control.setVisibility(View.GONE);
            return;
        }
        control.setVisibility(View.VISIBLE);
        // A new listener replaces any earlier one and carries this answer's list to
        // ActionClickListener case 4.
        control.setOnClickListener(new ActionClickListener(fragment, 4, otherGyms));
    }
}
