/*
 * Exercises QR check-in and the attendance screen through the UI, then checks what reached the
 * server data and the local Room queue. Each test logs in, plays steps such as scans and
 * connectivity changes, and then reads colours, texts and stored records. Database work runs on
 * BootstrapSync.executor and blocks on get(). The cleanup after each test empties the local cache
 * and queue, so marks from one test do not show up in the next.
 */
package com.cyvivia.arcg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvivia.arcg.db.AppDb;
import com.cyvivia.arcg.db.CacheEntry;
import com.cyvivia.arcg.db.CheckinQueueEntry;

import java.time.LocalDate;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import unnamed.BootstrapSync;
import unnamed.StartupTask;

public class CheckinTest extends JobTest {

    /** The Room database outlives the test: its cache and queue are emptied with the app's own actions 1 and 4. */
    @After
    public void emptyLocalData() throws Exception {
        // get() blocks until both actions have run, in order, on the executor, so the next test
        // cannot start while they are still running.
        BootstrapSync.executor.submit(() -> {
            new StartupTask(RuntimeEnvironment.getApplication(), 1).run();
            new StartupTask(RuntimeEnvironment.getApplication(), 4).run();
        }).get();
    }

    List<CheckinQueueEntry> queue() throws Exception {
        // Returns the pending check-ins as read on the executor; an empty list means nothing is
        // waiting to be sent.
        return BootstrapSync.executor.submit(() -> AppDb.get(RuntimeEnvironment.getApplication()).checkinQueueDao().pendientes()).get();
    }

    int statusColor() {
        return ((TextView) device.find("tv_status")).getCurrentTextColor();
    }

    /**
     * Colours are compared as resolved ints, so every expected colour resource goes through the
     * current activity.
     */
    int color(int res) {
        return device.current().getColor(res);
    }

    JSONObject lastStored() throws Exception {
        // The newest stored check-in is taken to be the last element of the server's asistencias
        // array.
        JSONArray all = device.server.data().getJSONArray("asistencias");
        return all.getJSONObject(all.length() - 1);
    }

    @Test
    public void scanningTheGymQrChecksIn() throws Exception {
        login("luis@arcg.test");
        String screen = run("click fab_carnet", "click btn_scan", "scan IRON-CHAMBERI");
        assertShows(screen, "tv_status: Activa", "tv_mensaje: ¡Hola, Luis! Tu membresía está al día");
        assertEquals(color(R.color.estado_al_dia_txt), statusColor());
        // The stored record carries the member's account and the green colour that matches the
        // active status.
        assertEquals("c-luis", lastStored().getString("cuenta"));
        assertEquals("green", lastStored().getString("color"));
    }

    @Test
    public void expiredWrongGymAndCancelledScan() throws Exception {
        login("marta@arcg.test");
        // Scanning a URL that ends in the gym code works like the plain code. An expired member's
        // check-in is still stored, with colour red.
        assertShows(run("click fab_carnet", "click btn_scan", "scan https://arcg.test/qr/iron-centro"),
                "tv_status: Vencida", "tv_mensaje: Tu membresía venció el");
        assertEquals(color(R.color.estado_vencido_txt), statusColor());
        assertEquals("red", lastStored().getString("color"));
        // Scanning another gym's code gives a mismatch message, and the status keeps the expired
        // colour.
        assertShows(run("click btn_escanear_de_nuevo", "scan PULSE-NORTE"),
                "tv_mensaje: Este código QR no corresponde a tu gimnasio.");
        assertEquals(color(R.color.estado_vencido_txt), statusColor());
        // A scan step with no code is how a cancelled scan is played.
        assertShows(run("click btn_escanear_de_nuevo", "scan"),
                "tv_status: Escaneo cancelado", "tv_mensaje: No se leyó ningún código. Intenta escanear de nuevo.");
    }

