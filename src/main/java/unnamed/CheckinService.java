/*
 * Posts a scanned check-in to /api/socio/checkin and reports the answer through a
 * CheckinStatusListener. In onError, status 0 means no connection: the check-in becomes a queue
 * row, is marked local in the cached JSON, and the listener is told offline. start reads the
 * queue, and send posts its rows in turn, each one chained from the completion of the previous.
 * Database work runs on BootstrapSync.executor.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.cyvivia.arcg.db.AppDb;
import com.cyvivia.arcg.db.CacheEntry;
import com.cyvivia.arcg.db.CheckinQueueEntry;

import java.util.List;

import org.json.JSONObject;

/**
 * Sends check-ins to the server. Without connection the check-in waits in checkin_queue and a
 * pending mark goes into the "asistencia_local" cache entry; start sends the queue later.
 */
public final class CheckinService {

    public static void submitCheckin(Context ctx, String uuid, String qrCode, String timestamp,
                                     String idOrg, CheckinStatusListener listener) {
        // The application context is what the background lambdas keep, since they may run after
        // the calling screen is gone.
        Context appCtx = ctx.getApplicationContext();
        ApiClient.request(ctx, "POST", "/api/socio/checkin", body(uuid, qrCode, timestamp, idOrg), null,
                new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                listener.onStatus(AppUtils.optStr(json, "color"), AppUtils.optStr(json, "tipo_vencimiento"),
                        AppUtils.optStr(json, "mensaje"), false);
                // Online again: what waits in the queue goes now too.
                BootstrapSync.executor.execute(() -> start(appCtx));
            }

            @Override
            public void onError(int status, JSONObject body) {
                // A nonzero status is a server answer, shown as is and not queued; only status 0
                // queues.
                if (status != 0) {
                    listener.onStatus(AppUtils.optStr(body, "color"), null, AppUtils.optStr(body, "message"), false);
                    return;
                }
                // Sin conexión: a la cola, con una marca local pendiente.
                BootstrapSync.executor.execute(() -> {
                    try {
                        CheckinQueueEntry e = new CheckinQueueEntry();
                        e.clientUuid = uuid;
                        e.gymQr = qrCode;
                        e.occurredAt = timestamp;
                        e.organizacionUuid = idOrg;
                        e.creadoEn = System.currentTimeMillis();
                        AppDb db = AppDb.get(appCtx);
                        db.checkinQueueDao().put(e);
                        // local true marks the check-in as pending, keyed by its clientUuid.
                        mark(db, e, true, null, null);
                    } catch (Exception ex) {
                        Log.e("ArcgCheckinSync", "encolar falló", ex);
                    }
                });
                // The listener hears offline right away; the background insert may not have run
                // yet.
                listener.onStatus(null, null, null, true);
            }
        });
    }

    /** Sends the queued check-ins, oldest first, one after the other. Runs off the main thread. */
    public static void start(Context ctx) {
        try {
            List<CheckinQueueEntry> pendientes = AppDb.get(ctx).checkinQueueDao().pendientes();
            // An empty queue sends nothing; otherwise sending starts with the first row pendientes
            // returns.
            if (!pendientes.isEmpty()) send(ctx, pendientes, 0);
        } catch (Exception e) {
            Log.e("ArcgCheckinSync", "leer cola falló", e);
        }
    }

    static void send(Context ctx, List<CheckinQueueEntry> pendientes, int i) {
        // i stays in bounds: start passes 0 on a non-empty list, and done passes i + 1 only when
        // it is below size.
        CheckinQueueEntry e = pendientes.get(i);
        ApiClient.request(ctx, "POST", "/api/socio/checkin",
                body(e.clientUuid, e.gymQr, e.occurredAt, e.organizacionUuid), null, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // On success the mark gets the server's color and no status.
                done(AppUtils.optStr(json, "color"), null);
            }

            // On status 0 done is not called, so this row stays queued and later rows wait for the
            // next start. A server error still removes the row, marking it red with status error.
            @Override
            public void onError(int status, JSONObject body) {
                // Still offline: the rest stays queued for the next start.
                if (status != 0) done("red", "error");
            }

            void done(String color, String status) {
                BootstrapSync.executor.execute(() -> {
                    try {
                        AppDb db = AppDb.get(ctx);
                        // Delete and mark share one try. If either throws, it is logged and the
                        // chain still goes on to the next row.
                        db.checkinQueueDao().borrar(e);
                        mark(db, e, false, color, status);
                    } catch (Exception ex) {
                        Log.e("ArcgCheckinSync", "borrar de la cola falló", ex);
                    }
                    // The next row is sent only from here, so requests go one after another.
                    if (i + 1 < pendientes.size()) send(ctx, pendientes, i + 1);
                });
            }
        });
    }

    /**
     * Direct and queued check-ins share this body, so a queued one still carries its original
     * occurred time.
     */
    static JSONObject body(String uuid, String qrCode, String timestamp, String idOrg) {
        JSONObject body = new JSONObject();
        try {
            body.put("client_uuid", uuid);
            body.put("codigo_qr", qrCode);
            body.put("ocurrido", timestamp);
            body.put("organizacion_uuid", idOrg);
        } catch (Exception ignored) {
        }
        return body;
    }

    /** Writes the local mark of a check-in into "asistencia_local": {"items": {uuid: mark}}. */
    static void mark(AppDb db, CheckinQueueEntry e, boolean local, String color, String status) throws Exception {
        // Read-modify-write of the whole entry; a missing entry or null json starts from an empty
        // object.
        CacheEntry entry = db.cacheDao().get("asistencia_local");
        JSONObject json = entry == null || entry.json == null ? new JSONObject() : new JSONObject(entry.json);
        JSONObject items = json.optJSONObject("items");
        if (items == null) {
            items = new JSONObject();
            json.put("items", items);
        }
        // An existing mark for this uuid is updated in place and keeps its ocurrido; a new one
        // starts with occurredAt.
        JSONObject m = items.optJSONObject(e.clientUuid);
        if (m == null) {
            m = new JSONObject().put("ocurrido", e.occurredAt);
            items.put(e.clientUuid, m);
        }
        m.put("local", local);
        // Null color or status keeps any earlier value, e.g. a queued mark then a success with
        // color green gives local false, color green.
        if (color != null) m.put("color", color);
        if (status != null) m.put("status", status);
        CacheEntry out = new CacheEntry();
        out.clave = "asistencia_local";
        out.json = json.toString();
        out.actualizado = System.currentTimeMillis();
        db.cacheDao().put(out);
    }
}
