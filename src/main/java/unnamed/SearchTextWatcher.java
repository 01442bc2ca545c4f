package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.cyvivia.arcg.DiscoverGymActivity;

/** Filters the loaded gyms by name or branch on every change of the search text. */
public final class SearchTextWatcher implements TextWatcher {
    public final DiscoverGymActivity activity;

    public SearchTextWatcher(DiscoverGymActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // Passed untrimmed. Clearing the field passes an empty string.
        activity.filterGyms(s.toString());
    }
}
