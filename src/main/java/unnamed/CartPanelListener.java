package unnamed;

import android.view.View;

import com.cyvivia.arcg.MainActivity;

/**
 * Kind 4 (the cart button, run through ClickDispatcher kind 5) opens the cart panel. Kinds 0 and 1
 * are a cart row's minus and plus; a line taken below 1 leaves the cart, plus stops at the stock.
 */
public final class CartPanelListener implements PendingTask, View.OnClickListener {
    public final Object host;
    public final Object target;
    public final Object extra;
    public final int kind;

    public CartPanelListener(Object host, Object target, Object extra, int kind) {
        this.host = host;
        this.target = target;
        this.extra = extra;
        this.kind = kind;
    }

    @Override
    public void run() {
        // For kind 4, host must be the fragment, target the root view and extra the activity, or
        // these casts throw.
        CartDialog dialog = new CartDialog((StoreFragment) host, (View) target, (MainActivity) extra);
        dialog.fill();
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // For row buttons, host is the dialog and target the item.
        CartDialog dialog = (CartDialog) host;
        CartItem item = (CartItem) target;
        synchronized (CartStore.class) {
            // Plus stays at stock, so 3 of stock 3 stays 3. Minus from 1 reaches 0 and the line
            // leaves the cart.
            if (kind == 1) item.quantity = Math.min(item.stock, item.quantity + 1);
            else if (--item.quantity < 1) CartStore.items.remove(item);
        }
        // Redrawn outside the lock; fill takes its own snapshot.
        dialog.fill();
        StoreFragment.updateCartBadge(dialog.root);
    }
}
