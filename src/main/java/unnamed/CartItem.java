/*
 * Holds one cart line: fixed product data plus a mutable quantity, which CartStore.add and the
 * cart's plus button cap at stock.
 */
package unnamed;

/** One product line of the cart. */
public final class CartItem {
    public final int productId;
    public final String name;
    public final double price;
    public final int stock;
    /**
     * Changed under the CartStore class lock.
     */
    public int quantity;

    public CartItem(int productId, String name, double price, int stock, int quantity) {
        this.productId = productId;
        this.name = name;
        this.price = price;
        this.stock = stock;
        this.quantity = quantity;
    }
}
