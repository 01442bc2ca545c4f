/*
 * Each request reads the token and the active organization from the session prefs on the calling
 * thread. It then runs the HTTP call on a shared pool and posts the result to the main looper.
 * IN_FLIGHT counts the work between queuing and delivery, and loadImage uses it too. A 401 or 403
 * on a request sent with a token can set SESSION_STATE before onError runs.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.cyvivia.arcg.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Talks JSON to the API server. Requests run on a background pool and answer on the main
 * thread; the base URL is the "arcg.api" system property, else R.string.api_base_url.
 */
public final class ApiClient {

    /**
     * Four workers, so a fifth request made at the same time waits in the pool's queue.
     */
    public static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);
    /**
     * Incremented on the caller thread before queuing and decremented on the main thread just
     * before the callback, so the count includes requests still waiting in the queue.
     */
    public static final AtomicInteger IN_FLIGHT = new AtomicInteger();
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static int inFlight() {
        return IN_FLIGHT.get();
    }

    public static String baseUrl(Context ctx) {
        return System.getProperty("arcg.api", ctx.getString(R.string.api_base_url));
    }

    public static void request(Context ctx, String method, String path, JSONObject body, Object extra,
                               ResponseCallback callback) {
        Context app = ctx.getApplicationContext();
        SharedPreferences prefs = GymSessionHelper.getPrefs(app);
        String url = baseUrl(app) + path;
        // Both values are read before queuing, so a logout during the call does not change the
        // headers this request sends.
        String token = prefs.getString("token", null);
        String org = prefs.getString("org_activa", null);
        IN_FLIGHT.incrementAndGet();
        EXECUTOR.execute(() -> {
            int status = 0;
            JSONObject json = new JSONObject();
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(8000);
                conn.setReadTimeout(15000);
                conn.setRequestMethod(method);
                conn.setRequestProperty("Accept", "application/json");
                if (token != null) conn.setRequestProperty("Authorization", "Bearer " + token);
                if (org != null) conn.setRequestProperty("X-Organizacion", org);
                if (body != null) {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                status = conn.getResponseCode();
                // HttpURLConnection throws on getInputStream for 4xx and 5xx, so error bodies come
                // from getErrorStream, which may be null.
                InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                String text = in == null ? "" : read(in);
                conn.disconnect();
                // A blank body keeps the empty JSONObject, so callbacks never receive null.
                if (!text.trim().isEmpty()) json = new JSONObject(text);
            } catch (IOException e) {
                // Network and timeout failures report status 0, which goes to onError.
                status = 0;
            } catch (Exception e) {
                // An answer that is not a JSON object keeps the status with an empty body.
            }
            int code = status;
            JSONObject answer = json;
            MAIN.post(() -> {
                IN_FLIGHT.decrementAndGet();
                if (code >= 200 && code < 300) {
                    callback.onSuccess(answer);
                    return;
                }
                // The server tells a closed session, a deleted account or an inactive member apart.
                String codigo = answer.optString("codigo");
                // Only requests that sent a token can change the session state. For example, a 401
                // or 403 with codigo cuenta_eliminada gives 2, socio_inactivo gives 3, a bare 401
                // gives 1, and a bare 403 gives 0, which changes nothing.
                if (token != null && (code == 401 || code == 403)) {
                    int state = "cuenta_eliminada".equals(codigo) ? 2 : "socio_inactivo".equals(codigo) ? 3
                            : code == 401 ? 1 : 0;
                    if (state != 0) GymSessionHelper.SESSION_STATE.setValue(state);
                }
                // onError runs after any state change, for every status outside 200–299, including
                // 0.
                callback.onError(code, answer);
            });
        });
    }

    public static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        // Reads until read returns -1 at the end of the stream.
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        in.close();
        return buf.toString("UTF-8");
    }
}
