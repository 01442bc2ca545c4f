/*
 * Drives the store tab as a seeded account: catalogue sections, filters, search, cart and order
 * follow-up, and the plans' interest button. store() logs in and opens the tab. An order moves to
 * ready only through the server helper markOrderReady, and each later state is read after leaving
 * and reopening the tab.
 */
package com.cyvivia.arcg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class StoreTest extends JobTest {

    String store() throws Exception {
        login("luis@arcg.test");
        return run("click nav_item_3");
    }

    @Test
    public void buyAndFollowTheOrder() throws Exception {
        assertShows(store(), "Proteína Whey 1 kg", "Pack volumen", "tv_nm: Anual", "3 productos en oferta");
        // Quick add of the only towel in stock: the second tap adds nothing.
        run("type et_buscar toalla", "click btn_add_rapido", "click btn_add_rapido", "type et_buscar");
        // The bare "type et_buscar" step above cleared the filter, because a type step with no
        // text sets an empty string.
        run("click-text Guantes de entrenamiento");
        assertOn(ProductoActivity.class);
        assertEquals(2, ((ViewGroup) device.find("ll_dots")).getChildCount());
        // Three plus taps reach a quantity of 3, the stock the page shows.
        assertShows(run("click btn_plus", "click btn_plus", "click btn_plus"), "3 disponibles", "tv_qty: 3");
        // Badge 4 is the 3 gloves plus the 1 towel from the quick add.
        assertShows(run("click btn_agregar"), "tv_carrito_badge: 4");
        assertShows(run("click fab_carrito"), "Guantes de entrenamiento", "Toalla de microfibra", "Total: $63.50");
        String screen = run("click btn_confirmar_pedido");
        JSONArray orders = device.server.data().getJSONArray("pedidos");
        JSONObject order = orders.getJSONObject(orders.length() - 1);
        // The stored total matches the cart's $63.50 within a small tolerance for doubles.
        assertEquals(63.5, order.getDouble("total"), 0.001);
        assertShows(screen, "Pedido " + order.getString("codigo") + " · En preparación · $63.50");
        // No badge after confirming means the cart was emptied.
        assertFalse(screen.contains("tv_carrito_badge"));
        device.server.markOrderReady(order.getInt("id"));
        // Leaving and reopening the tab reloads the order, which is now in the ready state.
        assertShows(run("click nav_item_0", "click nav_item_3"), "Listo para recoger", "Ya lo recogí");
        run("click btn_pedido_listo", "click nav_item_0");
        // After the pickup is confirmed, no order code line is left.
        assertFalse(run("click nav_item_3").contains("Pedido P-"));
    }

    @Test
    public void chipsBannerAndPriceLimitFilter() throws Exception {
        store();
        String screen = run("click-text Combos");
        assertShows(screen, "// Combos", "Pack volumen");
        assertFalse(screen.contains("// Productos") || screen.contains("// Planes"));
        screen = run("click btn_banner_cta");
        assertShows(screen, "// Ofertas", "Shaker 700 ml");
        assertFalse(screen.contains("tv_nm: Creatina") || screen.contains("// Combos"));
        // Hasta $10 keeps the towel and the pack and drops creatine and protein.
        screen = run("click-text Todos", "click chip_precio", "click-text Hasta $10");
        assertShows(screen, "Precio máximo: $10 ▾", "Toalla de microfibra", "Pack volumen");
        assertFalse(screen.contains("tv_nm: Creatina") || screen.contains("tv_nm: Proteína"));
    }

    @Test
    public void searchByNameAndClearAnEmptyResult() throws Exception {
        store();
        // Upper-case input still finds Shaker 700 ml, so the match ignores case.
        String screen = run("type et_buscar SHAKER");
        assertShows(screen, "Shaker 700 ml");
        assertFalse(screen.contains("Creatina") || screen.contains("Pack volumen"));
        assertShows(run("type et_buscar zzz"), "Sin resultados para “zzz”.", "Borrar búsqueda");
        screen = run("click btn_retry");
        assertShows(screen, "Creatina 300 g", "Pack volumen");
        // et_buscar missing from the screen text means the field was emptied.
        assertFalse(screen.contains("et_buscar"));
    }

    @Test
    public void interestIsRecordedByTheServer() throws Exception {
        store();
        assertShows(run("click-text Planes", "click btn_interes"), "¡Enviado! Te contactaremos");
        JSONArray sent = device.server.data().getJSONArray("intenciones");
        // The server records the interest as a message naming the chosen plan.
        assertEquals("Me interesa: Anual", sent.getJSONObject(sent.length() - 1).getString("mensaje"));
    }
}
