/*
 * Stands in for the ARCG API server's logic and data (see ApiServer): accounts, sessions, gyms,
 * members, store, orders, routines, progress and attendance, kept in ApiServer.db (from seed.json).
 * One instance per request, always used under the server's lock.
 */
package arcg.stubs;

import static arcg.stubs.ApiServer.LABEL;
import static arcg.stubs.ApiServer.estado;
import static arcg.stubs.ApiServer.fail;
import static arcg.stubs.ApiServer.fmt;
import static arcg.stubs.ApiServer.invalid;
import static arcg.stubs.ApiServer.list;
import static arcg.stubs.ApiServer.match;
import static arcg.stubs.ApiServer.o;
import static arcg.stubs.ApiServer.today;

import java.text.Normalizer;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONObject;

final class Store {
    static final String EMAIL = "^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$";
    final ApiServer s;
    final JSONObject db;

    Store(ApiServer s) { this.s = s; this.db = s.db; }

    JSONArray arr(String k) throws Exception {
        if (!db.has(k)) db.put(k, new JSONArray());
        return db.getJSONArray(k);
    }

    int id() throws Exception { return s.nextId++; }

    String img(String name) throws Exception { return s.base() + "/img/" + name + ".png"; }

    static String str(JSONObject b, String k) throws Exception { return b == null || b.isNull(k) ? "" : b.optString(k, "").trim(); }

    static double round(double v, int places) throws Exception { double f = Math.pow(10, places); return Math.round(v * f) / f; }

    /** Turns the seed's relative days into dates and gives ids. */
    void load() throws Exception {
        LocalDate t = today();
        for (JSONObject m : list(arr("socios"))) {
            m.put("fecha_inicio", t.plusDays(m.optInt("inicio")).toString());
            m.put("fecha_vencimiento", m.has("vence") ? t.plusDays(m.getInt("vence")).toString() : JSONObject.NULL);
        }
        for (JSONObject r : list(arr("rutinas"))) {
            for (JSONObject it : list(r.getJSONArray("items"))) {
                int dia = (t.getDayOfWeek().getValue() + it.optInt("dia_offset")) % 7;
                it.put("id", id()).put("dia", dia).put("dia_label", ApiServer.DIAS[dia])
                        .put("ejercicio", ejercicio(it.getInt("ejercicio_id")).getString("nombre"));
            }
        }
        for (JSONObject p : list(arr("progreso"))) p.put("fecha", t.minusDays(p.optInt("hace_dias")).toString());
        JSONArray as = arr("asistencias");
        for (JSONObject a : list(arr("asistencia"))) {
            JSONObject m = member(a.getString("cuenta"), a.getString("organizacion_uuid"));
            for (int i = 0; i < a.getJSONArray("hace_dias").length(); i++) {
                LocalDate d = t.minusDays(a.getJSONArray("hace_dias").getInt(i));
                String when = ZonedDateTime.of(d, LocalTime.parse(a.getString("hora")), ZoneId.systemDefault()).format(ApiServer.ISO);
                as.put(asistencia(m, UUID.randomUUID().toString(), when, d));
            }
        }
    }

    // ---- lookups ----
    JSONObject cuenta(String uuid) throws Exception {
        for (JSONObject c : list(arr("cuentas"))) if (c.getString("uuid").equals(uuid)) return c;
        return null;
    }

    JSONObject cuentaByEmail(String email) throws Exception {
        for (JSONObject c : list(arr("cuentas")))
            if (!c.optBoolean("eliminada") && c.getString("email").equalsIgnoreCase(email.trim())) return c;
        return null;
    }

    JSONObject gym(String uuidOrOrg) throws Exception {
        for (JSONObject g : list(arr("gimnasios")))
            if (g.getString("uuid").equals(uuidOrOrg) || g.getString("organizacion_uuid").equals(uuidOrOrg)) return g;
        return null;
    }

    JSONObject gymByCode(String code) throws Exception {
        for (JSONObject g : list(arr("gimnasios"))) if (g.getString("codigo_qr").equalsIgnoreCase(code)) return g;
        return null;
    }

    JSONObject ejercicio(int id) throws Exception {
        for (JSONObject e : list(arr("ejercicios"))) if (e.getInt("id") == id) return e;
        return null;
    }

