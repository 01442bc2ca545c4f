package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** The store search: the text becomes searchQuery and a redraw is queued (MultiTaskRunnable kind 10). */
public final class ViewDispatcher implements TextWatcher {
    public final StoreFragment sender;
    public final View view;

    public ViewDispatcher(StoreFragment sender, View view) {
        this.sender = sender;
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
        sender.searchQuery = s.toString().trim();
        if (sender.pendingRefresh != null) sender.mainHandler.removeCallbacks(sender.pendingRefresh);
        // Before the first render the data load draws the list itself.
        if (!sender.rendered) return;
        sender.pendingRefresh = new MultiTaskRunnable(this, 10, view);
        sender.mainHandler.post(sender.pendingRefresh);
    }
}
