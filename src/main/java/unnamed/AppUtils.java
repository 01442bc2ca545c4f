package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import androidx.profileinstaller.ProfileInstaller;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Small helpers for JSON strings, dates, scanned codes and remote images; the app's stored locales
 * and its ART profile.
 */
public class AppUtils {
    /** Diagnostics that log nothing (variant 16). */
    public static final InstallDiagnostics emptyDiagnostics = new ProfileInstallerCallback(16);

    /** Bitmaps already fetched, by URL. */
    public static final Map<String, Object> imageCache = new ConcurrentHashMap<>();

    /** The string under key; empty when the object is null or the key is missing or null. */
    public static String optStr(JSONObject o, String key) {
        // isNull is checked first because optString would return the text "null" for a JSON null.
        return o == null || o.isNull(key) ? "" : o.optString(key, "");
    }

    /**
     * These aliases all return what optStr returns.
     */
    public static String optString(JSONObject o, String key) {
        return optStr(o, key);
    }

    public static String getString(JSONObject o, String key) {
        return optStr(o, key);
    }

    public static String getJsonString(JSONObject o, String key) {
        return optStr(o, key);
    }

    public static String jsonString(JSONObject o, String key) {
        return optStr(o, key);
    }

    public static String readString(JSONObject o, String key) {
        return optStr(o, key);
    }

    /** True when the text starts with a yyyy-MM-dd date. */
    public static boolean isValidDate(String s) {
        // Only the shape is checked: "2026-13-45" still passes.
        return s != null && s.matches("^\\d{4}-\\d{2}-\\d{2}.*");
    }

    /** "2026-03-05..." reads "05/03/2026"; anything else is returned as it is. */
    public static String formatDate(String iso) {
        if (!isValidDate(iso)) return iso == null ? "" : iso;
        // Slices fixed positions: "2026-03-05T10:00" gives "05/03/2026"; the time part is dropped.
        return iso.substring(8, 10) + "/" + iso.substring(5, 7) + "/" + iso.substring(0, 4);
    }

    /** The text after the last '/', so a scanned URL gives its code. */
    public static String getLastPathSegment(String s) {
        // s must not be null.
        String t = s.trim();
        while (t.endsWith("/")) t = t.substring(0, t.length() - 1);
        // Trailing slashes are stripped first: "a/b/ABC/" gives "ABC"; text without '/' comes back
        // whole, trimmed.
        return t.substring(t.lastIndexOf('/') + 1);
    }

    public static String parseScannedCode(String s) {
        return getLastPathSegment(s);
    }

    /** Fetches the image off the main thread, shows it and then runs onLoaded; failures leave the view as it is. */
    public static void loadImage(ImageView iv, String url, Runnable onLoaded) {
        if (url == null || url.isEmpty()) return;
        // A path starting with '/' is resolved against the API base URL.
        String full = url.startsWith("/") ? ApiClient.baseUrl(iv.getContext()) + url : url;
        // The cache is keyed by the URL as given, before the base URL is prepended.
        Object cached = imageCache.get(url);
        // A cached bitmap is shown at once on the calling thread, with no network use.
        if (cached != null) {
            iv.setImageBitmap((Bitmap) cached);
            if (onLoaded != null) onLoaded.run();
            return;
        }
        // Counted like API requests, so inFlight() also covers image loads.
        ApiClient.IN_FLIGHT.incrementAndGet();
        ApiClient.EXECUTOR.execute(() -> {
            Bitmap bmp = null;
            try (InputStream in = new URL(full).openStream()) {
                // decodeStream gives null for data that is not an image; any exception also leaves
                // bmp null.
                bmp = BitmapFactory.decodeStream(in);
            } catch (Exception ignored) {
            }
            Bitmap loaded = bmp;
            ApiClient.MAIN.post(() -> {
                ApiClient.IN_FLIGHT.decrementAndGet();
                // A failed load is not cached, so the next call tries again.
                if (loaded == null) return;
                imageCache.put(url, loaded);
                iv.setImageBitmap(loaded);
                if (onLoaded != null) onLoaded.run();
            });
        });
    }

    /** Language tags the app stored for itself, "" when none. */
    public static String readLocales(Context context) {
        return context.getSharedPreferences("app_locales", Context.MODE_PRIVATE).getString("locales", "");
    }

    /** Writes the app's baseline profile for ART, when the device and the app have one. */
    public static void writeProfile(Context context, DefaultConfig config, InstallDiagnostics diagnostics,
            boolean force) {
        ProfileInstaller.writeProfile(context);
    }
}
