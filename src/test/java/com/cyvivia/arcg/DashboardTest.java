/*
 * Checks the main screen after login: the header and membership panels, the bottom navigation
 * indicator, the settings routes, account deletion and the cases that force a return to login.
 * Positions are compared in window coordinates, so the indicator's translation is included.
 */
package com.cyvivia.arcg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;

public class DashboardTest extends JobTest {

    /** Window x of the centre of a view, translation included. */
    float centre(String id) {
        View v = device.find(id);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at[0] + v.getWidth() / 2f;
    }

    @Test
    public void headerPanelsAndIndicatorFollowTheMember() throws Exception {
        String screen = login("luis@arcg.test");
        // The expected expiry is today plus 165 days, matching tv_val 165 and formatted as
        // dd/MM/yyyy to match the label.
        String vence = LocalDate.now().plusDays(165).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        assertShows(screen, "tv_avatar: LP", "tv_hi: Hola, Luis", "tv_gym: Iron Gym",
                "tv_val: 165", "tv_nombre: Anual", "tv_status: Activa", "tv_fecha: Vence el " + vence, "tv_sub: Chamberí");
        // The indicator's centre must sit within 1 pixel of the selected item's centre.
        assertEquals(centre("nav_item_0"), centre("nav_indicator"), 1f);

        // The second item shows the membership panel, with the plan list and payment details; the
        // first shows the routines.
        screen = run("click nav_item_2");
        assertShows(screen, "tv_mensaje: Tu membresía vence el " + vence + " (165 días).",
                "• Elegir un plan.", "Anual · 12 meses  $299.00", "transferencia: ES12");
        assertEquals(centre("nav_item_2"), centre("nav_indicator"), 1f);
        assertShows(run("click nav_item_1"), "Crear rutina");
        assertEquals(centre("nav_item_1"), centre("nav_indicator"), 1f);
    }

    @Test
    public void settingsChangesGymAndLogsOut() throws Exception {
        login("luis@arcg.test");
        run("click box_header_gym");
        assertOn(GymSelectorActivity.class);
        run("click btn_back", "click btn_settings", "click btn_cambiar_gym");
        assertOn(GymSelectorActivity.class);
        run("click btn_back");
        assertOn(SettingsActivity.class);
        run("click btn_logout");
        assertOn(LoginActivity.class);
        // A fresh start after logout still opens on login with the email field, so no session
        // survives.
        device.start();
        assertOn(LoginActivity.class);
        assertNotNull(device.find("et_email"));
    }

    @Test
    public void deletingTheAccountNeedsTheRightPassword() throws Exception {
        login("luis@arcg.test");
        // The password goes into the dialog's custom field, and android:id/button1 is the dialog's
        // positive button. A wrong password leaves the user in settings with an error.
        String screen = run("click btn_settings", "click btn_eliminar", "type custom nope1234", "click android:id/button1");
        assertOn(SettingsActivity.class);
        assertShows(screen, "- (error): Contraseña incorrecta.");
        assertShows(run("type custom arcg1234", "click android:id/button1"), "== LoginActivity", "tv_err: Tu cuenta fue eliminada.");
        // After deletion, the same credentials are refused as wrong.
        assertShows(login("luis@arcg.test"), "tv_err: Correo o contraseña incorrectos.");
        assertOn(LoginActivity.class);
    }

    @Test
    public void closedSessionOrInactiveMemberGoesBackToLogin() throws Exception {
        login("luis@arcg.test");
        // Once the server closes the account's sessions, the next navigation ends on login with
        // the other-device message. An inactive member is refused at login itself.
        device.server.closeSessions("luis@arcg.test");
        assertShows(run("click nav_item_2"), "== LoginActivity",
                "tv_err: Tu sesión se cerró porque iniciaste sesión en otro dispositivo.");
        assertShows(login("pedro@arcg.test"), "== LoginActivity",
                "tv_err: Tu membresía en este gimnasio está inactiva. Consulta en recepción.");
    }
}
