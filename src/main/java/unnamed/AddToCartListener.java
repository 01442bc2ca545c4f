/*
 * Builds one click listener for two hosts. The product detail passes its quantity view and takes
 * the stock from the activity, while a store grid card passes the stock and no quantity view. On a
 * click, CartStore.add returns how many units it accepted, a toast reports the result, and then
 * the grid's cart badge is refreshed or the detail screen closes.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvivia.arcg.ProductoActivity;
import com.cyvivia.arcg.R;

/**
 * Adds a product to the cart: from the detail screen with the chosen quantity (then back to the
 * store), from a grid card one unit; never past the stock.
 */
public final class AddToCartListener implements View.OnClickListener {
    public final Object host;
    public final int productId;
    public final String name;
    public final double price;
    public final TextView qtyView;
    public final String fotoUrl;
    public final int stock;
    public final View button;

    public AddToCartListener(ProductoActivity activity, int productId, String name, double price,
            TextView qtyView, String fotoUrl, View button) {
        // The stock is read from the activity once, when the listener is built.
        this(activity, productId, name, price, qtyView, fotoUrl, activity.stock, button);
    }

    public AddToCartListener(StoreFragment fragment, int productId, String name, double price,
            String fotoUrl, int stock, View button) {
        this(fragment, productId, name, price, null, fotoUrl, stock, button);
    }

    private AddToCartListener(Object host, int productId, String name, double price, TextView qtyView,
            String fotoUrl, int stock, View button) {
        this.host = host;
        this.productId = productId;
        this.name = name;
        this.price = price;
        this.qtyView = qtyView;
        this.fotoUrl = fotoUrl;
        this.stock = stock;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // A null qtyView means a grid card, so one unit is added; the detail's text must hold an
        // integer, or parseInt throws.
        int qty = qtyView == null ? 1 : Integer.parseInt(qtyView.getText().toString().trim());
        int added = CartStore.add(productId, name, price, stock, qty);
        // Any positive count counts as success; zero picks the out-of-stock message.
        Toast.makeText(v.getContext(), added > 0
                ? v.getContext().getString(R.string.carrito_agregado, name)
                : v.getContext().getString(R.string.carrito_sin_mas_stock, name), Toast.LENGTH_SHORT).show();
        // The grid refreshes its badge whatever was added, but the detail closes only when
        // something was added, so a refused add leaves it open.
        if (host instanceof StoreFragment) {
            StoreFragment.updateCartBadge(((StoreFragment) host).requireView());
        } else if (added > 0) {
            ((ProductoActivity) host).finish();
        }
    }
}
