package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cyvivia.arcg.db.AppDb;
import com.cyvivia.arcg.db.CacheEntry;

import org.json.JSONObject;

/** Reads a cache entry off the main thread and answers loadAsistencia(json, time) on it. */
public final class LocalDataLoader {

    public static void load(Context ctx, String key, ResponseCallback callback) {
        // The background task uses the application context instead of ctx, so it holds no
        // reference to the calling screen.
        Context appCtx = ctx.getApplicationContext();
        BootstrapSync.executor.execute(() -> {
            JSONObject json = null;
            long time = 0;
            try {
                CacheEntry e = AppDb.get(appCtx).cacheDao().get(key);
                if (e != null) {
                    time = e.actualizado;
                    if (e.json != null) json = new JSONObject(e.json);
                }
            } catch (Exception ex) {
                // Any read or parse failure is logged and the callback still runs with what was
                // read before it. For example, an entry with unparsable json text arrives as null
                // with its actualizado time.
                Log.e("ArcgCache", "get falló para " + key, ex);
            }
            // Final copies for the lambda posted to the main looper. The callback always runs
            // there, never on the executor thread.
            final JSONObject result = json;
            final long actualizado = time;
            new Handler(Looper.getMainLooper()).post(() -> callback.loadAsistencia(result, actualizado));
        });
    }
}