    JSONObject producto(int id) throws Exception {
        for (JSONObject p : list(arr("productos"))) if (p.getInt("id") == id) return p;
        return null;
    }

    List<JSONObject> members(JSONObject c) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject m : list(arr("socios"))) if (m.getString("cuenta").equals(c.getString("uuid"))) l.add(m);
        return l;
    }

    JSONObject member(String cuenta, String org) throws Exception {
        for (JSONObject m : list(arr("socios")))
            if (m.getString("cuenta").equals(cuenta) && m.getString("organizacion_uuid").equals(org)) return m;
        return null;
    }

    List<JSONObject> mine(String key, JSONObject m) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject x : list(arr(key)))
            if (x.getString("cuenta").equals(m.getString("cuenta")) && x.getString("organizacion_uuid").equals(m.getString("organizacion_uuid"))) l.add(x);
        return l;
    }

    // ---- sessions ----
    JSONObject optAuth(ApiServer.Req r) throws Exception {
        String uuid = r.token == null ? null : s.tokens.get(r.token);
        JSONObject c = uuid == null ? null : cuenta(uuid);
        return c == null || c.optBoolean("eliminada") ? null : c;
    }

    JSONObject auth(ApiServer.Req r) throws Exception {
        String uuid = r.token == null ? null : s.tokens.get(r.token);
        JSONObject c = uuid == null ? null : cuenta(uuid);
        if (c == null) throw fail(401, "Tu sesión se cerró. Vuelve a iniciar sesión.");
        if (c.optBoolean("eliminada")) throw new ApiServer.Fail(401, o("message", "Esta cuenta fue eliminada.", "codigo", "cuenta_eliminada"));
        return c;
    }

    /** The member row for the active gym (X-Organizacion, or the account's only gym), or null. */
    JSONObject activeMember(JSONObject c, ApiServer.Req r) throws Exception {
        JSONObject m = r.org == null ? null : member(c.getString("uuid"), r.org);
        List<JSONObject> all = members(c);
        return m != null ? m : all.size() == 1 ? all.get(0) : null;
    }

    JSONObject socio(ApiServer.Req r) throws Exception {
        JSONObject m = activeMember(auth(r), r);
        if (m == null) throw fail(400, "Elige uno de tus gimnasios.");
        if (!m.optBoolean("socio_activo", true)) throw inactivo();
        return m;
    }

    static ApiServer.Fail inactivo() {
        return new ApiServer.Fail(403, o("message", "Tu membresía de socio está inactiva en este gimnasio.", "codigo", "socio_inactivo"));
    }

    // ---- JSON views ----
    JSONObject cuentaJson(JSONObject c) throws Exception {
        return o("nombre", str(c, "nombre"), "apellido", str(c, "apellido"), "email", str(c, "email"), "whatsapp", str(c, "whatsapp"));
    }

    JSONArray fotos(JSONObject x) throws Exception {
        JSONArray a = new JSONArray();
        for (int i = 0; x.has("fotos") && i < x.getJSONArray("fotos").length(); i++) a.put(img(x.getJSONArray("fotos").getString(i)));
        return a;
    }

    JSONObject gymItem(JSONObject m) throws Exception {
        JSONObject g = gym(m.getString("organizacion_uuid"));
        String est = estado(m, today());
        return o("organizacion_uuid", g.get("organizacion_uuid"), "gimnasio", g.get("gimnasio"), "sede", g.get("sede"),
                "membresia_estado", est, "membresia_label", LABEL.get(est), "socio_activo", m.optBoolean("socio_activo", true));
    }

    JSONArray gymItems(JSONObject c) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject m : members(c)) a.put(gymItem(m));
        return a;
    }

    JSONObject membresia(JSONObject m) throws Exception {
        String est = estado(m, today());
        boolean plan = !m.isNull("fecha_vencimiento");
        LocalDate vence = plan ? LocalDate.parse(m.getString("fecha_vencimiento")) : null;
        return o("plan", str(m, "plan"), "estado", est, "estado_label", LABEL.get(est), "fecha_vencimiento", m.opt("fecha_vencimiento"),
                "dias_restantes", plan ? ChronoUnit.DAYS.between(today(), vence) : null,
                "dias_totales", plan ? ChronoUnit.DAYS.between(LocalDate.parse(m.getString("fecha_inicio")), vence) : null);
    }

    JSONObject gymPublic(JSONObject g, Double km) throws Exception {
        return o("uuid", g.get("uuid"), "gimnasio", g.get("gimnasio"), "sede", g.get("sede"), "direccion", g.get("direccion"),
                "horario", g.get("horario"), "telefono", g.get("telefono"), "descripcion", g.get("descripcion"),
                "foto_url", img(g.getString("foto")), "distancia_km", km == null ? null : round(km, 1));
    }

    JSONArray planes(String org) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject p : list(arr("planes"))) if (p.getString("organizacion_uuid").equals(org)) {
            JSONObject j = new JSONObject(p.toString()).put("sede", gym(org).get("sede"));
            j.remove("organizacion_uuid");
            a.put(j);
        }
        return a;
    }

    JSONObject registroJson(JSONObject p) throws Exception {
        JSONObject j = o("fecha", p.get("fecha"));
        for (String k : new String[]{"peso_kg", "grasa_pct", "musculo_kg", "talla_cm"}) j.put(k, p.has(k) ? p.get(k) : JSONObject.NULL);
        if (p.has("medidas")) j.put("medidas", p.get("medidas"));
        return j.put("notas", str(p, "notas"));
    }

    JSONArray progresoDe(JSONObject m) throws Exception {
        List<JSONObject> l = mine("progreso", m);
        // Newest first; of one day, the last stored first (the sort keeps the reversed order of equals).
        Collections.reverse(l);
        l.sort(Comparator.comparing((JSONObject p) -> p.optString("fecha")).reversed());
        JSONArray a = new JSONArray();
        for (JSONObject p : l) a.put(registroJson(p));
        return a;
    }

    JSONObject rutinaJson(JSONObject r) throws Exception {
        List<JSONObject> items = list(r.getJSONArray("items"));
        items.sort(Comparator.comparingInt(it -> (it.optInt("dia") + 6) % 7));
        JSONArray a = new JSONArray();
        String hoy = today().toString();
        for (JSONObject it : items) {
            JSONObject e = ejercicio(it.getInt("ejercicio_id"));
            a.put(o("id", it.get("id"), "dia", it.get("dia"), "dia_label", it.get("dia_label"), "ejercicio", it.get("ejercicio"),
                    "series", it.opt("series"), "repeticiones", it.opt("repeticiones"),
                    "descanso_seg", it.opt("descanso_seg"), "peso_nota", str(it, "peso_nota"),
                    "grupo_muscular", e.get("grupo_muscular"), "foto_url", img("ejercicio-" + e.get("id")),
                    "completado_hoy", hoy.equals(s.ticks.get(it.getInt("id")))));
        }
        return o("nombre", r.get("nombre"), "objetivo", str(r, "objetivo"), "items", a);
    }

    JSONObject productoJson(JSONObject p) throws Exception {
        JSONObject j = new JSONObject(p.toString());
        return j.put("fotos", fotos(p)).put("foto_url", fotos(p).optString(0, ""));
    }

    JSONObject pedidoJson(JSONObject p) throws Exception {
        if (p.getString("estado").equals("pendiente")
                && System.currentTimeMillis() - p.getLong("creado_ms") >= db.getInt("pedido_listo_seg") * 1000L) p.put("estado", "listo");
        return o("id", p.get("id"), "codigo", p.get("codigo"),
                "estado_label", p.getString("estado").equals("pendiente") ? "En preparación" : "Listo para recoger", "total", p.get("total"));
    }

    void ready(int id) throws Exception {
        for (JSONObject p : list(arr("pedidos"))) if (p.getInt("id") == id) p.put("estado", "listo");
    }

    /** A check-in record and the answer for it, from the membership on that day. */
    JSONObject asistencia(JSONObject m, String uuid, String ocurrido, LocalDate day) throws Exception {
        String est = estado(m, day), vence = m.isNull("fecha_vencimiento") ? "" : fmt(m.getString("fecha_vencimiento"));
        String color = est.equals("al_dia") ? "green" : est.equals("por_vencer") || est.equals("en_gracia") ? "yellow" : "red";
        String nombre = str(cuenta(m.getString("cuenta")), "nombre").split(" ")[0];
        long dias = vence.isEmpty() ? 0 : ChronoUnit.DAYS.between(day, LocalDate.parse(m.getString("fecha_vencimiento")));
        String msg = switch (est) {
            case "al_dia" -> "¡Hola, " + nombre + "! Tu membresía está al día hasta el " + vence + ".";
            case "por_vencer" -> dias == 0 ? "Tu membresía vence hoy. ¡Renueva a tiempo!"
                    : "Tu membresía vence en " + dias + (dias == 1 ? " día" : " días") + " (" + vence + "). ¡Renueva a tiempo!";
            case "en_gracia" -> "Tu membresía venció el " + vence + ". Estás en periodo de gracia: renueva pronto.";
            case "vencido" -> "Tu membresía venció el " + vence + ". Acércate a recepción para renovar.";
            default -> "Aún no tienes una membresía activa. Acércate a recepción.";
        };
        return o("cuenta", m.get("cuenta"), "organizacion_uuid", m.get("organizacion_uuid"), "uuid", uuid, "ocurrido", ocurrido,
                "fecha", day.toString(), "color", color, "tipo_vencimiento", est, "estado_label", LABEL.get(est),
                "activo", !color.equals("red"), "mensaje", msg);
    }

    // ---- routes ----
    JSONObject route(ApiServer.Req r) throws Exception {
        switch (r.method + " " + r.path) {
            case "POST /api/auth/login": return login(r);
            case "POST /api/auth/logout": s.tokens.remove(String.valueOf(r.token)); return o();
            case "POST /api/auth/recuperar": return recuperar(r);
            case "POST /api/auth/registro": return registro(r, false);
            case "POST /api/auth/registro-qr": return registro(r, true);
            case "GET /api/cuenta/me": { JSONObject c = auth(r); return o("cuenta", cuentaJson(c), "gimnasios", gymItems(c)); }
            case "POST /api/cuenta/eliminar": return eliminar(r);
            case "GET /api/gimnasios/cerca": return cerca(r);
            case "GET /api/socio/me": return socioMe(r);
            case "GET /api/socio/renovacion": return renovacion(r);
            case "GET /api/socio/progreso": return o("progreso", progresoDe(socio(r)));
            case "GET /api/socio/progreso/historico": return historico(r);
            case "POST /api/socio/progreso": return registrarProgreso(r);
            case "GET /api/socio/rutina": { JSONObject m = socio(r); List<JSONObject> l = mine("rutinas", m);
                return o("rutina", l.isEmpty() ? null : rutinaJson(l.get(0))); }
            case "POST /api/socio/rutina": return crearRutina(r);
            case "GET /api/socio/ejercicios": return ejercicios(r);
            case "GET /api/socio/productos": { socio(r); JSONArray a = new JSONArray();
                for (JSONObject p : list(arr("productos"))) a.put(productoJson(p));
                return o("productos", a); }
            case "GET /api/socio/combos": return combos(r);
            case "GET /api/socio/planes": return o("planes", planes(socio(r).getString("organizacion_uuid")));
            case "POST /api/socio/intencion-pago": return intencion(r);
            case "POST /api/socio/pedidos": return crearPedido(r);
            case "POST /api/socio/checkin": return checkin(r);
            case "GET /api/socio/asistencia": return asistencias(r);
            default: break;
        }
        Matcher k;
        if ((k = match(r, "GET", "/api/gimnasios/([^/]+)")) != null) return gymDetail(r, k.group(1));
        if ((k = match(r, "POST", "/api/gimnasios/([^/]+)/solicitud")) != null) return solicitud(r, k.group(1));
        if ((k = match(r, "POST", "/api/socio/rutina/items/(\\d+)/completado")) != null) return tick(r, Integer.parseInt(k.group(1)));
        if ((k = match(r, "GET", "/api/socio/pedidos/(\\d+)")) != null) return o("pedido", pedidoJson(pedido(r, k.group(1))));
        throw fail(404, "No existe " + r.method + " " + r.path);
    }

    JSONObject login(ApiServer.Req r) throws Exception {
        String email = str(r.body, "email"), pass = r.body.optString("password", "");
        if (email.isEmpty()) throw invalid("email", "Escribe tu correo.");
        if (pass.isEmpty()) throw invalid("password", "Escribe tu contraseña.");
        JSONObject c = cuentaByEmail(email);
        if (c == null || !c.getString("password").equals(pass)) throw invalid("password", "Correo o contraseña incorrectos.");
        // One session per account: a new login closes the older ones.
        s.tokens.values().removeIf(c.getString("uuid")::equals);
        String token = ApiServer.newToken();
        s.tokens.put(token, c.getString("uuid"));
        return o("token", token, "gimnasios", gymItems(c));
    }

    JSONObject recuperar(ApiServer.Req r) throws Exception {
        String email = str(r.body, "email");
        if (!email.matches(EMAIL)) throw invalid("email", "Escribe un correo válido.");
        return o("message", "Si el correo está registrado, te enviamos un enlace para restablecer tu contraseña.");
    }

    JSONObject registro(ApiServer.Req r, boolean qr) throws Exception {
        JSONObject b = r.body, g = null;
        if (qr) {
            String code = str(b, "codigo");
            if (code.isEmpty()) throw invalid("codigo", "Escanea o escribe el código de tu gimnasio.");
            g = gymByCode(code);
            if (g == null) throw new ApiServer.Fail(404, invalid("codigo", "El código no corresponde a ningún gimnasio.").body);
        }
        String nombre = str(b, "nombre"), email = str(b, "email").toLowerCase(Locale.ROOT), pass = b.optString("password", "");
        if (nombre.isEmpty()) throw invalid("nombre", "Escribe tu nombre.");
        if (!email.matches(EMAIL)) throw invalid("email", "Escribe un correo válido.");
        if (cuentaByEmail(email) != null) throw invalid("email", "Este correo ya está registrado.");
        if (pass.length() < 6) throw invalid("password", "La contraseña debe tener al menos 6 caracteres.");
        String nac = str(b, "fecha_nacimiento");
        if (!nac.isEmpty()) {
            try {
                LocalDate d = LocalDate.parse(nac, DateTimeFormatter.ofPattern("dd/MM/yyyy"));
                if (d.isAfter(today())) throw new IllegalArgumentException();
                nac = d.toString();
            } catch (RuntimeException e) {
                throw invalid("fecha_nacimiento", "La fecha de nacimiento no es válida.");
            }
        }
        JSONObject c = o("uuid", "c-" + UUID.randomUUID().toString().substring(0, 8), "nombre", nombre, "apellido", str(b, "apellido"),
                "email", email, "password", pass, "whatsapp", str(b, "whatsapp"), "fecha_nacimiento", nac);
        arr("cuentas").put(c);
        r.status = 201;
        // By QR the account is also a member of that gym, with no plan yet.
        if (qr) arr("socios").put(o("cuenta", c.get("uuid"), "organizacion_uuid", g.get("organizacion_uuid"), "socio_activo", true,
                "plan", "", "fecha_inicio", today().toString(), "fecha_vencimiento", null));
        return o();
    }

    JSONObject eliminar(ApiServer.Req r) throws Exception {
        JSONObject c = auth(r);
        if (!c.getString("password").equals(r.body.optString("password"))) throw invalid("password", "Contraseña incorrecta.");
        c.put("eliminada", true);
        return o();
    }

    static Double num(String s) throws Exception {
        try { return s == null || s.isEmpty() ? null : Double.valueOf(s); } catch (NumberFormatException e) { return null; }
    }

    static double km(double lat1, double lng1, double lat2, double lng2) throws Exception {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static String norm(String s) throws Exception {
        return Normalizer.normalize(s.toLowerCase(Locale.ROOT), Normalizer.Form.NFD).replaceAll("\\p{M}", "").trim();
    }

    JSONObject cerca(ApiServer.Req r) throws Exception {
        Double lat = num(r.q.get("lat")), lng = num(r.q.get("lng")), radio = num(r.q.get("radio_km"));
        List<Object[]> found = new ArrayList<>();
        for (JSONObject g : list(arr("gimnasios"))) {
            Double d = lat == null || lng == null ? null : km(lat, lng, g.getDouble("lat"), g.getDouble("lng"));
            if (d != null && d > radio) continue;
            found.add(new Object[]{g, d});
        }
        found.sort(Comparator.comparing((Object[] x) -> x[1] == null ? 0.0 : (Double) x[1])
                .thenComparing(x -> ((JSONObject) x[0]).optString("gimnasio") + ((JSONObject) x[0]).optString("sede")));
        JSONArray a = new JSONArray();
        for (Object[] x : found) a.put(gymPublic((JSONObject) x[0], (Double) x[1]));
        return o("gimnasios", a);
    }

    JSONObject gymDetail(ApiServer.Req r, String id) throws Exception {
        JSONObject g = gym(id);
        if (g == null) throw fail(404, "Gimnasio no encontrado.");
        JSONObject j = gymPublic(g, null);
        JSONObject c = optAuth(r);
        boolean pendiente = false;
        for (JSONObject x : list(arr("solicitudes")))
            pendiente |= c != null && x.getString("cuenta").equals(c.getString("uuid")) && x.getString("gimnasio_uuid").equals(g.getString("uuid"))
                    && x.getString("estado").equals("pendiente");
        return j.put("es_socio", c != null && member(c.getString("uuid"), g.getString("organizacion_uuid")) != null)
                .put("solicitud_estado", pendiente ? "pendiente" : "");
    }

    JSONObject solicitud(ApiServer.Req r, String id) throws Exception {
        JSONObject g = gym(id);
        if (g == null) throw fail(404, "Gimnasio no encontrado.");
        JSONObject c = optAuth(r);
        if (c == null) throw fail(401, "Inicia sesión para solicitar tu membresía.");
        if (member(c.getString("uuid"), g.getString("organizacion_uuid")) != null) throw fail(409, "Ya eres socio de este gimnasio.");
        if (gymDetail(r, id).getString("solicitud_estado").equals("pendiente"))
            throw fail(409, "Ya enviaste una solicitud a este gimnasio.");
        arr("solicitudes").put(o("cuenta", c.get("uuid"), "gimnasio_uuid", g.get("uuid"), "organizacion_uuid", g.get("organizacion_uuid"),
                "estado", "pendiente"));
        r.status = 201;
        return o("message", "Solicitud enviada. " + g.get("gimnasio") + " te contactará pronto.");
    }

    /** Test helper: the account's pending requests become memberships (no plan yet). */
    void approve(String email) throws Exception {
        JSONObject c = cuentaByEmail(email);
        for (JSONObject x : list(arr("solicitudes"))) {
            if (c == null || !x.getString("cuenta").equals(c.getString("uuid")) || !x.getString("estado").equals("pendiente")) continue;
            x.put("estado", "aprobada");
            if (member(c.getString("uuid"), x.getString("organizacion_uuid")) == null)
                arr("socios").put(o("cuenta", c.get("uuid"), "organizacion_uuid", x.get("organizacion_uuid"), "socio_activo", true,
                        "plan", "", "fecha_inicio", today().toString(), "fecha_vencimiento", null));
        }
    }

    JSONObject socioMe(ApiServer.Req r) throws Exception {
        JSONObject c = auth(r), m = activeMember(c, r);
        JSONObject socio = o("nombre", (str(c, "nombre") + " " + str(c, "apellido")).trim(), "genero", str(c, "genero"));
        JSONObject j = o("socio", socio, "gimnasios", gymItems(c));
        if (m == null) return j;
        if (!m.optBoolean("socio_activo", true)) throw inactivo();
        JSONObject g = gym(m.getString("organizacion_uuid"));
        String mes = today().toString().substring(0, 7);
        int n = 0;
        for (JSONObject a : mine("asistencias", m)) if (a.optBoolean("activo") && a.getString("fecha").startsWith(mes)) n++;
        return j.put("gimnasio", g.get("gimnasio")).put("sede", g.get("sede")).put("membresia", membresia(m)).put("asistencias_mes", n);
    }

    JSONObject renovacion(ApiServer.Req r) throws Exception {
        JSONObject m = socio(r), g = gym(m.getString("organizacion_uuid")), mem = membresia(m);
        String est = mem.getString("estado"), vence = m.isNull("fecha_vencimiento") ? "" : fmt(m.getString("fecha_vencimiento"));
        String msg = est.equals("pendiente") ? "Aún no tienes un plan. Elige uno para activar tu membresía."
                : est.equals("vencido") || est.equals("en_gracia") ? "Tu membresía venció el " + vence + ". Renueva para seguir entrenando."
                : "Tu membresía vence el " + vence + " (" + mem.get("dias_restantes") + " días).";
        JSONObject ren = db.optJSONObject("renovacion");
        return o("membresia", mem, "mensaje", msg, "requisitos", ren.get("requisitos"),
                "planes", planes(g.getString("organizacion_uuid")), "metodos_pago", ren.get("metodos_pago"),
                "contacto", o("whatsapp", g.get("whatsapp"), "telefono", g.get("telefono"), "horario", g.get("horario")));
    }

    JSONObject historico(ApiServer.Req r) throws Exception {
        JSONObject m = socio(r);
        JSONArray a = new JSONArray();
        for (JSONObject other : members(cuenta(m.getString("cuenta")))) {
            if (other == m) continue;
            JSONArray p = progresoDe(other);
            JSONObject g = gym(other.getString("organizacion_uuid"));
            if (p.length() > 0) a.put(o("gimnasio", g.get("gimnasio"), "progreso", p));
        }
        return o("gimnasios", a);
    }

    JSONObject registrarProgreso(ApiServer.Req r) throws Exception {
        JSONObject m = socio(r), b = r.body;
        JSONObject p = o("cuenta", m.get("cuenta"), "organizacion_uuid", m.get("organizacion_uuid"));
        // The app checks each measure's range; it sends only the filled ones.
        for (String k : new String[]{"peso_kg", "grasa_pct", "musculo_kg", "talla_cm", "medidas"}) if (b.has(k)) p.put(k, b.get(k));
        if (p.length() == 2) throw invalid("peso_kg", "Registra al menos una medida.");
        p.put("fecha", today().toString()).put("notas", str(b, "notas"));
        arr("progreso").put(p);
        r.status = 201;
        return o();
    }

    JSONObject crearRutina(ApiServer.Req r) throws Exception {
        JSONObject m = socio(r), b = r.body;
        // The app checks the name and that each block has its day and a catalog exercise.
        JSONArray items = new JSONArray();
        for (JSONObject it : list(b.getJSONArray("items")))
            items.put(o("id", id(), "dia", it.getInt("day_of_week"), "dia_label", str(it, "day_label"), "ejercicio", str(it, "exercise"),
                    "ejercicio_id", it.getInt("ejercicio_id"), "series", it.opt("sets"), "repeticiones", str(it, "reps")));
        for (JSONObject old : mine("rutinas", m)) {
            JSONArray all = arr("rutinas");
            for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i) == old) { all.remove(i); break; }
        }
        arr("rutinas").put(o("cuenta", m.get("cuenta"), "organizacion_uuid", m.get("organizacion_uuid"), "nombre", str(b, "name"),
                "objetivo", str(b, "objective"), "items", items));
        r.status = 201;
        return o();
    }

    JSONObject tick(ApiServer.Req r, int id) throws Exception {
        JSONObject m = socio(r);
        for (JSONObject ru : mine("rutinas", m)) for (JSONObject it : list(ru.getJSONArray("items"))) {
            if (it.getInt("id") != id) continue;
            boolean done = r.body.optBoolean("completado_hoy");
            if (done) s.ticks.put(id, today().toString()); else s.ticks.remove(id);
            return o("completado_hoy", done);
        }
        throw fail(404, "Ese ejercicio no está en tu rutina.");
    }

    JSONObject ejercicios(ApiServer.Req r) throws Exception {
        socio(r);
        String q = norm(r.q.getOrDefault("q", ""));
        JSONArray a = new JSONArray();
        for (JSONObject e : list(arr("ejercicios")))
            if (norm(e.getString("nombre") + " " + e.getString("grupo_muscular")).contains(q)) a.put(e);
        return o("ejercicios", a);
    }

    JSONObject combos(ApiServer.Req r) throws Exception {
        socio(r);
        JSONArray a = new JSONArray();
        for (JSONObject c : list(arr("combos"))) {
            JSONArray inc = new JSONArray();
            double suelto = 0;
            for (JSONObject x : list(c.getJSONArray("productos"))) {
                JSONObject p = producto(x.getInt("id"));
                suelto += p.getDouble("precio_vigente") * x.getInt("cantidad");
                inc.put(o("nombre", p.get("nombre"), "cantidad", x.get("cantidad")));
            }
            a.put(o("nombre", c.get("nombre"), "descripcion", str(c, "descripcion"), "productos", inc,
                    "precio", c.get("precio"), "precio_suelto", round(suelto, 2), "ahorro", round(Math.max(0, suelto - c.getDouble("precio")), 2)));
        }
        return o("combos", a);
    }

    JSONObject intencion(ApiServer.Req r) throws Exception {
        JSONObject m = socio(r);
        arr("intenciones").put(o("cuenta", m.get("cuenta"), "organizacion_uuid", m.get("organizacion_uuid"), "mensaje", str(r.body, "message")));
        r.status = 201;
        return o();
    }

    JSONObject crearPedido(ApiServer.Req r) throws Exception {
        JSONObject m = socio(r);
        // The cart holds one line per product, each with at least one unit.
        List<JSONObject> in = list(r.body.getJSONArray("items"));
        for (JSONObject it : in) {
            JSONObject p = producto(it.getInt("producto_id"));
            if (it.getInt("cantidad") > p.getInt("stock"))
                throw invalid("items", "Stock insuficiente para " + p.getString("nombre") + " (quedan " + p.getInt("stock") + ").");
        }
        double total = 0;
        for (JSONObject it : in) {
            JSONObject p = producto(it.getInt("producto_id"));
            p.put("stock", p.getInt("stock") - it.getInt("cantidad"));
            total += p.getDouble("precio_vigente") * it.getInt("cantidad");
        }
        int id = id();
        JSONObject pe = o("id", id, "codigo", String.format("P-%04d", id), "cuenta", m.get("cuenta"), "organizacion_uuid", m.get("organizacion_uuid"),
                "estado", "pendiente", "total", round(total, 2), "creado_ms", System.currentTimeMillis());
        arr("pedidos").put(pe);
        r.status = 201;
        return o("message", "Pedido recibido. Te avisaremos cuando esté listo.", "pedido", pedidoJson(pe));
    }

    JSONObject pedido(ApiServer.Req r, String id) throws Exception {
        for (JSONObject p : mine("pedidos", socio(r))) if (String.valueOf(p.get("id")).equals(id)) return p;
        throw fail(404, "Pedido no encontrado.");
    }

    JSONObject checkin(ApiServer.Req r) throws Exception {
        JSONObject b = r.body;
        if (!str(b, "organizacion_uuid").isEmpty()) r.org = str(b, "organizacion_uuid");
        JSONObject m = socio(r);
        if (gym(m.getString("organizacion_uuid")) != gymByCode(str(b, "codigo_qr"))) {
            ApiServer.Fail f = fail(422, "Este código QR no corresponde a tu gimnasio.");
            f.body.put("color", "red");
            throw f;
        }
        // A check-in sent again from the queue (same client_uuid) gets the answer it had.
        String uuid = str(b, "client_uuid");
        for (JSONObject a : mine("asistencias", m)) if (a.getString("uuid").equals(uuid)) return answer(a);
        // Recorded at the instant the member scanned, keeping the client's string.
        String when = str(b, "ocurrido");
        JSONObject a = asistencia(m, uuid, when, ApiServer.parseInstant(when).toLocalDate());
        arr("asistencias").put(a);
        return answer(a);
    }

    static JSONObject answer(JSONObject a) throws Exception {
        return o("color", a.get("color"), "tipo_vencimiento", a.get("tipo_vencimiento"), "mensaje", a.get("mensaje"));
    }

    JSONObject asistencias(ApiServer.Req r) throws Exception {
        List<JSONObject> l = mine("asistencias", socio(r));
        l.sort(Comparator.comparing((JSONObject a) -> ApiServer.parseInstant(a.optString("ocurrido")).toInstant()).reversed());
        JSONArray a = new JSONArray();
        int mes = 0, d30 = 0, total = 0;
        String m = today().toString().substring(0, 7), desde = today().minusDays(30).toString();
        for (JSONObject x : l) {
            a.put(o("ocurrido", x.get("ocurrido"), "activo", x.get("activo"), "estado_label", x.get("estado_label")));
            if (!x.optBoolean("activo")) continue;
            total++;
            if (x.getString("fecha").startsWith(m)) mes++;
            if (x.getString("fecha").compareTo(desde) >= 0) d30++;
        }
        return o("asistencias", a, "resumen", o("este_mes", mes, "ultimos_30d", d30, "total", total));
    }
}
