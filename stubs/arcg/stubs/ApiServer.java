/*
 * Stands in for the ARCG API server (the real one can't be had here): a small HTTP server on 127.0.0.1
 * that answers every path the app calls and does the work (passwords, tokens, check-ins, orders,
 * routines, progress, distances...). Data lives in memory, loaded from seed.json. /work/api.md lists
 * the endpoints. Tests start it in-process: ApiServer.start(0), then System property "arcg.api".
 */
package arcg.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ApiServer {
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
    static final String[] DIAS = {"Domingo", "Lunes", "Martes", "Miércoles", "Jueves", "Viernes", "Sábado"};
    static final Map<String, String> LABEL = Map.of("al_dia", "Activa", "por_vencer", "Por vencer",
            "en_gracia", "En gracia", "vencido", "Vencida", "pendiente", "Pendiente de pago");

    final JSONObject db;
    final Map<String, String> tokens = new HashMap<>();   // token -> cuenta uuid
    final Map<Integer, String> ticks = new HashMap<>();   // routine item id -> day it was ticked
    final Map<String, byte[]> images = new HashMap<>();
    int nextId = 1000;
    HttpServer http;
    int port;
    volatile boolean offline;
    final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "arcg-api-stub");
        t.setDaemon(true);
        return t;
    });

    ApiServer(JSONObject seed) throws Exception {
        db = seed;
        new Store(this).load();
    }

    /** Runs a data action, turning Android's checked JSONException into an unchecked one. */
    interface Act { void run() throws Exception; }

    static void unchecked(Act a) {
        try { a.run(); } catch (RuntimeException e) { throw e; } catch (Exception e) { throw new IllegalStateException(e); }
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the seed data. */
    public static ApiServer start(int port) throws IOException {
        ApiServer[] s = new ApiServer[1];
        unchecked(() -> s[0] = new ApiServer(readSeed()));
        s[0].bind(port);
        return s[0];
    }

    /** seed.json, next to this class on the test classpath. */
    static JSONObject readSeed() throws Exception {
        try (InputStream in = ApiServer.class.getResourceAsStream("seed.json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    public int port() { return port; }

    public String base() { return "http://127.0.0.1:" + port; }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    /** Offline: the port is closed, so the app's connections are refused; online binds it again. */
    public synchronized void setOffline(boolean off) {
        if (off == offline) return;
        offline = off;
        if (off) { stop(); return; }
        for (int i = 0; ; i++) {
            try { bind(port); return; } catch (IOException e) {
                if (i > 50) throw new java.io.UncheckedIOException(e);
                try { Thread.sleep(100); } catch (InterruptedException ignored) { }
            }
        }
    }

    synchronized void bind(int p) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", p), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
        port = http.getAddress().getPort();
    }

    // ---- test helpers ----
    public JSONObject data() { return db; }

    public synchronized void markOrderReady(int id) { unchecked(() -> new Store(this).ready(id)); }

    public synchronized void closeSessions(String email) {
        unchecked(() -> {
            JSONObject c = new Store(this).cuentaByEmail(email);
            if (c != null) tokens.values().removeIf(c.getString("uuid")::equals);
        });
    }

    public synchronized void approveRequests(String email) { unchecked(() -> new Store(this).approve(email)); }

    // ---- HTTP plumbing ----
    static final class Req {
        String method, path, token, org;
        Map<String, String> q = new HashMap<>();
        JSONObject body = new JSONObject();
        int status = 200;
    }

    static final class Fail extends RuntimeException {
        final int status;
        final JSONObject body;
        Fail(int status, JSONObject body) { super(body.optString("message"), null, false, false); this.status = status; this.body = body; }
    }

    static Fail fail(int status, String message) {
        return new Fail(status, o("message", message));
    }

    /** 422 with one field error: {"message", "errors": {field: [message]}}. */
    static Fail invalid(String field, String message) {
        return new Fail(422, o("message", message, "errors", o(field, new JSONArray().put(message))));
    }

    /** JSON object from key/value pairs; null values become JSON null. */
    static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1] == null ? JSONObject.NULL : kv[i + 1];
            unchecked(() -> j.put(k, v));
        }
        return j;
    }

    void handle(HttpExchange ex) throws IOException {
        if (offline) { ex.close(); return; }
        int status;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod().toUpperCase();
            r.path = ex.getRequestURI().getRawPath().replaceAll("/+$", "");
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.startsWith("Bearer ")) r.token = auth.substring(7).trim();
            r.org = ex.getRequestHeaders().getFirst("X-Organizacion");
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) for (String kv : query.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) r.q.put(dec(kv.substring(0, eq)), dec(kv.substring(eq + 1)));
            }
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JSONObject answer;
            if (r.path.startsWith("/img/")) {
                out = png(r.path.substring(5).replace(".png", ""));
                status = 200;
                type = "image/png";
            } else {
                try {
                    if (!text.isEmpty()) r.body = new JSONObject(text);
                    synchronized (this) { answer = new Store(this).route(r); }
                } catch (Fail f) {
                    r.status = f.status;
                    answer = f.body;
                }
                status = r.status;
                out = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            out = o("message", "Error interno: " + e).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    /** A small PNG of one colour: the name is a hex colour ("ff8800") or any word (colour from its hash). */
    synchronized byte[] png(String name) throws IOException {
        byte[] cached = images.get(name);
        if (cached != null) return cached;
        int rgb = name.matches("[0-9a-fA-F]{6}") ? Integer.parseInt(name, 16) : name.hashCode() & 0xFFFFFF;
        int w = 96;
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            for (int y = 0; y < w; y++) {
                d.write(0);
                for (int x = 0; x < w; x++) { d.write(rgb >> 16); d.write(rgb >> 8); d.write(rgb); }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(d, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put((byte) 8).put((byte) 2).array());
        chunk(d, "IDAT", z.toByteArray());
        chunk(d, "IEND", new byte[0]);
        images.put(name, out.toByteArray());
        return out.toByteArray();
    }

    static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    // ---- small shared helpers ----
    static LocalDate today() { return LocalDate.now(); }

    /** An ISO-8601 instant with offset, as the app sends "ocurrido" ("2026-03-05T07:30:00+01:00"). */
    static java.time.OffsetDateTime parseInstant(String s) { return java.time.OffsetDateTime.parse(s); }

    static String fmt(String isoDate) {
        return isoDate.length() < 10 ? isoDate : isoDate.substring(8, 10) + "/" + isoDate.substring(5, 7) + "/" + isoDate.substring(0, 4);
    }

    /** Membership state on a day: al_dia, por_vencer (0..7 days left), en_gracia (1..3 days late), vencido, pendiente. */
    static String estado(JSONObject socio, LocalDate day) {
        String v = socio.optString("fecha_vencimiento", "");
        if (v.isEmpty() || socio.isNull("fecha_vencimiento")) return "pendiente";
        long d = ChronoUnit.DAYS.between(day, LocalDate.parse(v));
        return d > 7 ? "al_dia" : d >= 0 ? "por_vencer" : d >= -3 ? "en_gracia" : "vencido";
    }

    static List<JSONObject> list(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) l.add(a.optJSONObject(i));
        return l;
    }

    static Matcher match(Req r, String method, String regex) {
        if (!r.method.equals(method)) return null;
        Matcher m = Pattern.compile(regex).matcher(r.path);
        return m.matches() ? m : null;
    }

    static String newToken() { return UUID.randomUUID().toString().replace("-", ""); }
}
