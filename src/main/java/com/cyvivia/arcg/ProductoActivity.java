/*
 * Product detail screen built entirely from Intent extras. It shows the main photo, taken from
 * AppUtils.imageCache when present and loaded otherwise. Two or more "fotos" add a carousel with
 * one dot per photo. It also shows category, name, current price with an optional struck-through
 * previous price, stock and description, plus quantity buttons and an add-to-cart button. The
 * stock field is read once from the extras; when it is below 1 the product shows as sold out and
 * the add button is disabled with no listener.
 */
package com.cyvivia.arcg;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;

import java.util.Locale;

import unnamed.AddToCartListener;
import unnamed.AppUtils;
import unnamed.BarInsetsListener;
import unnamed.BaseActivity;
import unnamed.ClickDispatcher;
import unnamed.DotsPageChangeCallback;
import unnamed.ImageLoadCallback;
import unnamed.PhotoPagerAdapter;
import unnamed.QuantityListener;

/**
 * Detalle de un producto de la tienda: foto, nombre, descripción, precio, stock, cantidad y
 * agregar al carrito. Los datos llegan por extras del Intent (id, nombre, precio,
 * stock, descripcion...).
 */
public class ProductoActivity extends BaseActivity {

    public static final int DEFAULT_FLAG = 0;

