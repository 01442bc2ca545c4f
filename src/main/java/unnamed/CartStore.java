package unnamed;

import java.util.ArrayList;

/** The one cart of the app; items is read and changed under the CartStore class lock. */
public final class CartStore {
    /**
     * Public, so every outside read or change must synchronize on CartStore.class, as these static
     * synchronized methods do.
     */
    public static final ArrayList<CartItem> items = new ArrayList<>();

    public static synchronized void reset() {
        items.clear();
    }

    /** Adds qty of a product, never past its stock; returns how many were added. */
    public static synchronized int add(int productId, String name, double price, int stock, int qty) {
        for (CartItem item : items) {
            if (item.productId == productId) {
                int before = item.quantity;
                // Capped at the stock passed in: before 4, qty 3 and stock 5 give 5, and 1 is
                // returned.
                item.quantity = Math.min(stock, before + qty);
                return item.quantity - before;
            }
        }
        // A new line starts at min(stock, qty), so stock 0 adds a line with quantity 0.
        CartItem item = new CartItem(productId, name, price, stock, Math.min(stock, qty));
        items.add(item);
        return item.quantity;
    }
}
