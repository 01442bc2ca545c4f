/*
 * Draws the member's pending order on the store fragment's card in two passes. A cached order that
 * arrives through onResponse is shown at once, and if there is one, it is fetched again from the
 * server by its id. The fresh answer's "pedido" then redraws the card in onSuccess. Both passes
 * first check that the fragment still shows the same root view.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.cyvivia.arcg.R;

import org.json.JSONObject;

/**
 * Shows the pending order on the store's card: first as cached (onResponse, null = none), then
 * as the server has it now (onSuccess).
 */
public final class PendingOrderRefresher implements ResponseCallback {
    public final StoreFragment fragment;
    public final int kind;
    public final View view;

    public PendingOrderRefresher(StoreFragment fragment, int kind, View view) {
        this.fragment = fragment;
        this.kind = kind;
        this.view = view;
    }

    @Override
    public void onResponse(Object o) {
        // A view the fragment no longer shows is left alone.
        if (fragment.getView() != view) return;
        JSONObject pedido = (JSONObject) o;
        show(view, pedido);
        // A null cached value hides the card and starts no request.
        if (pedido != null) {
            // Example: a cached order with id 42 requests GET /api/socio/pedidos/42. An order with
            // no id asks for 0, optInt's default.
            ApiClient.request(view.getContext(), "GET", "/api/socio/pedidos/" + pedido.optInt("id"), null, null, this);
        }
    }

    @Override
    public void onSuccess(JSONObject json) {
        // The answer is applied only while the card is still visible, so a card hidden in the
        // meantime, for example by show(view, null), stays hidden. An answer without "pedido"
        // hides it.
        if (fragment.getView() == view && view.findViewById(R.id.card_pedido_pendiente).getVisibility() == View.VISIBLE) {
            show(view, json.optJSONObject("pedido"));
        }
    }

    public static void show(View root, JSONObject pedido) {
        // Visibility is set before the early return, so a null order leaves the card GONE. The
        // text uses codigo, estado_label and a total of 0 when it is absent.
        root.findViewById(R.id.card_pedido_pendiente).setVisibility(pedido == null ? View.GONE : View.VISIBLE);
        if (pedido == null) return;
        ((TextView) root.findViewById(R.id.tv_pedido_pendiente)).setText(root.getContext().getString(
                R.string.pedido_pendiente_fmt, AppUtils.optString(pedido, "codigo"),
                AppUtils.optString(pedido, "estado_label"), StoreFragment.formatPrice(pedido.optDouble("total", 0))));
    }
}
