/*
 * Walks the sign-up screen's two paths, a plain account and joining a gym with its code, plus the
 * back navigation between its choice and form views. Outcomes are checked by which views are shown
 * and by the server's cuentas and socios arrays, found by email with account().
 */
package com.cyvivia.arcg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class SignupTest extends JobTest {

    /**
     * Searches the server's accounts for an exact email match; it returns null when none matches,
     * which proves a refused sign-up stored nothing.
     */
    JSONObject account(String email) throws Exception {
        JSONArray all = device.server.data().getJSONArray("cuentas");
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getString("email").equals(email)) return all.getJSONObject(i);
        return null;
    }

    /**
     * find only returns views that are shown, so a hidden view counts as absent.
     */
    boolean shown(String id) {
        return device.find(id) != null;
    }

    @Test
    public void accountPathCreatesAnAccountThatLogsIn() throws Exception {
        // android:button1 is the date dialog's positive button, which accepts the picker's
        // starting date.
        run("click btn_signup", "click btn_choice_account", "type et_acc_first Eva", "type et_acc_last Gómez",
                "type et_acc_email eva@arcg.test", "type et_acc_pass arcg1234", "click et_acc_birth", "click android:button1");
        String screen = run("click btn_acc_enviar");
        assertTrue(screen, shown("ok_view"));
        // The picker opens 18 years back; the server got that date.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 18;
        // The date is stored as yyyy-MM-dd, so only the year prefix is compared.
        assertTrue(account("eva@arcg.test").getString("fecha_nacimiento").startsWith(year + "-"));
        run("click btn_tologin");
        assertOn(LoginActivity.class);
        login("eva@arcg.test");
        assertOn(SinGimnasioActivity.class);
    }

    @Test
    public void takenEmailShowsTheServerMessageAndBackReturnsToTheChoice() throws Exception {
        run("click btn_signup", "click btn_choice_account", "type et_acc_first Otra",
                "type et_acc_email ana@arcg.test", "type et_acc_pass secreto1");
        assertShows(run("click btn_acc_enviar"), "tv_acc_err: Este correo ya está registrado.");
        assertFalse(shown("ok_view"));
        // Back first leaves the account form for the choice view. The QR form behaves the same
        // with both back and its own button, and back from the choice view leaves for login.
        run("back");
        assertTrue(shown("choice_view") && !shown("account_form_view"));
        run("click btn_choice_qr", "back");
        assertTrue(shown("choice_view") && !shown("form_view"));
        run("click btn_choice_qr", "click btn_back");
        assertTrue(shown("choice_view"));
        run("back");
        assertOn(LoginActivity.class);
    }

    @Test
    public void qrPathWithAScannedCodeMakesAMember() throws Exception {
        run("click btn_signup", "click btn_choice_qr", "type et_code NO-EXISTE", "type et_first Hugo",
                "type et_last Vidal", "type et_wa +34 622 000 000", "type et_email hugo@arcg.test", "type et_pass secreto1");
        assertShows(run("click btn_enviar"), "tv_err: El código no corresponde a ningún gimnasio.");
        // An unknown code is refused before any account is created.
        assertNull(account("hugo@arcg.test"));
        // A scanned link gives its last segment, upper-cased.
        assertShows(run("click btn_scan", "scan https://arcg.test/unete/iron-centro"), "et_code: IRON-CENTRO");
        run("click btn_enviar");
        assertTrue(shown("ok_view"));
        JSONObject hugo = account("hugo@arcg.test");
        assertEquals("+34 622 000 000", hugo.getString("whatsapp"));
        JSONArray members = device.server.data().getJSONArray("socios");
        JSONObject last = members.getJSONObject(members.length() - 1);
        // The membership links the new account's uuid to the gym named by the scanned code,
        // IRON-CENTRO.
        assertEquals(hugo.getString("uuid"), last.getString("cuenta"));
        assertEquals("org-iron-centro", last.getString("organizacion_uuid"));
    }
}