    /**
     * Set from the "stock" extra with a default of 0, so a missing extra shows the product as sold
     * out.
     */
    public int stock;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_producto);

        Intent in = getIntent();
        // A missing id falls back to 0.
        final int id = in.getIntExtra("id", 0);
        final String nombre = in.getStringExtra("nombre");
        final String fotoUrl = in.getStringExtra("foto_url");
        // The current price falls back to "precio", then to 0. Example: with only precio=25,
        // precioVigente is 25, and since precioAntes is also 25 the old-price line stays hidden.
        final double precioVigente = in.getDoubleExtra("precio_vigente", in.getDoubleExtra("precio", 0));
        stock = in.getIntExtra("stock", 0);

        ImageView iv = findViewById(R.id.iv_foto);
        // Shared-element transitions match views by this name, so any screen sharing the photo
        // must use the same string.
        iv.setTransitionName("foto_producto");
        iv.setContentDescription(getString(R.string.foto_de, nombre));
        if (fotoUrl != null && !fotoUrl.isEmpty()) {
            // The cache returns an Object that is cast to Bitmap. On a miss, the view and this
            // activity are handed to ImageLoadCallback instead.
            Bitmap cached = (Bitmap) AppUtils.imageCache.get(fotoUrl);
            if (cached != null) {
                //ya está en caché: se muestra al instante.
                iv.setPadding(0, 0, 0, 0);
                // A cache hit styles the view inline, clearing padding and tint and switching to
                // center crop before setting the bitmap.
                iv.setImageTintList(null);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setImageBitmap(cached);
            } else {
                AppUtils.loadImage(iv, fotoUrl, new ImageLoadCallback(this, iv));
            }
        }

        //carrusel de fotos si hay más de una.
        String[] fotos = in.getStringArrayExtra("fotos");
        ViewPager2 pager = findViewById(R.id.vp_fotos);
        LinearLayout dots = findViewById(R.id.ll_dots);
        // With no photos or a single one, the pager and dots keep their inflated visibility.
        if (fotos != null && fotos.length >= 2) {
            pager.setVisibility(View.VISIBLE);
            pager.setAdapter(new PhotoPagerAdapter(fotos));
            dots.setVisibility(View.VISIBLE);
            //puntitos: uno por foto, el actual se enciende al deslizar.
            int size = (int) (6 * getResources().getDisplayMetrics().density);
            // Dots are 6dp squares in pixels, with half that as the margin on each side. Example:
            // at density 2.0, size is 12px and gap is 6px, leaving 12px between neighbouring dots.
            int gap = size / 2;
            for (int i = 0; i < fotos.length; i++) {
                View dot = new View(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.setMargins(gap, 0, gap, 0);
                dot.setLayoutParams(lp);
                // The first dot starts lit because the pager opens on page 0.
                dot.setBackgroundResource(i == 0 ? R.drawable.bg_dot_on : R.drawable.bg_dot_off);
                dots.addView(dot);
            }
            // The callback gets only the dots container, whose children are in the same order as
            // the photos.
            pager.registerOnPageChangeCallback(new DotsPageChangeCallback(dots));
        }

        String categoria = in.getStringExtra("categoria");
        // A missing category becomes empty and hides the label.
        if (categoria == null) {
            categoria = "";
        }
        TextView tvCategoria = findViewById(R.id.tv_categoria);
        if (categoria.isEmpty()) {
            tvCategoria.setVisibility(View.GONE);
        } else {
            // Uppercasing with Locale.ROOT avoids locale-specific letter mappings. The content
            // description keeps the original text, so screen readers skip the "// " prefix and the
            // capitals.
            tvCategoria.setText("// " + categoria.toUpperCase(Locale.ROOT));
            tvCategoria.setContentDescription(categoria);
        }

        ((TextView) findViewById(R.id.tv_nombre)).setText(nombre);

        // The previous price is the raw "precio" extra, while the price shown uses
        // "precio_vigente" when present.
        double precioAntes = in.getDoubleExtra("precio", 0);
        boolean hayPromo = in.getBooleanExtra("en_promocion", false);
        ((TextView) findViewById(R.id.tv_precio)).setText(String.format(Locale.US, "$%.2f", precioVigente));
        TextView promo = findViewById(R.id.tv_precio_antes);
        // The old price appears only with the promotion flag and a strictly higher value. Example:
        // precio 30, precio_vigente 24 and en_promocion true show "$24.00" with "$30.00" struck
        // through. Locale.US keeps the dot as the decimal separator.
        if (hayPromo && precioAntes > precioVigente) {
            promo.setVisibility(View.VISIBLE);
            promo.setText(String.format(Locale.US, "$%.2f", precioAntes));
            promo.setPaintFlags(promo.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // The spoken description gets the number without the dollar sign.
            promo.setContentDescription(getString(R.string.precio_antes_desc, String.format(Locale.US, "%.2f", precioAntes)));
            findViewById(R.id.tv_promo_chip).setVisibility(View.VISIBLE);
        }
        TextView tvStock = findViewById(R.id.tv_stock);
        // Zero or negative stock shows the sold-out text in the expired-status color.
        if (stock > 0) {
            tvStock.setText(getString(R.string.producto_disponibles, stock));
        } else {
            tvStock.setText(R.string.producto_agotado);
            tvStock.setTextColor(ContextCompat.getColor(this, R.color.estado_vencido_txt));
        }
        String desc = in.getStringExtra("descripcion");
        ((TextView) findViewById(R.id.tv_desc)).setText((desc == null || desc.isEmpty()) ? getString(R.string.sin_descripcion) : desc);

        //selector de cantidad.
        final TextView qty = findViewById(R.id.tv_qty);
        // Both quantity listeners share the same qty view, with codes 0 and 1 for minus and plus.
        findViewById(R.id.btn_minus).setOnClickListener(new QuantityListener(this, qty, 0));
        findViewById(R.id.btn_plus).setOnClickListener(new QuantityListener(this, qty, 1));

        final MaterialButton btnAgregar = findViewById(R.id.btn_agregar);
        // stock < 1 is the same condition as the sold-out branch above, so the label and the
        // button always agree.
        if (stock < 1) {
            btnAgregar.setEnabled(false);
            btnAgregar.setText(R.string.sin_stock);
        } else {
            // qtyView is the same view as qty, and the add listener reads the chosen amount from
            // it along with the current price.
            final TextView qtyView = findViewById(R.id.tv_qty);
            btnAgregar.setOnClickListener(new AddToCartListener(this, id, nombre, precioVigente, qtyView, fotoUrl, btnAgregar));
        }

        findViewById(R.id.btn_back).setOnClickListener(new ClickDispatcher(2, this));

        //aplica los márgenes del sistema al botón de volver y a la barra inferior.
        View backButton = findViewById(R.id.btn_back);
        View barraReserva = findViewById(R.id.barra_reserva);
        View content = findViewById(android.R.id.content);
        BarInsetsListener insetsListener = new BarInsetsListener(this, backButton, barraReserva);
        // The insets listener goes on the content root and receives both the back button and the
        // bottom bar.
        ViewCompat.setOnApplyWindowInsetsListener(content, insetsListener);
    }
}
