package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** The store search: the text becomes searchQuery and a redraw is queued (MultiTaskRunnable kind 10). */
public final class ViewDispatcher implements TextWatcher {
    public final StoreFragment fragment;
    public final View view;

    public ViewDispatcher(StoreFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The query is trimmed, so "  iron " searches for "iron".
        fragment.searchQuery = s.toString().trim();
        // Any queued redraw is dropped first, so fast typing leaves at most one pending.
        if (fragment.pendingRefresh != null) fragment.mainHandler.removeCallbacks(fragment.pendingRefresh);
        // Before the first render the data load draws the list itself.
        if (!fragment.rendered) return;
        // The redraw is posted, not run here, so it happens on a later turn of the main loop.
        fragment.pendingRefresh = new MultiTaskRunnable(this, 10, view);
        fragment.mainHandler.post(fragment.pendingRefresh);
    }
}
