/*
 * Dispatches clicks by kind: checking out the cart, closing a dialog, going back, launching the
 * progress or routine creation screen, running a pending task, and clearing the store search box.
 * target is cast to the type the chosen kind expects, so a kind paired with another target type
 * throws ClassCastException when clicked.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cyvivia.arcg.CrearRutinaActivity;
import com.cyvivia.arcg.ProductoActivity;
import com.cyvivia.arcg.R;
import com.cyvivia.arcg.RegistrarProgresoActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ClickDispatcher implements View.OnClickListener {
    /**
     * 0 to 5 select the listed cases; any other value clears the search field of a StoreFragment
     * target.
     */
    public final int kind;
    public final Object target;

    public ClickDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                CartDialog cartDialog = (CartDialog) target;
                // The button is disabled and shows an ellipsis before the POST, so further taps do
                // nothing while the order is pending.
                cartDialog.confirmButton.setEnabled(false);
                cartDialog.confirmButton.setText("…");
                JSONObject body = new JSONObject();
                JSONArray items = new JSONArray();
                try {
                    ArrayList snapshot;
                    // Copying under the CartStore class lock lets the loop read a stable list while
                    // other code changes CartStore.items.
                    synchronized (CartStore.class) {
                        snapshot = new ArrayList(CartStore.items);
                    }
                    int size = snapshot.size();
                    int index = 0;
                    while (index < size) {
                        Object element = snapshot.get(index);
                        index++;
                        CartItem cartItem = (CartItem) element;
                        JSONObject item = new JSONObject();
                        item.put("producto_id", cartItem.productId);
                        item.put("cantidad", cartItem.quantity);
                        items.put(item);
                    }
                    // The body is {"items":[{"producto_id":…,"cantidad":…}]}; an empty cart sends
                    // an empty items array.
                    body.put("items", items);
                } catch (JSONException unused) {
                }
                // A JSONException is swallowed, so the request is still sent with whatever body
                // was built; ContentPayload with code 7 handles the reply for this dialog.
                ApiClient.request(cartDialog.activity, "POST", "/api/socio/pedidos", body, null, new ContentPayload(7, cartDialog));
                break;
            case 1:
                ((ClosableDialog) target).dismiss();
                break;
            case 2:
                ProductoActivity productoActivity = (ProductoActivity) target;
                productoActivity.getOnBackPressedDispatcher().onBackPressed();
                break;
            case 3:
                ContentFragment progresoFragment = (ContentFragment) target;
                // Launching through the fragment's launcher lets the fragment receive the new
                // screen's result.
                progresoFragment.launcher.launch(new Intent(progresoFragment.requireContext(), RegistrarProgresoActivity.class));
                break;
            case 4:
                ListContentFragment rutinasFragment = (ListContentFragment) target;
                rutinasFragment.launcher.launch(new Intent(rutinasFragment.requireContext(), CrearRutinaActivity.class));
                break;
            case 5:
                ((PendingTask) target).run();
                break;
            default:
                ((EditText) ((StoreFragment) target).requireView().findViewById(R.id.et_buscar)).setText("");
                break;
        }
    }
}
