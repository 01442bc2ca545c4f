/*
 * Handles taps on the store screen by kind. Kind 6 copies a product's JSON fields into extras and
 * opens its detail, with a shared-element transition from the tapped view. Every other kind
 * switches the filter to offers, refreshes the chips and redraws. The target is cast to a
 * JSONObject for kind 6 and to a LinearLayout otherwise, so the caller must pair them that way.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.app.ActivityOptionsCompat;

import com.cyvivia.arcg.ProductoActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Kind 6: a product card opens its detail with the product's extras, the photo moving across.
 * Kind 7: the promo banner shows the "ofertas" filter.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final StoreFragment fragment;
    public final Object target;
    public final View view;
    public final int kind;

    public ViewClickListener(StoreFragment fragment, Object target, View view, int kind) {
        this.fragment = fragment;
        this.target = target;
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 6) {
            JSONObject p = (JSONObject) target;
            Intent in = new Intent(fragment.requireContext(), ProductoActivity.class);
            in.putExtra("id", p.optInt("id", 0));
            in.putExtra("nombre", AppUtils.optString(p, "nombre"));
            in.putExtra("foto_url", AppUtils.optString(p, "foto_url"));
            in.putExtra("precio", p.optDouble("precio", 0));
            // The current price falls back to precio, which falls back to 0. A product with only
            // precio 20 sends 20 for both extras.
            in.putExtra("precio_vigente", p.optDouble("precio_vigente", p.optDouble("precio", 0)));
            in.putExtra("en_promocion", p.optBoolean("en_promocion", false));
            in.putExtra("stock", p.optInt("stock", 0));
            in.putExtra("categoria", AppUtils.optString(p, "categoria"));
            in.putExtra("descripcion", AppUtils.optString(p, "descripcion"));
            // With no fotos array, the fotos extra is left out entirely rather than sent as an
            // empty array.
            JSONArray fotos = p.optJSONArray("fotos");
            if (fotos != null) {
                String[] urls = new String[fotos.length()];
                for (int i = 0; i < urls.length; i++) urls[i] = fotos.optString(i);
                in.putExtra("fotos", urls);
            }
            // The view's transition name is the same string passed to
            // makeSceneTransitionAnimation, so the photo is paired for the animation.
            view.setTransitionName("foto_producto");
            fragment.startActivity(in, ActivityOptionsCompat.makeSceneTransitionAnimation(
                    fragment.requireActivity(), view, "foto_producto").toBundle());
        } else {
            fragment.selectedFilter = "ofertas";
            fragment.updateChips((LinearLayout) target);
            fragment.render(view);
        }
    }
}
