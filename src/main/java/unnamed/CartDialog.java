/*
 * A bottom-sheet cart panel: the constructor inflates the layout and wires confirm and close
 * through ClickDispatcher kinds 0 and 1. fill redraws one row per CartItem from a copy of
 * CartStore.items, then sets the total, the empty text and whether confirm is enabled. Each row's
 * minus and plus get a CartPanelListener that changes the item and calls fill again, so fill runs
 * many times on the same dialog.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvivia.arcg.MainActivity;
import com.cyvivia.arcg.R;

import java.util.ArrayList;

/** The cart panel: one row per line with its quantity, the total, confirm (ClickDispatcher 0) and close (1). */
public final class CartDialog extends ClosableDialog {
    public final StoreFragment fragment;
    public final View root;
    public final MainActivity activity;
    public final LinearLayout list;
    public final TextView total;
    public final Button confirmButton;

    public CartDialog(StoreFragment fragment, View root, MainActivity activity) {
        super(activity);
        this.fragment = fragment;
        this.root = root;
        this.activity = activity;
        setContentView(R.layout.dialog_carrito);
        list = findViewById(R.id.ll_carrito_items);
        total = findViewById(R.id.tv_carrito_total);
        confirmButton = findViewById(R.id.btn_confirmar_pedido);
        confirmButton.setOnClickListener(new ClickDispatcher(0, this));
        findViewById(R.id.btn_cerrar_carrito).setOnClickListener(new ClickDispatcher(1, this));
    }

    /** Rebuilds the rows and the total from the cart. */
    public void fill() {
        ArrayList<CartItem> snapshot;
        // The copy is taken under the same class lock that CartStore.add and CartPanelListener
        // use. Rows and sum then come from one state, and views are inflated without holding the
        // lock.
        synchronized (CartStore.class) {
            snapshot = new ArrayList<>(CartStore.items);
        }
        // Clearing first lets fill be called again after each plus or minus without duplicating
        // rows.
        list.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        double sum = 0;
        for (CartItem item : snapshot) {
            View row = inflater.inflate(R.layout.item_carrito, list, false);
            ((TextView) row.findViewById(R.id.tv_nm)).setText(item.name);
            ((TextView) row.findViewById(R.id.tv_qty)).setText(String.valueOf(item.quantity));
            ((TextView) row.findViewById(R.id.tv_precio)).setText("$" + StoreFragment.formatPrice(item.price * item.quantity));
            // Kind 0 is minus and 1 is plus; extra is null because onClick uses only host and
            // target.
            row.findViewById(R.id.btn_minus).setOnClickListener(new CartPanelListener(this, item, null, 0));
            row.findViewById(R.id.btn_plus).setOnClickListener(new CartPanelListener(this, item, null, 1));
            list.addView(row);
            // The sum is price times quantity per line, e.g. 2 at 12.5 plus 1 at 5 gives 30.
            sum += item.price * item.quantity;
        }
        total.setText(getContext().getString(R.string.carrito_total, StoreFragment.formatPrice(sum)));
        // An empty cart shows the empty text and disables confirm, so an order with no lines
        // cannot be confirmed here.
        findViewById(R.id.tv_carrito_vacio).setVisibility(snapshot.isEmpty() ? View.VISIBLE : View.GONE);
        confirmButton.setEnabled(!snapshot.isEmpty());
    }
}
