/*
 * Covers the gym routes after login. An account with two gyms picks one from a list. An account
 * with none browses gyms, with and without location, and sends a join request whose approval leads
 * to the dashboard. discover() logs in the no-gym account and opens the search, which is the
 * common start of two tests.
 */
package com.cyvivia.arcg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class GymsTest extends JobTest {

    String discover() throws Exception {
        login("sofia@arcg.test");
        assertOn(SinGimnasioActivity.class);
        String screen = run("click btn_buscar");
        assertOn(DiscoverGymActivity.class);
        return screen;
    }

    @Test
    public void twoGymAccountPicksItsGym() throws Exception {
        // With two gyms, login lands on a list that shows each gym's area and membership badge.
        assertShows(login("ana@arcg.test"), "tv_nombre: Iron Gym", "tv_meta: Centro", "tv_badge: Activa",
                "tv_nombre: Pulse Fitness", "tv_meta: Norte", "tv_badge: Por vencer");
        run("click btn_otro_gym");
        assertOn(DiscoverGymActivity.class);
        run("back");
        // click-text picks a row by its visible text, here the gym's name.
        String screen = run("click-text Pulse Fitness");
        assertOn(MainActivity.class);
        assertShows(screen, "tv_gym: Pulse Fitness", "tv_sub: Norte", "tv_status: Por vencer");
    }

    @Test
    public void nearbyGymsWithDistancesAndSearch() throws Exception {
        discover();
        // No fix yet: all gyms, no distances; the first fix reloads with coordinates.
        String screen = run("grant");
        assertShows(screen, "Costa Fit", "Zen Box");
        assertFalse(screen, screen.contains(" km"));
        // A fix at these coordinates reloads the list with distances to one decimal, and Costa Fit
        // is no longer listed.
        screen = run("location 40.4168 -3.7038");
        assertShows(screen, "tv_distancia: 0.0 km", "tv_distancia: 1.7 km", "tv_distancia: 2.0 km", "tv_distancia: 4.1 km");
        assertFalse(screen, screen.contains("Costa Fit"));
        // A query with surrounding spaces still matches the area Norte. IRON matches in any case
        // and shows the addresses of both Iron Gym rows.
        screen = run("type et_buscar  norte ");
        assertShows(screen, "tv_nombre: Pulse Fitness", "4.1 km");
        assertFalse(screen, screen.contains("Iron Gym"));
        assertShows(run("type et_buscar IRON"), "Calle Mayor 12", "Calle de Santa Engracia 40");
        assertShows(run("type et_buscar piscina"), "tv_txt: Ningún gimnasio coincide con tu búsqueda.");
    }

    @Test
    public void deniedLocationListsAllAndARequestMovesTheAccountOn() throws Exception {
        discover();
        // Denying location lists all four gyms without distances.
        String screen = run("deny");
        assertShows(screen, "Iron Gym", "Pulse Fitness", "Zen Box", "Costa Fit");
        assertFalse(screen, screen.contains(" km"));
        screen = run("click-text Zen Box");
        assertOn(GymDetailActivity.class);
        assertShows(screen, "tv_nombre: Zen Box", "tv_sede: Retiro", "Calle de Alcalá 95");
        // After sending, the button is disabled and the server holds exactly one request, carrying
        // the gym's uuid.
        assertShows(run("click btn_solicitar"), "tv_estado: Solicitud enviada. Zen Box te contactará pronto.");
        assertFalse(device.find("btn_solicitar").isEnabled());
        JSONArray requests = device.server.data().getJSONArray("solicitudes");
        assertEquals(1, requests.length());
        JSONObject request = requests.getJSONObject(0);
        assertEquals("g-zen-retiro", request.getString("gimnasio_uuid"));
        // Still no gym: the no-gym screen stays; once approved it moves on to the dashboard.
        run("back", "back");
        assertOn(SinGimnasioActivity.class);
        // After approval, opening the search and going back is enough to land on the dashboard for
        // the approved gym.
        device.server.approveRequests("sofia@arcg.test");
        run("click btn_buscar", "back");
        assertOn(MainActivity.class);
        assertShows(device.screen(), "tv_gym: Zen Box");
    }
}
