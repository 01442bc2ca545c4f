package unnamed;

import android.content.Context;
import android.util.Log;

import com.cyvivia.arcg.db.AppDb;
import com.cyvivia.arcg.db.CacheEntry;

import org.json.JSONObject;

/**
 * The pending order in the Room cache: read and written off the main thread, the order (or null)
 * then handed to the callback's onResponse on the main thread.
 */
public final class PendingOrderStore {

    /**
     * No entry, a null json and a read or parse failure all reach the callback as null.
     */
    public static void observe(Context ctx, String key, ResponseCallback callback) {
        // The application context is kept, so the background work holds no activity.
        Context app = ctx.getApplicationContext();
        run(() -> {
            CacheEntry entry = AppDb.get(app).cacheDao().get(key);
            return entry == null || entry.json == null ? null : new JSONObject(entry.json);
        }, key, callback);
    }

    /**
     * The order is stored as text with the current time. The callback gets the same object back,
     * or null if the write failed.
     */
    public static void save(Context ctx, String key, JSONObject json, ResponseCallback callback) {
        Context app = ctx.getApplicationContext();
        run(() -> {
            CacheEntry entry = new CacheEntry();
            entry.clave = key;
            entry.json = json.toString();
            entry.actualizado = System.currentTimeMillis();
            AppDb.get(app).cacheDao().put(entry);
            return json;
        }, key, callback);
    }

    // On the cache's one thread, so a save, a read and StartupTask's drop run in order.
    private static void run(java.util.concurrent.Callable<JSONObject> work, String key, ResponseCallback callback) {
        BootstrapSync.executor.execute(() -> {
            JSONObject value = null;
            try {
                value = work.call();
            } catch (Exception e) {
                Log.e("ArcgCache", "caché falló para " + key, e);
            }
            JSONObject result = value;
            // The callback runs exactly once, on the main thread, even after a failure.
            ApiClient.MAIN.post(() -> callback.onResponse(result));
        });
    }
}
