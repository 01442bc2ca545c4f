/*
 * Covers routines from both sides: the seeded routine shown for today's weekday, with a tick that
 * survives an app restart, and the creation form with its checks and a full save. The weekday
 * comes from the system calendar, so the expected heading follows the day the test runs. Results
 * are read from the screen text and from the server's rutinas array, whose last entry is the newly
 * stored routine.
 */
package com.cyvivia.arcg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class RutinaTest extends JobTest {

    /**
     * Indexed by Calendar.DAY_OF_WEEK − 1, since Sunday is 1: a Wednesday gives 4 − 1 = 3,
     * MIÉRCOLES, upper-cased as the day heading prints it.
     */
    static final String[] DIAS = {"DOMINGO", "LUNES", "MARTES", "MIÉRCOLES", "JUEVES", "VIERNES", "SÁBADO"};

    /** Opens the form from luis's empty Historial panel and fills block 1. */
    void openFormWithOneBlock() throws Exception {
        login("luis@arcg.test");
        // The chip labelled L sets block 1 to Monday, which is later stored as dia 1 and listed
        // under LUNES.
        run("click nav_item_1", "click btn_crear_rutina", "click box_elegir_ejercicio",
                "type et_buscar_ejercicio banca", "click-text Press de banca · Pecho", "click-text L",
                "click btn_agregar_ejercicio");
    }

    /** Taps day chip n (0 = Monday) of block 2; the chips have no id. */
    void chooseDayOfBlock2(int n) throws Exception {
        ((ViewGroup) device.find("row_dias_ejercicio#2")).getChildAt(n).performClick();
        // A raw performClick skips step(), which settles on its own, so the wait runs here. Chip n
        // of block 2 is stored as dia n + 1, so 3 becomes 4, JUEVES.
        device.settle();
    }

    @Test
    public void routineByDayAndTickStoredAcrossReload() throws Exception {
        String hoy = DIAS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
        login("ana@arcg.test");
        String screen = run("click-text Iron Gym", "click nav_item_1");
        assertShows(screen, "Fuerza 3 días", "Objetivo: Ganar fuerza", "// " + hoy + " · 0 de 3 completados",
                "tv_nombre: Press de banca", "tv_sets: 4 × 8-10");
        // Splitting on the label yields one more piece than its occurrences, so exactly one day
        // group must be shown.
        assertEquals(screen, 1, screen.split("tv_dia_label").length - 1);
        ViewGroup chips = (ViewGroup) device.find("chips");
        // Only the chip for today must use the primary text colour; every other chip must not.
        int on = device.current().getColor(R.color.btn_primario_texto);
        for (int i = 0; i < chips.getChildCount(); i++) {
            TextView chip = (TextView) chips.getChildAt(i);
            assertEquals(chip.getText().toString(), chip.getText().toString().equalsIgnoreCase(hoy),
                    chip.getCurrentTextColor() == on);
        }
        assertShows(run("click cb_done"), "// " + hoy + " · 1 de 3 completados");

        device.start(); // the app opened again routes on with the stored session
        // start() keeps the existing server, so the tick stored there is still read after the
        // relaunch.
        assertOn(MainActivity.class);
        assertShows(run("click nav_item_1"), "// " + hoy + " · 1 de 3 completados");
        assertTrue(((CheckBox) device.find("cb_done")).isChecked());
        assertFalse(((CheckBox) device.find("cb_done#2")).isChecked());
    }

    @Test
    public void formNeedsNameAndCompleteBlocks() throws Exception {
        openFormWithOneBlock();
        chooseDayOfBlock2(2);
        String screen = run("click btn_guardar_rutina");
        assertEquals("Ponle un nombre a la rutina", String.valueOf(((EditText) device.find("et_nombre")).getError()));
        assertFalse(screen, screen.contains("obligatorio")); // nothing sent, so no refusal

        // With a name given, block 2 still has a day but no exercise, so the form stays open and
        // the count stays at 1, meaning nothing was stored.
        screen = run("type et_nombre Fuerza", "click btn_guardar_rutina");
        assertOn(CrearRutinaActivity.class);
        assertShows(screen, "Elige el ejercicio y el día de cada bloque.");
        assertEquals(1, device.server.data().getJSONArray("rutinas").length());
    }

    @Test
    public void fullRoutineIsStoredAndShownOnReturn() throws Exception {
        openFormWithOneBlock();
        chooseDayOfBlock2(3);
        String screen = run("click box_elegir_ejercicio#2", "type et_buscar_ejercicio muerto",
                "click-text Peso muerto · Piernas", "type et_ejercicio_series 4", "type et_ejercicio_reps 8-10",
                "type et_nombre Fuerza básica", "type et_objetivo Subir marcas", "click btn_guardar_rutina",
                "click-text Todos");
        assertOn(MainActivity.class);
        assertShows(screen, "Fuerza básica", "Objetivo: Subir marcas", "// LUNES · 0 de 1 completados",
                "tv_nombre: Press de banca", "tv_sets: 4 × 8-10", "// JUEVES · 0 de 1 completados", "tv_nombre: Peso muerto");

        JSONArray all = device.server.data().getJSONArray("rutinas");
        JSONObject stored = all.getJSONObject(all.length() - 1);
        // The routine belongs to the logged-in account; its two items are Monday (dia 1) and
        // Thursday (dia 4, from chip index 3).
        assertEquals("c-luis", stored.getString("cuenta"));
        JSONArray items = stored.getJSONArray("items");
        assertEquals(2, items.length());
        assertEquals(1, items.getJSONObject(0).getInt("dia"));
        assertEquals(9, items.getJSONObject(1).getInt("ejercicio_id"));
        assertEquals(4, items.getJSONObject(1).getInt("dia"));
    }
}
