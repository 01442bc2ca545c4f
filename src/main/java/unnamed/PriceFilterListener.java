/*
 * Handles two store controls, chosen by kind. Kind 1 queues a StartupTask with mode 2 on the cache
 * executor and hides the pending-order card at once. Any other kind opens a list dialog of price
 * limits. The choice sets fragment.maxPrice and the chip's label, then the store view is rendered
 * again.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyvivia.arcg.R;

/**
 * Kind 0: the price chip picks a limit (none or one of priceLimits) and redraws the list.
 * Kind 1: the ready order was collected, so the pending order is dropped.
 */
public final class PriceFilterListener implements View.OnClickListener {
    public final StoreFragment fragment;
    public final View view;
    public final int kind;

    public PriceFilterListener(StoreFragment fragment, View view, int kind) {
        this.fragment = fragment;
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 1) {
            // Runs on BootstrapSync.executor, so the drop takes its turn with PendingOrderStore's
            // reads and saves.
            BootstrapSync.executor.execute(new StartupTask(v.getContext().getApplicationContext(), 2));
            PendingOrderRefresher.show(view, null);
            return;
        }
        int[] limits = StoreFragment.priceLimits;
        // There is one more label than limits: index 0 means no limit and index i+1 is limits[i].
        // With limits {50, 100} the labels are no limit, up to 50 and up to 100.
        String[] labels = new String[limits.length + 1];
        labels[0] = fragment.getString(R.string.tienda_precio_sin_limite);
        for (int i = 0; i < limits.length; i++) labels[i + 1] = fragment.getString(R.string.tienda_precio_hasta, limits[i]);
        new AlertDialog.Builder(fragment.requireContext())
                .setTitle(R.string.tienda_precio_titulo)
                .setItems(labels, (dialog, which) -> {
                    // Maps the picked index back to a limit. With limits {50, 100}, which 0 sets
                    // null and which 2 sets 100.
                    fragment.maxPrice = which == 0 ? null : limits[which - 1];
                    ((TextView) v).setText(which == 0 ? fragment.getString(R.string.ly_precio_max)
                            : fragment.getString(R.string.tienda_precio_chip, limits[which - 1]));
                    // Renders the root view held by this listener, not the chip v, so the list is
                    // redrawn under the new limit.
                    fragment.render(view);
                })
                .show();
    }
}