    @Test
    public void offlineCheckInIsQueuedAndSentLater() throws Exception {
        login("luis@arcg.test");
        assertShows(run("click fab_carnet", "offline", "click btn_scan", "scan IRON-CHAMBERI"),
                "tv_status: Guardado sin conexión", "tv_mensaje: Sin conexión. Tu asistencia quedó guardada");
        // Offline, exactly one mark is queued, holding the scanned gym code.
        List<CheckinQueueEntry> queued = queue();
        assertEquals(1, queued.size());
        assertEquals("IRON-CHAMBERI", queued.get(0).gymQr);

        // After going back online and scanning again, the queue is empty. The queued mark is found
        // on the server by its client uuid and must keep its original occurredAt, not the time it
        // was sent.
        assertShows(run("online", "click btn_escanear_de_nuevo", "scan IRON-CHAMBERI"), "tv_status: Activa");
        assertEquals(0, queue().size());
        JSONObject sent = null;
        JSONArray all = device.server.data().getJSONArray("asistencias");
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getString("uuid").equals(queued.get(0).clientUuid)) sent = all.getJSONObject(i);
        assertNotNull(sent);
        assertEquals(queued.get(0).occurredAt, sent.getString("ocurrido"));
    }

    /** The calendar cell of a day of the month is drawn as attended. */
    boolean attended(int day) {
        ViewGroup grid = (ViewGroup) device.find("grid_calendario");
        // The first seven cells are skipped. The first cell whose text equals the day number
        // decides the answer, and attended means its text is drawn in sobre_naranja.
        for (int i = 7; i < grid.getChildCount(); i++) {
            TextView tv = grid.getChildAt(i).findViewById(R.id.tv_dia);
            if (tv.getText().toString().equals(String.valueOf(day))) return tv.getCurrentTextColor() == color(R.color.sobre_naranja);
        }
        throw new AssertionError("no day " + day);
    }

    @Test
    public void attendanceShowsRecordsAndPendingMarks() throws Exception {
        login("luis@arcg.test");
        assertShows(run("offline", "click card_asistencias"), "== AsistenciaActivity",
                "tv_txt: No pudimos conectar. Revisa tu conexión e intenta de nuevo.", "btn_retry: Reintentar");
        // n occurrences of tv_fecha split the text into n + 1 pieces; here the three seeded
        // records give three rows.
        assertEquals(3, run("online", "click btn_retry").split("tv_fecha:").length - 1);

        // This adds a mark that stays pending; back then returns to the attendance screen.
        run("click btn_escanear", "offline", "click btn_scan", "scan IRON-CHAMBERI", "online");
        String screen = run("back");
        // Seeded records 2, 5 and 9 days ago, today's pending mark; nothing yesterday.
        LocalDate today = LocalDate.now();
        // month counts today's pending mark, then adds 1 for each seeded day 2, 5 or 9 days ago
        // that falls in this month. Yesterday has no record and must not be drawn. On the 6th, for
        // example, the days 2 and 5 back count and the day 9 back is in last month, so month is 3.
        int month = 1;
        for (int d : new int[]{0, 1, 2, 5, 9}) {
            LocalDate day = today.minusDays(d);
            if (day.getMonth() != today.getMonth()) continue;
            if (d > 1) month++;
            assertEquals(d != 1, attended(day.getDayOfMonth()));
        }
        // The 30-day and total counts stay at the three seeded records, so the pending mark is
        // counted only in the month. There are four rows: three records plus the pending one.
        assertShows(screen, "== AsistenciaActivity", "tv_stat_mes_n: " + month, "tv_stat_30d_n: 3", "tv_stat_total_n: 3",
                "tv_status: Pendiente de sincronizar");
        assertEquals(4, screen.split("tv_fecha:").length - 1);
    }

    @Test
    public void anEarlierMonthsMarkIsNeitherCountedNorDrawnThisMonth() throws Exception {
        login("luis@arcg.test");
        LocalDate old = LocalDate.now().minusMonths(2);
        CacheEntry e = new CacheEntry();
        // A mark two months old is written straight into the local cache under asistencia_local.
        e.clave = "asistencia_local";
        e.json = "{\"items\": {\"u1\": {\"ocurrido\": \"" + old + "T07:30:00+00:00\", \"local\": false}}}";
        BootstrapSync.executor.submit(() -> {
            AppDb.get(RuntimeEnvironment.getApplication()).cacheDao().put(e);
            return null;
        }).get();
        // Opened offline, this mark gives a month count of 0 and a dash for the total. The day of
        // the month it fell on is not drawn as attended in this month's grid.
        assertShows(run("offline", "click card_asistencias"), "tv_stat_mes_n: 0", "tv_stat_total_n: —");
        assertFalse(attended(old.getDayOfMonth()));
    }
}
