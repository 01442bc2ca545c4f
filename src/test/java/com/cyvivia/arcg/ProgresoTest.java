/*
 * Checks the progress screen through the user interface. Each test logs in as a seeded account,
 * plays steps that open the progress card, and compares the returned screen text with the expected
 * views. The save test also reads the server's in-memory progreso array. Expected dates come from
 * daysAgo, so they move with the current day just as the seeded records' ages do.
 */
package com.cyvivia.arcg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class ProgresoTest extends JobTest {

    /**
     * Formats today minus the given days as dd/MM/yyyy, the form the screen prints; 0 gives today,
     * which the save test expects as the newest record.
     */
    static String daysAgo(int days) {
        return LocalDate.now().minusDays(days).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    @Test
    public void cardsShowTheNewestRecordsAndTheMonthFilters() throws Exception {
        login("ana@arcg.test");
        // The gym is picked by its visible name before the card opens. The expected chip ▼ 2.3 is
        // 65.5 − 63.2 kg, and 23.2 is 63.2 / 1.65² ≈ 23.21.
        String screen = run("click-text Centro", "click card_progreso");
        // Seed records at Centro, 3 to 62 days old: 63.2 kg newest, 65.5 kg oldest, 165 cm.
        assertShows(screen, "tv_card_val: 63.2 kg", "tv_card_chip: ▼ 2.3", "tv_card_val: 24.1%",
                "tv_card_val: 23.2", "tv_spark_v: 63.2 kg (-2.3)", "tv_resumen_ultima: Último registro: " + daysAgo(3),
                "tv_fecha: " + daysAgo(17), "tv_fecha: " + daysAgo(62), "tv_notas: Evaluación inicial.");

        LocalDate old = LocalDate.now().minusDays(62);
        // Month names come from the app's own array, indexed from 0, so a record whose month value
        // is 3 uses entry 2, followed by the year.
        String month = device.current().getResources().getStringArray(R.array.asistencia_cal_meses)[old.getMonthValue() - 1]
                + " " + old.getYear();
        screen = run("click tv_selector_mes", "click-text " + month);
        assertShows(screen, "tv_selector_mes_txt: " + month, "tv_fecha: " + daysAgo(62), "tv_notas: Evaluación inicial.");
        // The 3-day and 62-day records are 59 days apart, so they never share a calendar month and
        // the newest one must be absent.
        assertFalse(screen, screen.contains(daysAgo(3)) || screen.contains("63.2 kg"));
    }

    @Test
    public void otherGymsRecordsOpenInADialog() throws Exception {
        login("ana@arcg.test");
        String screen = run("click-text Centro", "click card_progreso", "click btn_otros_gimnasios");
        assertShows(screen, "alertTitle: Registros en otros gimnasios", "tv_gimnasio_nombre: Pulse Fitness",
                "tv_fecha: " + daysAgo(150), "tv_peso: 67.0 kg", "tv_peso: 68.1 kg");
    }

    int records() {
        return device.server.data().optJSONArray("progreso").length();
    }

    @Test
    public void measuresOutOfRangeAreMarkedAndAValidOneIsStored() throws Exception {
        login("luis@arcg.test");
        run("click card_progreso");
        assertNull(device.find("btn_otros_gimnasios"));
        int before = records();
        // 400 kg is above the 20 to 350 kg range, so the form keeps an error on et_peso and sends
        // nothing.
        run("click btn_registrar", "type et_peso 400", "click btn_guardar_progreso");
        assertEquals("El peso debe estar entre 20 y 350 kg", String.valueOf(((EditText) device.find("et_peso")).getError()));
        // A comma decimal is accepted (it is stored as 81.5 below), while a 5 cm waist fails the
        // 10 to 300 range check.
        run("type et_peso 81,5", "click tv_toggle_perimetros", "type et_cintura 5", "click btn_guardar_progreso");
        assertEquals("Ingresa un valor entre 10 y 300", String.valueOf(((EditText) device.find("et_cintura")).getError()));
        assertOn(RegistrarProgresoActivity.class);
        // Both refusals left the form open and added no record to the server.
        assertEquals(before, records());

        String screen = run("type et_cintura 88", "click btn_guardar_progreso");
        assertOn(MainActivity.class);
        JSONArray all = device.server.data().optJSONArray("progreso");
        JSONObject stored = all.getJSONObject(all.length() - 1);
        assertEquals(before + 1, all.length());
        assertEquals(81.5, stored.getDouble("peso_kg"), 0);
        assertEquals(88, stored.getJSONObject("medidas").getDouble("cintura"), 0);
        assertShows(screen, "tv_card_val: 81.5 kg", "tv_resumen_ultima: Último registro: " + daysAgo(0), "tv_val: 88cm");
    }
}
