/*
 * Routes a server answer by kind: 7 finishes a store order from the cart panel, 12 loads nearby
 * gyms into DiscoverGymActivity, and any other kind fills GymDetailActivity. Kind and target type
 * must match, or the cast throws. finishLoad serves both outcomes of kind 12 and starts a reload
 * that was requested while a load was running.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvivia.arcg.DiscoverGymActivity;
import com.cyvivia.arcg.GymDetailActivity;
import com.cyvivia.arcg.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Server answers picked by kind: 7 order placed, 12 nearby gyms (DiscoverGymActivity), 21 one
 * gym's detail (GymDetailActivity). The target is cast to the type each kind expects.
 */
public final class ContentPayload implements ResponseCallback {
    public final int kind;
    public final Object target;

    public ContentPayload(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onSuccess(JSONObject json) {
        switch (kind) {
            case 7: { // store: the order is placed, so the cart empties and the order waits as pending
                CartDialog d = (CartDialog) target;
                // The shared cart is emptied before the badge under the panel's root view is
                // refreshed and the panel closes.
                CartStore.reset();
                StoreFragment.updateCartBadge(d.root);
                d.dismiss();
                // The returned pedido is saved under pedido_pendiente with a PendingOrderRefresher
                // of kind 3 for the store fragment and root.
                PendingOrderStore.save(d.activity, "pedido_pendiente", json.optJSONObject("pedido"),
                        new PendingOrderRefresher(d.fragment, 3, d.root));
                Toast.makeText(d.activity, AppUtils.optStr(json, "message"), Toast.LENGTH_LONG).show();
                break;
            }
            case 12: {
                DiscoverGymActivity a = (DiscoverGymActivity) target;
                JSONArray list = json.optJSONArray("gimnasios");
                // A missing gimnasios array becomes an empty JSONArray, never null.
                a.gyms = list == null ? new JSONArray() : list;
                finishLoad(a);
                break;
            }
            default: {
                GymDetailActivity a = (GymDetailActivity) target;
                // The raw answer is kept on the activity as a string.
                a.gymData = json.toString();
                a.findViewById(R.id.tv_skeleton).setVisibility(View.GONE);
                ((TextView) a.findViewById(R.id.tv_nombre)).setText(AppUtils.optStr(json, "gimnasio"));
                ((TextView) a.findViewById(R.id.tv_sede)).setText(AppUtils.optStr(json, "sede"));
                ((TextView) a.findViewById(R.id.tv_direccion)).setText(AppUtils.optStr(json, "direccion"));
                ((TextView) a.findViewById(R.id.tv_horario)).setText(AppUtils.optStr(json, "horario"));
                ((TextView) a.findViewById(R.id.tv_telefono)).setText(AppUtils.optStr(json, "telefono"));
                String desc = AppUtils.optStr(json, "descripcion");
                ((TextView) a.findViewById(R.id.tv_desc)).setText(desc.isEmpty() ? a.getString(R.string.sin_descripcion) : desc);
                String fotoUrl = AppUtils.optStr(json, "foto_url");
                // Without foto_url the image view keeps the visibility the layout gives it.
                if (!fotoUrl.isEmpty()) {
                    ImageView foto = a.findViewById(R.id.iv_foto);
                    foto.setVisibility(View.VISIBLE);
                    AppUtils.loadImage(foto, fotoUrl, null);
                }
                // A member, or one whose request is waiting, has nothing to ask for.
                boolean socio = json.optBoolean("es_socio");
                if (socio || "pendiente".equals(AppUtils.optStr(json, "solicitud_estado"))) {
                    a.findViewById(R.id.btn_solicitar).setEnabled(false);
                    TextView estado = a.findViewById(R.id.tv_estado);
                    // When both hold, the member text wins over the pending one.
                    estado.setText(socio ? R.string.gym_ya_socio : R.string.gym_solicitud_pendiente);
                    estado.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    @Override
    public void onError(int status, JSONObject body) {
        switch (kind) {
            case 7: { // store: the cart stays, confirm can be tried again
                CartDialog d = (CartDialog) target;
                // Confirm is re-enabled and its label restored so the order can be sent again.
                d.confirmButton.setEnabled(true);
                d.confirmButton.setText(R.string.carrito_confirmar);
                String msg = AppUtils.optStr(body, "message");
                // Status 0 or an empty message shows the connection error; otherwise the server's
                // message.
                Toast.makeText(d.activity, status == 0 || msg.isEmpty() ? d.activity.getString(R.string.err_conexion) : msg,
                        Toast.LENGTH_LONG).show();
                break;
            }
            case 12: {
                DiscoverGymActivity a = (DiscoverGymActivity) target;
                // With a reload waiting, the failed load shows no error and finishLoad starts the
                // reload instead.
                if (a.pendingReload) finishLoad(a);
                else {
                    a.loading = false;
                    a.showError();
                }
                break;
            }
            default: {
                GymDetailActivity a = (GymDetailActivity) target;
                // The error replaces the skeleton text, which stays visible here.
                String msg = AppUtils.optStr(body, "message");
                ((TextView) a.findViewById(R.id.tv_skeleton)).setText(
                        status == 0 || msg.isEmpty() ? a.getString(R.string.err_conexion) : msg);
                break;
            }
        }
    }

    /** Ends a load: a reload asked for meanwhile runs now, else the list is drawn with the search text. */
    public static void finishLoad(DiscoverGymActivity a) {
        // loading is cleared before either branch.
        a.loading = false;
        if (a.pendingReload) {
            a.pendingReload = false;
            // The waiting reload uses the last stored coordinates, and the old list is not drawn.
            a.loadGyms(a.pendingLat, a.pendingLng);
            return;
        }
        // Otherwise the list is filtered with the search box's current text, so text typed during
        // the load still applies.
        a.filterGyms(a.searchInput.getText().toString());
    }
}
