/*
 * Builds the store screen. loadData gathers three lists (products, combos and plans), taking each
 * from the activity's stored copy or requesting it through ApiClient. A counter shared with the
 * response handlers triggers render when the last list arrives. render empties the box container
 * and rebuilds it from selectedFilter, searchQuery and maxPrice: a promo banner, then product
 * cards two per row, then combo and plan cards whose interest buttons post to the server. The
 * lifecycle hooks refresh the cart badge, observe the pending order and cancel any refresh posted
 * on mainHandler.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.cyvivia.arcg.MainActivity;
import com.cyvivia.arcg.R;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreFragment extends BaseFragment {

  public static final int[] priceLimits = {10, 20, 50};

  /**
   * The raw arrays stay null until loaded. render treats a null array and an empty one alike,
   * except that a null products array also hides the banner.
   */
  public JSONArray products;
  public JSONArray combos;
  public JSONArray plans;

  public String selectedFilter = "todos";
  /**
   * When this is non-empty, render ignores the category filter and lists only products whose name
   * contains the query.
   */
  public String searchQuery = "";
  public Integer maxPrice = null; // null = sin límite

  /**
   * Set by render and never reset in this class.
   */
  public boolean rendered = false;

  public final Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * onPause removes this runnable from mainHandler and clears the field, so a refresh posted
   * earlier does not run while the fragment is paused.
   */
  public MultiTaskRunnable pendingRefresh;

  public StoreFragment() {
    super(R.layout.fragment_tienda);
  }

  @SuppressWarnings("unchecked")
  public static void updateCartBadge(View v) {
    int total = 0;
    synchronized (CartStore.class) {
      for (CartItem item : CartStore.items) total += item.quantity;
    }
    v.findViewById(R.id.fab_carrito).setVisibility(total > 0 ? View.VISIBLE : View.GONE);
    TextView tvBadge = v.findViewById(R.id.tv_carrito_badge);
    tvBadge.setText(String.valueOf(total));
  }

  public static String formatPrice(double price) {
    // Locale.US keeps a dot as the decimal separator in every locale, so 3.456 becomes "3.46" and
    // 12.5 becomes "12.50".
    return String.format(java.util.Locale.US, "%.2f", price);
  }

  // Registra en el servidor el interés del socio por un ítem.
  public void sendInterest(View item, Button btn, String productName) {
    // The button is disabled and shows the sending text before the request goes out. Further taps
    // therefore cannot start a second request from this card while it is disabled.
    btn.setEnabled(false);
    btn.setText(R.string.interes_enviando);
    JSONObject body = new JSONObject();
    try {
      body.put("message", getString(R.string.me_interesa) + ": " + productName);
    } catch (JSONException ignored) {}
    // The request body holds a single "message" field: the localized interest label, a colon, then
    // the item name.
    ApiClient.request(getContext(), "POST", "/api/socio/intencion-pago", body, null,
        new ResponseDispatcher(this, btn, item, 11));
  }

  public View createProductView(LayoutInflater inflater, LinearLayout container, JSONObject p) {
    View card = inflater.inflate(R.layout.item_producto_grid, container, false);

    // Missing fields fall back to defaults. A missing stock counts as 0, which hides the quick-add
    // button. A missing precio_vigente falls back to precio, which shows the normal price.
    int pid = p.optInt("id", 0);
    int stock = p.optInt("stock", 0);
    boolean enPromo = p.optBoolean("en_promocion", false);
    double precioNormal = p.optDouble("precio", 0);
    double precioVigente = p.optDouble("precio_vigente", precioNormal);
    String nombre = AppUtils.optString(p, "nombre");
    String fotoUrl = AppUtils.optString(p, "foto_url");

    ((TextView) card.findViewById(R.id.tv_nm)).setText(nombre);
    ((TextView) card.findViewById(R.id.tv_precio)).setText("$" + formatPrice(precioVigente));

    // Con promoción activa mostramos también el precio anterior y el % de ahorro.
    TextView precioAntes = card.findViewById(R.id.tv_precio_antes);
    TextView promoBadge = card.findViewById(R.id.tv_promo_badge);
    if (!enPromo) {
      precioAntes.setVisibility(View.GONE);
      promoBadge.setVisibility(View.GONE);
    } else {
      precioAntes.setVisibility(View.VISIBLE);
      precioAntes.setText("$" + formatPrice(precioNormal));
      // OR-ing the strike-through flag keeps the paint flags the view already has.
      precioAntes.setPaintFlags(precioAntes.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        precioAntes.setContentDescription(getString(R.string.precio_antes_desc, formatPrice(precioNormal)));
      // Rounded discount, for example a normal price of 100 and a current price of 75 give 25. A
      // zero normal price, or a current price at or above it, gives 0 or less, so the badge falls
      // back to the generic promo text.
      int pct = precioNormal > 0
          ? (int) Math.round((precioNormal - precioVigente) / precioNormal * 100) : 0;
      promoBadge.setVisibility(View.VISIBLE);
      promoBadge.setText(pct > 0 ? getString(R.string.promo_pct_fmt, pct) : getString(R.string.promo_badge));
    }

    ImageView iv = card.findViewById(R.id.iv_foto);
    TextView mono = card.findViewById(R.id.tv_monograma);
    // Siempre pintamos el monograma: queda como respaldo mientras no haya imagen.
    mono.setText(nombre.isEmpty() ? "•" : nombre.substring(0, 1).toUpperCase(java.util.Locale.ROOT));

    if (!fotoUrl.isEmpty()) {
      // The image loads only when a URL is present. Otherwise the monogram set above is the only
      // picture on the card.
      AppUtils.loadImage(iv, fotoUrl, new MultiTaskRunnable(mono, 9, iv));
    }

    card.setContentDescription(getString(R.string.ver_detalle_de, nombre));

    card.setOnClickListener(new ViewClickListener(this, p, iv, 6));

    View btnAddRapido = card.findViewById(R.id.btn_add_rapido);
    // The quick-add button is hidden for a stock of 0 or less. Otherwise its listener receives the
    // id, name, current price, photo and stock.
    if (stock < 1) {
      btnAddRapido.setVisibility(View.GONE);
    } else {
      btnAddRapido.setContentDescription(getString(R.string.agregar_carrito_de, nombre));
      btnAddRapido.setOnClickListener(new AddToCartListener(this, pid, nombre, precioVigente, fotoUrl, stock, btnAddRapido));
    }

    return card;
  }

  public void loadData(View v) {
    // The cast requires the fragment to be attached to a MainActivity, because the cached data
    // lives there.
    MainActivity act = (MainActivity) getActivity();
    // There is one count for each list. Every path that fills a list decrements the counter, and
    // the path that brings it to zero calls render. The response handlers receive the same
    // counter.
    AtomicInteger remaining = new AtomicInteger(3);

    // Si la actividad ya tiene los productos, se usan sin pedirlos de nuevo.
    if (act.productosData != null) {
        products = act.productosData.optJSONArray("productos");
        // When products are cached, this path decrements the counter without issuing a request.
        if (remaining.decrementAndGet() == 0) render(v);
    } else {
        ApiClient.request(getContext(), "GET", "/api/socio/productos", null, null,
            new ProductsResponseHandler(this, act, remaining, v));
    }

    // Combos y planes: se usa la copia guardada en la actividad si existe.
    loadSection(v, "/api/socio/combos", "combos", "combos", remaining,
        json -> { if (json != null) combos = json; },
        new CachedSectionSource(act, 0));
    loadSection(v, "/api/socio/planes", "planes", "planes", remaining,
        json -> { if (json != null) plans = json; },
        new CachedSectionSource(act, 1));
  }

  // Carga una sección desde su endpoint, salvo que la actividad ya la tenga guardada.
  public void loadSection(View v, String endpoint, String key, String name,
      AtomicInteger remaining,
        JsonArrayConsumer store,
        CachedSectionSource cache) {
    // 0: datos de combos guardados; cualquier otro valor: datos de planes.
    JSONObject cached;
    // For example, a CachedSectionSource built with kind 0 reads combosData, and one built with
    // kind 1 reads planesData.
    switch (cache.kind) {
      case 0:
        cached = cache.activity.combosData;
        break;
      default:
        cached = cache.activity.planesData;
        break;
    }
    if (cached != null) {
      // optJSONArray yields null when the key is absent, and the store callback decides what to do
      // with that. The counter is decremented and the method returns, so no request is made.
      store.accept(cached.optJSONArray(key));
      if (remaining.decrementAndGet() == 0) render(v);
      return;
    }
    // On a cache miss, the handler receives the same store, key and counter, so the fetched
    // section is stored and counted in the same way.
    ApiClient.request(getContext(), "GET", endpoint, null, null,
        new SectionResponseHandler(this, cache, name, store, key, remaining, v));
  }

  // Aplica el filtro de precio máximo.
  public boolean matchesMaxPrice(JSONObject o) {
      // The comparison is inclusive and uses precio_vigente, falling back to precio and then 0.
      // With a limit of 20, prices of 19.99 and 20 both pass. An item with neither price counts as
      // 0 and always passes.
      return maxPrice == null || o.optDouble("precio_vigente", o.optDouble("precio", 0)) <= maxPrice;
  }

  public void updateChips(LinearLayout chips) {
    // Every child of the chip container must be a TextView. A chip whose tag is null compares as
    // the string "null".
    for (int i = 0; i < chips.getChildCount(); i++) {
      TextView chip = (TextView) chips.getChildAt(i);
      String tag = String.valueOf(chip.getTag());
      boolean active = selectedFilter.equals(tag);

      chip.setBackgroundResource(active ? R.drawable.bg_chip_dia_on : R.drawable.bg_chip_dia_off);

      // One colour is used for both the text and the compound drawable tint, so the icon matches
      // the label of the active or inactive chip.
      int color = ContextCompat.getColor(getContext(), active ? R.color.sobre_naranja : R.color.texto_secundario);
      chip.setTextColor(color);
      chip.setCompoundDrawableTintList(ColorStateList.valueOf(color));
    }
  }

  // Las secciones de productos se presentan como grilla de dos columnas.
  public void addProductRows(LayoutInflater inflater, LinearLayout box, ArrayList<JSONObject> items) {
      // Items are placed two per row. Five items produce the rows (0,1), (2,3) and (4, spacer).
      for (int i = 0; i < items.size(); i += 2) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
            // 10 dp is converted to pixels, so a density of 2.0 gives a 20 px gap between rows.
            rp.bottomMargin = (int) (10.0f * getResources().getDisplayMetrics().density);
        row.setLayoutParams(rp);

          row.addView(createProductView(inflater, row, items.get(i)));
        if (i + 1 < items.size()) {
            row.addView(createProductView(inflater, row, items.get(i + 1)));
        } else {
          View spacer = new View(getContext());
          // The zero-size spacer has a weight of 1, so it fills the second column slot of an odd
          // final row.
          spacer.setLayoutParams(new LinearLayout.LayoutParams(0, 0, 1));
          row.addView(spacer);
        }
        box.addView(row);
      }
  }

  @SuppressWarnings("unchecked")
  public void render(View v) {
    // The box is emptied first, so calling render again replaces the previous content instead of
    // appending to it.
    v.findViewById(R.id.tv_skeleton).setVisibility(View.GONE);
    LinearLayout box = v.findViewById(R.id.box);
    box.removeAllViews();
    LayoutInflater inflater = LayoutInflater.from(getContext());

    // Banner promocional: destaca productos en oferta solo cuando hay alguno.
    View cardBanner = v.findViewById(R.id.card_promo_banner);
    if (products == null) {
      cardBanner.setVisibility(View.GONE);
    } else {
      int cantPromos = 0, mejorPct = 0;
      JSONObject masDestacado = null;
      // Picks the promo with the highest rounded discount. Ties keep the earlier product because
      // the comparison is strict. The first promo is always picked when no later one beats it,
      // even at 0%. Discounts of 10, 25 and 25 select the second product and give mejorPct 25.
      for (int i = 0; i < products.length(); i++) {
        JSONObject p = products.optJSONObject(i);
        if (p == null || !p.optBoolean("en_promocion", false)) continue;
        cantPromos++;
        double normal = p.optDouble("precio", 0);
        double vigente = p.optDouble("precio_vigente", normal);
        int pct = normal > 0 ? (int) Math.round((normal - vigente) / normal * 100) : 0;
        if (masDestacado == null || pct > mejorPct) masDestacado = p;
        mejorPct = Math.max(mejorPct, pct);
      }

      if (cantPromos == 0) {
        cardBanner.setVisibility(View.GONE);
      } else {
        ImageView ivBanner = v.findViewById(R.id.iv_banner_foto);
        // cantPromos is above zero here, so at least one promo was found and masDestacado is not
        // null.
        String fotoBanner = AppUtils.optString(masDestacado, "foto_url");
        if (fotoBanner.isEmpty()) {
          ivBanner.setVisibility(View.GONE);
        } else {
            AppUtils.loadImage(ivBanner, fotoBanner, new ImageLoadCallback(ivBanner, 6));
        }

        TextView tvBannerTitulo = v.findViewById(R.id.tv_banner_titulo);
        // The title string is chosen by count: the singular form for one promo and the plural form
        // otherwise, with the count passed as the format argument.
        tvBannerTitulo.setText(getString(cantPromos == 1
                ? R.string.tienda_banner_titulo
                : R.string.tienda_banner_titulo_pl, cantPromos));
        TextView tvBannerDesc = v.findViewById(R.id.tv_banner_desc);
        if (mejorPct > 0) {
          tvBannerDesc.setVisibility(View.VISIBLE);
          tvBannerDesc.setText(getString(R.string.tienda_banner_desc, mejorPct));
        } else {
          tvBannerDesc.setVisibility(View.GONE);
        }

        cardBanner.setVisibility(View.VISIBLE);
      }
    }

    rendered = true;
    // Indica si se mostró alguna sección; si no, se muestra el estado vacío.
    boolean anyShown = false;

    // The search matches a lower-cased substring in the root locale and still applies the price
    // limit. Categories, combos and plans are ignored.
    if (!searchQuery.isEmpty()) {
      String q = searchQuery.toLowerCase(java.util.Locale.ROOT);
      if (products == null || products.length() == 0) {
          // sin productos
      } else {
          java.util.ArrayList<JSONObject> matched = new java.util.ArrayList<>();
          for (int i = 0; i < products.length(); i++) {
            JSONObject p = products.optJSONObject(i);
              if (p == null) continue;
              if (!matchesMaxPrice(p)) continue;
            String nombre = AppUtils.optString(p, "nombre").toLowerCase(java.util.Locale.ROOT);
              if (nombre.contains(q)) matched.add(p);
          }
          if (!matched.isEmpty()) {
              addSectionHeader(inflater, box, R.string.tienda_sec_productos);
              addProductRows(inflater, box, matched);
            anyShown = true;
          }
        }
    } else {
      boolean todo = "todos".equals(selectedFilter);

      if ((todo || "ofertas".equals(selectedFilter)) && products != null) {
          java.util.ArrayList<JSONObject> promos = new java.util.ArrayList<>();
        for (int i = 0; i < products.length(); i++) {
          JSONObject p = products.optJSONObject(i);
            if (p != null && p.optBoolean("en_promocion", false) && matchesMaxPrice(p)) promos.add(p);
          }
          if (!promos.isEmpty()) {
              addSectionHeader(inflater, box, R.string.tienda_sec_promos);
              addProductRows(inflater, box, promos);
            anyShown = true;
          }
      }

      if (todo || "productos".equals(selectedFilter)) {
        if (products == null || products.length() == 0) {
            // sin productos
        } else {
            java.util.ArrayList<JSONObject> filtered = new java.util.ArrayList<>();
          for (int i = 0; i < products.length(); i++) {
            JSONObject p = products.optJSONObject(i);
              if (p != null && matchesMaxPrice(p)) filtered.add(p);
          }
            if (!filtered.isEmpty()) {
                addSectionHeader(inflater, box, R.string.tienda_sec_productos);
                addProductRows(inflater, box, filtered);
              anyShown = true;
            }
        }
      }

      // maxPrice is not applied to combos or plans. Only product lists pass through
      // matchesMaxPrice.
      if (todo || "combos".equals(selectedFilter)) {
        if (combos == null || combos.length() == 0) {
            // sin combos
        } else {
            addSectionHeader(inflater, box, R.string.tienda_sec_combos);

          for (int i = 0; i < combos.length(); i++) {
            JSONObject c = combos.optJSONObject(i);
            if (c == null) continue;

            View card = inflater.inflate(R.layout.item_combo, box, false);
            ((TextView) card.findViewById(R.id.tv_nm)).setText(AppUtils.optString(c, "nombre"));

            String desc = AppUtils.optString(c, "descripcion");
            TextView tvDesc = card.findViewById(R.id.tv_desc);
            if (desc.isEmpty()) tvDesc.setVisibility(View.GONE);
            else tvDesc.setText(desc);

            JSONArray incl = c.optJSONArray("productos");
            // For example, [{cantidad:2, nombre:"Agua"}, {nombre:"Barra"}] becomes "2× Agua  ·  1×
            // Barra", because a missing quantity counts as 1.
            StringBuilder sb = new StringBuilder();
            if (incl != null) {
              for (int j = 0; j < incl.length(); j++) {
                JSONObject inc = incl.optJSONObject(j);
                if (inc != null) {
                  if (sb.length() > 0) sb.append("  ·  ");
                  sb.append(inc.optInt("cantidad", 1)).append("× ")
                      .append(AppUtils.optString(inc, "nombre"));
                }
              }
            }
            ((TextView) card.findViewById(R.id.tv_items)).setText(sb.toString());

            double precioSuelto = c.optDouble("precio_suelto", 0);
            double precioCombo = c.optDouble("precio", 0);
            double ahorro = c.optDouble("ahorro", 0);

            // The saving comes from the server's "ahorro" field and is not computed from
            // precio_suelto and precio.
            boolean hasAhorro = ahorro > 0;
            String precioHtml;
            if (hasAhorro) {
              @ColorInt int accentColor = ContextCompat.getColor(getContext(), R.color.accion);
              // Masking with 0xFFFFFF drops the alpha byte, so a colour of 0xFFFF6600 is written
              // as "#FF6600" for the HTML font tag.
              precioHtml = "<strike>$" + formatPrice(precioSuelto) + "</strike>"
                  + "  <font color='" + String.format(java.util.Locale.US, "#%06X", 0xFFFFFF & accentColor) + "'>"
                  + "<b>$" + formatPrice(precioCombo) + "</b></font>";
            } else {
              precioHtml = "<b>$" + formatPrice(precioCombo) + "</b></font>";
            }
            ((TextView) card.findViewById(R.id.tv_precio)).setText(HtmlCompat.fromHtml(precioHtml, 0));

            TextView tvAhorro = card.findViewById(R.id.tv_ahorro);
            if (hasAhorro) {
                tvAhorro.setVisibility(View.VISIBLE);
                tvAhorro.setText(getString(R.string.ahorra_fmt, formatPrice(ahorro)));
            } else {
                tvAhorro.setVisibility(View.GONE);
            }

            Button btnInteres = card.findViewById(R.id.btn_interes);
            String comboNombre = AppUtils.optString(c, "nombre");
            btnInteres.setOnClickListener(new InterestClickListener(this, card, btnInteres, comboNombre, 1));

            box.addView(card);
          }
          // anyShown is set whenever the combos array is non-empty, even if every entry was
          // skipped as null.
          anyShown = true;
        }
      }

      // Planes del gimnasio, con su botón de interés.
      if (todo || "planes".equals(selectedFilter)) {
        if (plans == null || plans.length() == 0) {
            // sin planes
        } else {
            addSectionHeader(inflater, box, R.string.tienda_sec_planes);

          for (int i = 0; i < plans.length(); i++) {
            JSONObject pl = plans.optJSONObject(i);
            if (pl == null) continue;

            View card = inflater.inflate(R.layout.item_tienda_plan, box, false);
            ((TextView) card.findViewById(R.id.tv_nm)).setText(AppUtils.optString(pl, "nombre"));

            String sede = AppUtils.optString(pl, "sede");
            String dur = AppUtils.optString(pl, "duracion");
            ((TextView) card.findViewById(R.id.tv_meta)).setText(
                sede.isEmpty() ? dur : sede + " · " + dur);

            String desc = AppUtils.optString(pl, "descripcion");
            TextView tvDesc = card.findViewById(R.id.tv_desc);
            if (desc.isEmpty()) tvDesc.setVisibility(View.GONE);
            else tvDesc.setText(desc);

            // For plans, promotion shows a plain badge and a struck normal price, with no
            // percentage.
            boolean enPromo = pl.optBoolean("en_promocion", false);
            card.findViewById(R.id.tv_promo_badge)
                .setVisibility(enPromo ? View.VISIBLE : View.GONE);

            double precioNormal = pl.optDouble("precio", 0);
            double precioVigente = pl.optDouble("precio_vigente", precioNormal);
            String precioHtml;
            if (enPromo) {
              @ColorInt int accentColor = ContextCompat.getColor(getContext(), R.color.accion);
              precioHtml = "<strike>$" + formatPrice(precioNormal) + "</strike>"
                  + "  <font color='" + String.format(java.util.Locale.US, "#%06X", 0xFFFFFF & accentColor) + "'>"
                  + "<b>$" + formatPrice(precioVigente) + "</b></font>";
            } else {
              precioHtml = "<b>$" + formatPrice(precioVigente) + "</b>";
            }
            ((TextView) card.findViewById(R.id.tv_precio))
                .setText(HtmlCompat.fromHtml(precioHtml, 0));

            Button btnInteres = card.findViewById(R.id.btn_interes);
            String planNombre = AppUtils.optString(pl, "nombre");
            btnInteres.setOnClickListener(new InterestClickListener(this, card, btnInteres, planNombre, 0));

            box.addView(card);
          }
          anyShown = true;
        }
      }
    }

    if (!anyShown) {
      // Estado vacío: con búsqueda activa se ofrece borrarla; si no, reintentar.
      View empty = LayoutInflater.from(getContext()).inflate(R.layout.view_empty, box, false);
      ((ImageView) empty.findViewById(R.id.iv_icon)).setImageResource(R.drawable.ic_tab_tienda);
      TextView tv = empty.findViewById(R.id.tv_txt);
      Button btn = empty.findViewById(R.id.btn_retry);
      btn.setVisibility(View.VISIBLE);
      if (!searchQuery.isEmpty()) {
          tv.setText(getString(R.string.tienda_sin_resultados, searchQuery));
          btn.setText(R.string.tienda_borrar_busqueda);
        // Passes this fragment itself to ClickDispatcher.
        btn.setOnClickListener(new ClickDispatcher(6, this));
      } else {
          tv.setText(R.string.tienda_empty);
        btn.setText(R.string.reintentar);
        // Passes the box container to ActionClickListener.
        btn.setOnClickListener(new ActionClickListener(this, 6, box));
      }
      box.addView(empty);
      return;
    }

    // The layout animation is only scheduled when some section was added, because the empty-state
    // path returns earlier.
    box.scheduleLayoutAnimation();
  }

  public void addSectionHeader(LayoutInflater inf, LinearLayout box, int titleRes) {
    View h = inf.inflate(R.layout.item_dia, box, false);
      ((TextView) h).setText("// " + getString(titleRes));
      h.setContentDescription(getString(titleRes));
    box.addView(h);
  }

  @Override
  public void onPause() {
    super.onPause();
    if (pendingRefresh != null) {
      mainHandler.removeCallbacks(pendingRefresh);
      pendingRefresh = null;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // rootView is null until the view exists. When it is set, the badge is refreshed so changes
    // made to the cart while the fragment was not resumed show up, and the pending order is
    // observed again.
    if (rootView != null) {
        updateCartBadge(rootView);
        PendingOrderStore.observe(getContext(), "pedido_pendiente", new PendingOrderRefresher(this, 3, rootView));
    }
  }

  @Override
  public void onViewCreated(@NonNull View view) {
      View content = view.findViewById(R.id.box);
      ReducedMotionChecker.disableIfReduced(content);

    MainActivity act = (MainActivity) getActivity();
    // The tabsReady flag is consumed once. Setting the filter to "ofertas" before loadData and
    // updateChips means the first render and the chip highlight both use it.
    if (act.tabsReady) {
      act.tabsReady = false;
        selectedFilter = "ofertas";
    }

    // When every list is cached, render runs here synchronously, before the listeners below are
    // attached.
    loadData(view);

    // Búsqueda por nombre.
    EditText etBuscar = view.findViewById(R.id.et_buscar);
    etBuscar.addTextChangedListener(new ViewDispatcher(this, view));

    // Categorías: filtro rápido por todos · ofertas · productos · combos · planes.
    LinearLayout chips = view.findViewById(R.id.chips_tienda);
    for (int i = 0; i < chips.getChildCount(); i++) {
      TextView chip = (TextView) chips.getChildAt(i);
      chip.setOnClickListener(new ChipClickListener(this, chip, chips, view));
    }

    // Estado inicial de los chips y filtro de precio máximo.
    updateChips(chips);
    view.findViewById(R.id.chip_precio).setOnClickListener(new PriceFilterListener(this, view, 0));

    // Botón del banner de promociones.
    view.findViewById(R.id.btn_banner_cta)
        .setOnClickListener(new ViewClickListener(this, chips, view, 7));

      View fabCarrito = view.findViewById(R.id.fab_carrito);
      CartPanelListener cartListener = new CartPanelListener(this, view, act, 4);
      // Passes the system touch slop for this context to TouchSlopListener.
      int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
      fabCarrito.setOnClickListener(new ClickDispatcher(5, cartListener));
      fabCarrito.setOnTouchListener(new TouchSlopListener(touchSlop));
      updateCartBadge(view);

    // Botón de pedido listo.
    view.findViewById(R.id.btn_pedido_listo)
        .setOnClickListener(new PriceFilterListener(this, view, 1));

    // Observa el pedido pendiente.
    PendingOrderStore.observe(getContext(), "pedido_pendiente", new PendingOrderRefresher(this, 3, view));
  }
}
