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
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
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

    static String first(JSONObject b, String... keys) throws Exception {
        for (String k : keys) if (!str(b, k).isEmpty()) return str(b, k);
        return "";
    }

    static double round(double v, int places) throws Exception { double f = Math.pow(10, places); return Math.round(v * f) / f; }

    /** Turns the seed's relative days into dates and gives ids. */
    void load() throws Exception {
        LocalDate t = today();
        for (JSONObject m : list(arr("socios"))) {
            m.put("fecha_inicio", t.plusDays(m.optInt("inicio")).toString());
            m.put("fecha_vencimiento", m.has("vence") ? t.plusDays(m.getInt("vence")).toString() : JSONObject.NULL);
        }
        for (JSONObject r : list(arr("rutinas"))) {
            r.put("id", id()).put("creada", t.minusDays(20).toString());
            for (JSONObject it : list(r.getJSONArray("items"))) {
                int dia = (t.getDayOfWeek().getValue() + it.optInt("dia_offset")) % 7;
                it.put("id", id()).put("dia", dia).put("dia_label", ApiServer.DIAS[dia])
                        .put("ejercicio", ejercicio(it.getInt("ejercicio_id")).getString("nombre"));
            }
        }
        for (JSONObject p : list(arr("progreso"))) p.put("id", id()).put("fecha", t.minusDays(p.optInt("hace_dias")).toString());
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
        String c = code.substring(code.lastIndexOf('/') + 1).trim();
        for (JSONObject g : list(arr("gimnasios"))) if (g.getString("codigo_qr").equalsIgnoreCase(c)) return g;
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
        if (c == null) throw fail(401, "sesion_invalida", "Tu sesión se cerró. Vuelve a iniciar sesión.");
        if (c.optBoolean("eliminada")) throw fail(401, "cuenta_eliminada", "Esta cuenta fue eliminada.");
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
        if (m == null) throw fail(400, "sin_gimnasio", "Elige uno de tus gimnasios.");
        if (!m.optBoolean("socio_activo", true)) throw fail(403, "socio_inactivo", "Tu membresía de socio está inactiva en este gimnasio.");
        return m;
    }

    // ---- JSON views ----
    JSONObject cuentaJson(JSONObject c) throws Exception {
        return o("uuid", c.get("uuid"), "nombre", str(c, "nombre"), "apellido", str(c, "apellido"),
                "nombre_completo", (str(c, "nombre") + " " + str(c, "apellido")).trim(), "email", str(c, "email"),
                "whatsapp", str(c, "whatsapp"), "fecha_nacimiento", str(c, "fecha_nacimiento"), "genero", str(c, "genero"));
    }

    JSONArray fotos(JSONObject x) throws Exception {
        JSONArray a = new JSONArray();
        for (int i = 0; x.has("fotos") && i < x.getJSONArray("fotos").length(); i++) a.put(img(x.getJSONArray("fotos").getString(i)));
        return a;
    }

    JSONObject gymItem(JSONObject m) throws Exception {
        JSONObject g = gym(m.getString("organizacion_uuid"));
        String est = estado(m, today());
        return o("organizacion_uuid", g.get("organizacion_uuid"), "gimnasio_uuid", g.get("uuid"), "gimnasio", g.get("gimnasio"),
                "sede", g.get("sede"), "foto_url", fotos(g).optString(0, ""), "membresia_estado", est, "membresia_label", LABEL.get(est),
                "socio_activo", m.optBoolean("socio_activo", true), "plan", str(m, "plan"), "fecha_vencimiento", m.opt("fecha_vencimiento"));
    }

    JSONArray gymItems(JSONObject c) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject m : members(c)) a.put(gymItem(m));
        return a;
    }

    JSONObject membresia(JSONObject m) throws Exception {
        JSONObject g = gym(m.getString("organizacion_uuid"));
        String est = estado(m, today());
        boolean plan = !m.isNull("fecha_vencimiento");
        LocalDate vence = plan ? LocalDate.parse(m.getString("fecha_vencimiento")) : null;
        return o("plan", str(m, "plan"), "estado", est, "estado_label", LABEL.get(est), "tipo_vencimiento", est,
                "fecha_inicio", m.opt("fecha_inicio"), "fecha_vencimiento", m.opt("fecha_vencimiento"),
                "dias_restantes", plan ? ChronoUnit.DAYS.between(today(), vence) : null,
                "dias_totales", plan ? ChronoUnit.DAYS.between(LocalDate.parse(m.getString("fecha_inicio")), vence) : null,
                "precio", m.opt("precio"), "gimnasio", g.get("gimnasio"), "sede", g.get("sede"));
    }

    JSONObject gymPublic(JSONObject g, Double km) throws Exception {
        return o("uuid", g.get("uuid"), "organizacion_uuid", g.get("organizacion_uuid"), "gimnasio", g.get("gimnasio"),
                "sede", g.get("sede"), "direccion", g.get("direccion"), "horario", g.get("horario"), "telefono", g.get("telefono"),
                "whatsapp", g.get("whatsapp"), "descripcion", g.get("descripcion"), "foto_url", fotos(g).optString(0, ""),
                "fotos", fotos(g), "lat", g.get("lat"), "lng", g.get("lng"), "distancia_km", km == null ? null : round(km, 1));
    }

    JSONArray planes(String org) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject p : list(arr("planes"))) if (p.getString("organizacion_uuid").equals(org))
            a.put(new JSONObject(p.toString()).put("sede", gym(org).get("sede")));
        return a;
    }

    JSONObject registroJson(JSONObject p) throws Exception {
        JSONObject j = o("id", p.get("id"), "fecha", p.get("fecha"));
        for (String k : new String[]{"peso_kg", "grasa_pct", "musculo_kg", "talla_cm"}) j.put(k, p.has(k) ? p.get(k) : JSONObject.NULL);
        if (p.has("medidas")) j.put("medidas", p.get("medidas"));
        return j.put("notas", str(p, "notas"));
    }

    JSONArray progresoDe(JSONObject m) throws Exception {
        List<JSONObject> l = mine("progreso", m);
        l.sort(Comparator.comparing((JSONObject p) -> p.optString("fecha")).thenComparing(p -> p.optInt("id")).reversed());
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
            JSONObject e = it.has("ejercicio_id") ? ejercicio(it.getInt("ejercicio_id")) : null;
            a.put(o("id", it.get("id"), "dia", it.get("dia"), "dia_label", it.get("dia_label"), "ejercicio", it.get("ejercicio"),
                    "ejercicio_id", it.opt("ejercicio_id"), "series", it.opt("series"), "repeticiones", it.opt("repeticiones"),
                    "descanso_seg", it.opt("descanso_seg"), "peso_nota", str(it, "peso_nota"),
                    "grupo_muscular", e == null ? "" : e.get("grupo_muscular"), "foto_url", e == null ? "" : img("ejercicio-" + e.get("id")),
                    "completado_hoy", hoy.equals(s.ticks.get(it.getInt("id")))));
        }
        return o("id", r.get("id"), "nombre", r.get("nombre"), "objetivo", str(r, "objetivo"), "creada", r.get("creada"), "items", a);
    }

    JSONObject productoJson(JSONObject p) throws Exception {
        JSONObject j = new JSONObject(p.toString());
        return j.put("fotos", fotos(p)).put("foto_url", fotos(p).optString(0, ""));
    }

    JSONObject pedidoJson(JSONObject p) throws Exception {
        if (p.getString("estado").equals("pendiente")
                && System.currentTimeMillis() - p.getLong("creado_ms") >= db.optInt("pedido_listo_seg", 20) * 1000L) ready(p);
        String e = p.getString("estado");
        return o("id", p.get("id"), "codigo", p.get("codigo"), "estado", e,
                "estado_label", e.equals("pendiente") ? "En preparación" : e.equals("listo") ? "Listo para recoger" : "Entregado",
                "listo", !e.equals("pendiente"), "total", p.get("total"), "items", p.get("items"), "creado", p.get("creado"), "listo_en", p.opt("listo_en"));
    }

    void ready(JSONObject p) throws Exception {
        if (p.getString("estado").equals("pendiente")) p.put("estado", "listo").put("listo_en", ApiServer.now());
    }

    void ready(int id) throws Exception {
        for (JSONObject p : list(arr("pedidos"))) if (p.getInt("id") == id) ready(p);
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

    static JSONObject asistenciaJson(JSONObject a) throws Exception {
        JSONObject j = new JSONObject(a.toString());
        j.remove("cuenta");
        j.remove("mensaje");
        return j;
    }

    // ---- routes ----
    JSONObject route(ApiServer.Req r) throws Exception {
        switch (r.method + " " + r.path) {
            case "POST /api/auth/login": return login(r);
            case "POST /api/auth/logout": s.tokens.remove(String.valueOf(r.token)); return o("message", "Sesión cerrada.");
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
        throw fail(404, "no_encontrado", "No existe " + r.method + " " + r.path);
    }

    JSONObject login(ApiServer.Req r) throws Exception {
        String email = str(r.body, "email"), pass = r.body.optString("password", "");
        if (email.isEmpty()) throw invalid("email", "Escribe tu correo.");
        if (pass.isEmpty()) throw invalid("password", "Escribe tu contraseña.");
        JSONObject c = cuentaByEmail(email);
        if (c == null || !c.getString("password").equals(pass)) {
            ApiServer.Fail f = invalid("password", "Correo o contraseña incorrectos.");
            f.body.put("codigo", "credenciales_invalidas");
            throw f;
        }
        // One session per account: a new login closes the older ones.
        s.tokens.values().removeIf(c.getString("uuid")::equals);
        String token = ApiServer.newToken();
        s.tokens.put(token, c.getString("uuid"));
        return o("token", token, "cuenta", cuentaJson(c), "gimnasios", gymItems(c));
    }

    JSONObject recuperar(ApiServer.Req r) throws Exception {
        String email = str(r.body, "email");
        if (!email.matches(EMAIL)) throw invalid("email", "Escribe un correo válido.");
        arr("recuperaciones").put(o("email", email, "creado", ApiServer.now(), "existe", cuentaByEmail(email) != null));
        return o("message", "Si el correo está registrado, te enviamos un enlace para restablecer tu contraseña.");
    }

    JSONObject registro(ApiServer.Req r, boolean qr) throws Exception {
        JSONObject b = r.body, g = null;
        if (qr) {
            String code = first(b, "codigo", "code");
            if (code.isEmpty()) throw invalid("codigo", "Escanea o escribe el código de tu gimnasio.");
            g = gymByCode(code);
            if (g == null) {
                ApiServer.Fail f = invalid("codigo", "El código no corresponde a ningún gimnasio.");
                f.body.put("codigo", "codigo_invalido");
                throw new ApiServer.Fail(404, f.body);
            }
        }
        String nombre = str(b, "nombre"), email = str(b, "email").toLowerCase(Locale.ROOT), pass = b.optString("password", "");
        if (nombre.isEmpty()) throw invalid("nombre", "Escribe tu nombre.");
        if (!email.matches(EMAIL)) throw invalid("email", "Escribe un correo válido.");
        if (cuentaByEmail(email) != null) throw invalid("email", "Este correo ya está registrado.");
        if (pass.length() < 6) throw invalid("password", "La contraseña debe tener al menos 6 caracteres.");
        String nac = str(b, "fecha_nacimiento");
        if (!nac.isEmpty()) {
            try {
                LocalDate d = nac.contains("/") ? LocalDate.parse(nac, DateTimeFormatter.ofPattern("dd/MM/yyyy")) : LocalDate.parse(nac.substring(0, Math.min(10, nac.length())));
                if (d.isAfter(today())) throw new IllegalArgumentException();
                nac = d.toString();
            } catch (RuntimeException e) {
                throw invalid("fecha_nacimiento", "La fecha de nacimiento no es válida.");
            }
        }
        JSONObject c = o("uuid", "c-" + UUID.randomUUID().toString().substring(0, 8), "nombre", nombre, "apellido", str(b, "apellido"),
                "email", email, "password", pass, "whatsapp", str(b, "whatsapp"), "fecha_nacimiento", nac, "genero", str(b, "genero"));
        arr("cuentas").put(c);
        r.status = 201;
        if (!qr) return o("message", "Cuenta creada. Ya puedes iniciar sesión.", "cuenta", cuentaJson(c));
        JSONObject m = o("cuenta", c.get("uuid"), "organizacion_uuid", g.get("organizacion_uuid"), "socio_activo", true,
                "plan", "", "precio", 0, "fecha_inicio", today().toString(), "fecha_vencimiento", null);
        arr("socios").put(m);
        return o("message", "¡Listo! Ya eres socio de " + g.get("gimnasio") + " · " + g.get("sede") + ". Inicia sesión.",
                "cuenta", cuentaJson(c), "gimnasio", gymItem(m));
    }

    JSONObject eliminar(ApiServer.Req r) throws Exception {
        JSONObject c = auth(r);
        if (!c.getString("password").equals(first(r.body, "password", "contrasena"))) {
            ApiServer.Fail f = invalid("password", "Contraseña incorrecta.");
            f.body.put("codigo", "password_incorrecta");
            throw f;
        }
        c.put("eliminada", true);
        return o("message", "Tu cuenta fue eliminada.");
    }

    static Double num(String s) throws Exception {
        try { return s == null || s.isEmpty() ? null : Double.valueOf(s.replace(',', '.')); } catch (NumberFormatException e) { return null; }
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
        String q = norm(r.q.getOrDefault("q", ""));
        List<Object[]> found = new ArrayList<>();
        for (JSONObject g : list(arr("gimnasios"))) {
            Double d = lat == null || lng == null ? null : km(lat, lng, g.getDouble("lat"), g.getDouble("lng"));
            if (d != null && d > (radio == null ? 25 : radio)) continue;
            if (!q.isEmpty() && !norm(g.getString("gimnasio") + " " + g.getString("sede")).contains(q)) continue;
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
        if (g == null) throw fail(404, "no_encontrado", "Gimnasio no encontrado.");
        Double lat = num(r.q.get("lat")), lng = num(r.q.get("lng"));
        JSONObject j = gymPublic(g, lat == null || lng == null ? null : km(lat, lng, g.getDouble("lat"), g.getDouble("lng")));
        JSONObject c = optAuth(r);
        boolean pendiente = false;
        for (JSONObject x : list(arr("solicitudes")))
            pendiente |= c != null && x.getString("cuenta").equals(c.getString("uuid")) && x.getString("gimnasio_uuid").equals(g.getString("uuid"))
                    && x.getString("estado").equals("pendiente");
        return j.put("planes", planes(g.getString("organizacion_uuid")))
                .put("es_socio", c != null && member(c.getString("uuid"), g.getString("organizacion_uuid")) != null)
                .put("solicitud_estado", pendiente ? "pendiente" : "");
    }

    JSONObject solicitud(ApiServer.Req r, String id) throws Exception {
        JSONObject g = gym(id);
        if (g == null) throw fail(404, "no_encontrado", "Gimnasio no encontrado.");
        JSONObject c = optAuth(r);
        if (c == null) throw fail(401, "sin_sesion", "Inicia sesión para solicitar tu membresía.");
        if (member(c.getString("uuid"), g.getString("organizacion_uuid")) != null) throw fail(409, "ya_socio", "Ya eres socio de este gimnasio.");
        if (gymDetail(r, id).getString("solicitud_estado").equals("pendiente"))
            throw fail(409, "solicitud_existente", "Ya enviaste una solicitud a este gimnasio.");
        JSONObject x = o("id", id(), "cuenta", c.get("uuid"), "gimnasio_uuid", g.get("uuid"), "organizacion_uuid", g.get("organizacion_uuid"),
                "estado", "pendiente", "mensaje", first(r.body, "mensaje", "message"), "creado", ApiServer.now());
        arr("solicitudes").put(x);
        r.status = 201;
        return o("message", "Solicitud enviada. " + g.get("gimnasio") + " te contactará pronto.", "solicitud",
                o("id", x.get("id"), "gimnasio_uuid", g.get("uuid"), "estado", "pendiente", "creado", x.get("creado")));
    }

    /** Test helper: the account's pending requests become memberships (no plan yet). */
    void approve(String email) throws Exception {
        JSONObject c = cuentaByEmail(email);
        for (JSONObject x : list(arr("solicitudes"))) {
            if (c == null || !x.getString("cuenta").equals(c.getString("uuid")) || !x.getString("estado").equals("pendiente")) continue;
            x.put("estado", "aprobada");
            if (member(c.getString("uuid"), x.getString("organizacion_uuid")) == null)
                arr("socios").put(o("cuenta", c.get("uuid"), "organizacion_uuid", x.get("organizacion_uuid"), "socio_activo", true,
                        "plan", "", "precio", 0, "fecha_inicio", today().toString(), "fecha_vencimiento", null));
        }
    }

    JSONObject socioMe(ApiServer.Req r) throws Exception {
        JSONObject c = auth(r), m = activeMember(c, r);
        JSONObject socio = o("uuid", c.get("uuid"), "nombre", cuentaJson(c).get("nombre_completo"), "email", c.get("email"),
                "genero", str(c, "genero"), "whatsapp", str(c, "whatsapp"), "fecha_nacimiento", str(c, "fecha_nacimiento"));
        JSONObject j = o("socio", socio, "cuenta", cuentaJson(c), "gimnasios", gymItems(c));
        if (m == null) return j.put("organizacion_uuid", "").put("gimnasio", "").put("sede", "").put("membresia", JSONObject.NULL);
        if (!m.optBoolean("socio_activo", true)) throw fail(403, "socio_inactivo", "Tu membresía de socio está inactiva en este gimnasio.");
        JSONObject g = gym(m.getString("organizacion_uuid"));
        String mes = today().toString().substring(0, 7);
        int n = 0;
        for (JSONObject a : mine("asistencias", m)) if (a.optBoolean("activo") && a.getString("fecha").startsWith(mes)) n++;
        return j.put("organizacion_uuid", g.get("organizacion_uuid")).put("gimnasio", g.get("gimnasio")).put("sede", g.get("sede"))
                .put("gimnasio_foto_url", fotos(g).optString(0, "")).put("membresia", membresia(m)).put("asistencias_mes", n);
    }

    JSONObject renovacion(ApiServer.Req r) throws Exception {
        JSONObject m = socio(r), g = gym(m.getString("organizacion_uuid")), mem = membresia(m);
        String est = mem.getString("estado"), vence = m.isNull("fecha_vencimiento") ? "" : fmt(m.getString("fecha_vencimiento"));
        String msg = est.equals("pendiente") ? "Aún no tienes un plan. Elige uno para activar tu membresía."
                : est.equals("vencido") || est.equals("en_gracia") ? "Tu membresía venció el " + vence + ". Renueva para seguir entrenando."
                : "Tu membresía vence el " + vence + " (" + mem.get("dias_restantes") + " días).";
        JSONObject ren = db.optJSONObject("renovacion");
        return o("membresia", mem, "puede_renovar", true, "mensaje", msg, "requisitos", ren.get("requisitos"),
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
            if (p.length() > 0) a.put(o("organizacion_uuid", g.get("organizacion_uuid"), "gimnasio", g.get("gimnasio"), "sede", g.get("sede"), "progreso", p));
        }
        return o("gimnasios", a);
    }

    static final Map<String, double[]> RANGOS = new LinkedHashMap<>();
    static final Map<String, String> NOMBRES = Map.of("peso_kg", "El peso", "grasa_pct", "La grasa corporal", "musculo_kg",
            "La masa muscular", "talla_cm", "La talla", "pecho", "El pecho", "cintura", "La cintura", "cadera", "La cadera", "brazo", "El brazo", "muslo", "El muslo");
    static {
        RANGOS.put("peso_kg", new double[]{20, 350});
        RANGOS.put("grasa_pct", new double[]{2, 70});
        RANGOS.put("musculo_kg", new double[]{10, 150});
        RANGOS.put("talla_cm", new double[]{100, 250});
    }

    /** A number in range, or null when absent; a bad one fails on its field. */
    static Double medida(JSONObject b, String k, String field, double min, double max) throws Exception {
        String raw = str(b, k);
        if (raw.isEmpty()) return null;
        Double v = num(raw);
        if (v == null || v.isNaN() || v < min || v > max)
            throw invalid(field, NOMBRES.get(k) + " debe estar entre " + (int) min + " y " + (int) max + ".");
        return v;
    }

    JSONObject registrarProgreso(ApiServer.Req r) throws Exception {
        JSONObject m = socio(r), b = r.body;
        JSONObject p = o("id", id(), "cuenta", m.get("cuenta"), "organizacion_uuid", m.get("organizacion_uuid"));
        for (Map.Entry<String, double[]> e : RANGOS.entrySet()) {
            Double v = medida(b, e.getKey(), e.getKey(), e.getValue()[0], e.getValue()[1]);
            if (v != null) p.put(e.getKey(), v);
        }
        JSONObject med = b.optJSONObject("medidas"), out = new JSONObject();
        for (String k : new String[]{"pecho", "cintura", "cadera", "brazo", "muslo"}) {
            Double v = medida(med, k, "medidas." + k, 10, 300);
            if (v != null) out.put(k, v);
        }
        if (out.length() > 0) p.put("medidas", out);
        if (p.length() == 3) throw invalid("peso_kg", "Registra al menos una medida.");
        String fecha = str(b, "fecha");
        try {
            if (!fecha.isEmpty() && LocalDate.parse(fecha.substring(0, Math.min(10, fecha.length()))).isAfter(today())) throw new IllegalArgumentException();
        } catch (RuntimeException e) {
            throw invalid("fecha", "La fecha no es válida.");
        }
        p.put("fecha", fecha.isEmpty() ? today().toString() : fecha.substring(0, 10)).put("notas", first(b, "notas", "nota"));
        arr("progreso").put(p);
        r.status = 201;
        return o("message", "Progreso registrado.", "registro", registroJson(p));
    }

    JSONObject crearRutina(ApiServer.Req r) throws Exception {
        JSONObject m = socio(r), b = r.body;
        String nombre = first(b, "name", "nombre");
        if (nombre.isEmpty()) throw invalid("name", "El nombre es obligatorio.");
        JSONArray in = b.optJSONArray("items");
        if (in == null || in.length() == 0) throw invalid("items", "Agrega al menos un ejercicio.");
        JSONArray items = new JSONArray();
        for (int i = 0; i < in.length(); i++) {
            JSONObject it = in.optJSONObject(i);
            if (it == null) throw invalid("items", "Ejercicio " + (i + 1) + " no válido.");
            int dia = it.optInt("day_of_week", it.optInt("dia", -1));
            if (dia < 0 || dia > 6) throw invalid("items", "Elige el día del ejercicio " + (i + 1) + ".");
            int ejId = it.optInt("ejercicio_id", 0);
            JSONObject e = ejId > 0 ? ejercicio(ejId) : null;
            if (ejId > 0 && e == null) throw invalid("items", "El ejercicio " + (i + 1) + " no está en el catálogo.");
            String nom = first(it, "exercise", "ejercicio");
            if (nom.isEmpty()) nom = e == null ? "" : e.getString("nombre");
            if (nom.isEmpty()) throw invalid("items", "Elige el ejercicio " + (i + 1) + ".");
            String label = first(it, "day_label", "dia_label");
            JSONObject x = o("id", id(), "dia", dia, "dia_label", label.isEmpty() ? ApiServer.DIAS[dia] : label, "ejercicio", nom,
                    "series", it.has("sets") ? it.get("sets") : it.opt("series"), "repeticiones", first(it, "reps", "repeticiones"),
                    "descanso_seg", it.opt("descanso_seg"), "peso_nota", first(it, "peso_nota"));
            if (e != null) x.put("ejercicio_id", ejId);
            items.put(x);
        }
        for (JSONObject old : mine("rutinas", m)) {
            JSONArray all = arr("rutinas");
            for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i) == old) { all.remove(i); break; }
        }
        JSONObject rutina = o("id", id(), "cuenta", m.get("cuenta"), "organizacion_uuid", m.get("organizacion_uuid"), "nombre", nombre,
                "objetivo", first(b, "objective", "objetivo"), "creada", today().toString(), "items", items);
        arr("rutinas").put(rutina);
        r.status = 201;
        return o("message", "Rutina guardada.", "rutina", rutinaJson(rutina));
    }

    JSONObject tick(ApiServer.Req r, int id) throws Exception {
        JSONObject m = socio(r);
        for (JSONObject ru : mine("rutinas", m)) for (JSONObject it : list(ru.getJSONArray("items"))) {
            if (it.getInt("id") != id) continue;
            boolean done = r.body.has("completado_hoy") ? r.body.optBoolean("completado_hoy") : r.body.optBoolean("completado", true);
            if (done) s.ticks.put(id, today().toString()); else s.ticks.remove(id);
            return o("id", id, "completado_hoy", done, "message", done ? "Ejercicio completado." : "Marca quitada.");
        }
        throw fail(404, "no_encontrado", "Ese ejercicio no está en tu rutina.");
    }

    JSONObject ejercicios(ApiServer.Req r) throws Exception {
        socio(r);
        String q = norm(r.q.getOrDefault("q", ""));
        JSONArray a = new JSONArray();
        for (JSONObject e : list(arr("ejercicios")))
            if (norm(e.getString("nombre") + " " + e.getString("grupo_muscular")).contains(q))
                a.put(new JSONObject(e.toString()).put("foto_url", img("ejercicio-" + e.get("id"))));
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
                inc.put(o("id", p.get("id"), "nombre", p.get("nombre"), "cantidad", x.get("cantidad")));
            }
            a.put(o("id", c.get("id"), "nombre", c.get("nombre"), "descripcion", str(c, "descripcion"), "productos", inc,
                    "precio", c.get("precio"), "precio_suelto", round(suelto, 2), "ahorro", round(Math.max(0, suelto - c.getDouble("precio")), 2)));
        }
        return o("combos", a);
    }

    JSONObject intencion(ApiServer.Req r) throws Exception {
        JSONObject m = socio(r);
        String msg = first(r.body, "message", "mensaje");
        if (msg.isEmpty()) throw invalid("message", "Escribe un mensaje.");
        JSONObject x = o("id", id(), "cuenta", m.get("cuenta"), "organizacion_uuid", m.get("organizacion_uuid"), "mensaje", msg,
                "plan_id", r.body.opt("plan_id"), "producto_id", r.body.opt("producto_id"), "combo_id", r.body.opt("combo_id"), "creado", ApiServer.now());
        arr("intenciones").put(x);
        r.status = 201;
        return o("message", "¡Listo! El gimnasio te contactará.", "intencion", o("id", x.get("id"), "mensaje", msg, "creado", x.get("creado")));
    }

    JSONObject crearPedido(ApiServer.Req r) throws Exception {
        JSONObject m = socio(r);
        JSONArray in = r.body.optJSONArray("items");
        if (in == null || in.length() == 0) throw invalid("items", "Tu carrito está vacío.");
        Map<Integer, Integer> qty = new LinkedHashMap<>();
        for (int i = 0; i < in.length(); i++) {
            JSONObject it = in.optJSONObject(i);
            JSONObject p = it == null ? null : producto(it.optInt("producto_id", it.optInt("id")));
            if (p == null) throw invalid("items", "Uno de los productos ya no está disponible.");
            int n = it.optInt("cantidad", 1);
            if (n < 1) throw invalid("items", "Cantidad no válida para " + p.getString("nombre") + ".");
            qty.merge(p.getInt("id"), n, Integer::sum);
        }
        for (Map.Entry<Integer, Integer> e : qty.entrySet()) {
            JSONObject p = producto(e.getKey());
            if (e.getValue() > p.getInt("stock"))
                throw invalid("items", "Stock insuficiente para " + p.getString("nombre") + " (quedan " + p.getInt("stock") + ").");
        }
        JSONArray items = new JSONArray();
        double total = 0;
        for (Map.Entry<Integer, Integer> e : qty.entrySet()) {
            JSONObject p = producto(e.getKey());
            p.put("stock", p.getInt("stock") - e.getValue());
            double sub = round(p.getDouble("precio_vigente") * e.getValue(), 2);
            total += sub;
            items.put(o("producto_id", e.getKey(), "nombre", p.get("nombre"), "cantidad", e.getValue(), "precio", p.get("precio_vigente"), "subtotal", sub));
        }
        int id = id();
        JSONObject pe = o("id", id, "codigo", String.format("P-%04d", id), "cuenta", m.get("cuenta"), "organizacion_uuid", m.get("organizacion_uuid"),
                "estado", "pendiente", "items", items, "total", round(total, 2), "creado", ApiServer.now(), "creado_ms", System.currentTimeMillis());
        arr("pedidos").put(pe);
        r.status = 201;
        return o("message", "Pedido recibido. Te avisaremos cuando esté listo.", "pedido", pedidoJson(pe));
    }

    JSONObject pedido(ApiServer.Req r, String id) throws Exception {
        for (JSONObject p : mine("pedidos", socio(r))) if (String.valueOf(p.get("id")).equals(id)) return p;
        throw fail(404, "no_encontrado", "Pedido no encontrado.");
    }

    JSONObject checkin(ApiServer.Req r) throws Exception {
        JSONObject b = r.body;
        if (!str(b, "organizacion_uuid").isEmpty()) r.org = str(b, "organizacion_uuid");
        JSONObject m = socio(r);
        String code = first(b, "codigo_qr", "qr", "gym_qr");
        if (code.isEmpty()) throw invalid("codigo_qr", "Falta el código QR.");
        JSONObject g = gym(m.getString("organizacion_uuid"));
        if (g != gymByCode(code)) {
            ApiServer.Fail f = fail(422, "qr_invalido", "Este código QR no corresponde a tu gimnasio.");
            f.body.put("color", "red");
            throw f;
        }
        String uuid = first(b, "client_uuid", "uuid");
        for (JSONObject a : list(arr("asistencias")))
            if (!uuid.isEmpty() && a.getString("uuid").equals(uuid) && a.getString("cuenta").equals(m.getString("cuenta")))
                return answer(a, true);
        String when = first(b, "ocurrido", "occurred_at");
        LocalDate day = today();
        // A queued check-in is recorded at the instant the member scanned, keeping the client's string.
        if (ApiServer.parseInstant(when) != null) day = ApiServer.parseInstant(when).toLocalDate(); else when = "";
        JSONObject a = asistencia(m, uuid.isEmpty() ? UUID.randomUUID().toString() : uuid, when.isEmpty() ? ApiServer.now() : when, day);
        arr("asistencias").put(a);
        return answer(a, false);
    }

    static JSONObject answer(JSONObject a, boolean dup) throws Exception {
        return o("color", a.get("color"), "tipo_vencimiento", a.get("tipo_vencimiento"), "estado_label", a.get("estado_label"),
                "mensaje", a.get("mensaje"), "duplicado", dup, "asistencia", asistenciaJson(a));
    }

    JSONObject asistencias(ApiServer.Req r) throws Exception {
        List<JSONObject> l = mine("asistencias", socio(r));
        l.sort(Comparator.comparing((JSONObject a) -> ApiServer.parseInstant(a.optString("ocurrido")).toInstant()).reversed());
        JSONArray a = new JSONArray();
        int mes = 0, d30 = 0, total = 0;
        String m = today().toString().substring(0, 7), desde = today().minusDays(30).toString();
        for (JSONObject x : l) {
            a.put(asistenciaJson(x));
            if (!x.optBoolean("activo")) continue;
            total++;
            if (x.getString("fecha").startsWith(m)) mes++;
            if (x.getString("fecha").compareTo(desde) >= 0) d30++;
        }
        return o("asistencias", a, "resumen", o("este_mes", mes, "ultimos_30d", d30, "total", total));
    }
}
