package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's REST server (service_base_url): serves /seed.json from the classpath, keeps what it is
 * sent in memory and computes each answer from that data. Routes as in the app's strings.xml.
 */
public final class StubServer {

    public static final int PORT = 8765;
    private static final int PAGE_SIZE = 20;
    private static byte[] placeholder;

    private final HttpServer server;
    private final JsonArray genres;
    private final JsonArray movies;
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, String> devices = new LinkedHashMap<>();
    private final List<String> requests = new ArrayList<>();

    private StubServer(HttpServer server) throws IOException {
        this.server = server;
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            genres = seed.getAsJsonArray("genres");
            movies = seed.getAsJsonArray("movies");
        }
    }

    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final StubServer stub = new StubServer(http);
        http.createContext("/", ex -> stub.handle(ex));
        http.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        start(PORT);
        System.out.println("StubServer listening on http://localhost:" + PORT + "/");
        Thread.currentThread().join();
    }

    /** The live JSON of the movie with that _id, or null. */
    public synchronized JsonObject movie(String id) {
        return find(movies, "_id", id);
    }

    /** The Session made for that email by POST auth, or null. */
    public synchronized JsonObject session(String email) {
        return sessions.get(email);
    }

    /** Devices posted so far, id to token. */
    public synchronized Map<String, String> devices() {
        return new LinkedHashMap<>(devices);
    }

    /** Requests seen so far, as "METHOD /path?query". */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String query = ex.getRequestURI().getRawQuery();
        requests.add(method + " " + ex.getRequestURI().getRawPath() + (query == null ? "" : "?" + query));
        String[] p = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
        String route = method + " " + p[0] + (p.length > 1 ? " " + p.length : "");

        if (route.equals("GET genres")) {
            json(ex, 200, genres);
        } else if (route.equals("GET movies")) {
            page(ex, all(), query);
        } else if (route.equals("GET movies 2") && p[1].equals("recents")) {
            List<JsonObject> list = all();
            Collections.sort(list, (a, b) -> b.get("createdAt").getAsString().compareTo(a.get("createdAt").getAsString()));
            page(ex, list, query);
        } else if (route.equals("GET movies 2") && (p[1].equals("featured") || p[1].equals("premium"))) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : all()) if (m.has(p[1]) && m.get(p[1]).getAsBoolean()) list.add(m);
            page(ex, list, query);
        } else if (route.equals("GET genres 3") && p[2].equals("movies")) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : all())
                for (JsonElement g : m.getAsJsonArray("genres"))
                    if (g.getAsJsonObject().get("_id").getAsString().equals(p[1])) list.add(m);
            if (find(genres, "_id", p[1]) != null) page(ex, list, query);
            else error(ex, 404, "unknown genre " + p[1]);
        } else if (route.equals("PATCH movies 3") && p[2].equals("view")) {
            JsonObject m = find(movies, "_id", p[1]);
            if (m == null) error(ex, 404, "unknown movie " + p[1]);
            else {
                m.addProperty("views", m.get("views").getAsInt() + 1);
                json(ex, 200, m.get("views"));
            }
        } else if (route.equals("POST auth")) {
            JsonObject body = body(ex);
            if (body == null || !body.has("email") || body.get("email").isJsonNull()) {
                error(ex, 422, "email is required");
                return;
            }
            String email = body.get("email").getAsString();
            JsonObject s = sessions.get(email);
            if (s == null) {
                s = new JsonObject();
                s.addProperty("accountId", UUID.randomUUID().toString());
                s.addProperty("name", text(body, "name"));
                s.addProperty("avatar", text(body, "avatar"));
                s.addProperty("email", email);
                s.addProperty("token", UUID.randomUUID().toString());
                s.addProperty("status", true);
                s.addProperty("createdAt", now());
                sessions.put(email, s);
            }
            json(ex, 200, s);
        } else if (route.equals("POST movies 4") && p[2].equals("comments")) {
            JsonObject s = sessions.get(p[3]);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (s == null || !("Bearer " + s.get("token").getAsString()).equals(auth)) {
                error(ex, 401, "invalid token");
                return;
            }
            JsonObject m = find(movies, "permanLink", p[1]);
            JsonObject body = body(ex);
            if (m == null) {
                error(ex, 404, "unknown movie " + p[1]);
            } else if (body == null || !body.has("value")) {
                error(ex, 422, "value is required");
            } else {
                JsonObject r = new JsonObject();
                r.addProperty("comment", text(body, "comment"));
                r.addProperty("value", Math.round(body.get("value").getAsFloat()));
                r.addProperty("createdAt", now());
                JsonObject user = s.deepCopy();
                user.addProperty("token", "");
                r.add("user", user);
                m.getAsJsonArray("rating").add(r);
                json(ex, 201, r);
            }
        } else if (route.equals("POST devices")) {
            JsonObject body = body(ex);
            if (body == null || text(body, "id").isEmpty() || text(body, "token").isEmpty()) {
                error(ex, 422, "id and token are required");
            } else {
                devices.put(text(body, "id"), text(body, "token"));
                json(ex, 201, body);
            }
        } else if (route.equals("GET privacy")) {
            send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<title>Privacy policy</title></head><body><h1>Privacy policy</h1>"
                    + "<p>This test server keeps no data beyond its own run.</p></body></html>").getBytes(StandardCharsets.UTF_8));
        } else if (method.equals("GET") && p[0].equals("images") && p.length > 1) {
            send(ex, 200, "image/png", png());
        } else {
            error(ex, 404, "not found: " + method + " " + ex.getRequestURI().getPath());
        }
    }

    /** Filters by the query (title contains it, ignoring case) and answers the requested page. */
    private void page(HttpExchange ex, List<JsonObject> list, String rawQuery) throws IOException {
        Map<String, String> q = params(rawQuery);
        int page = q.containsKey("page") && q.get("page").matches("\\d{1,9}") ? Integer.parseInt(q.get("page")) : 0;
        if (page < 1) {
            error(ex, 400, "page must be a number from 1");
            return;
        }
        String text = q.containsKey("query") ? q.get("query").toLowerCase() : "";
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : list)
            if (m.get("title").getAsString().toLowerCase().contains(text)) found.add(m);

        int totalPages = (found.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        JsonArray results = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) results.add(found.get(i));
        JsonArray pages = new JsonArray();
        for (int i = 1; i <= totalPages; i++) pages.add(i);

        JsonObject out = new JsonObject();
        out.add("results", results);
        out.add("pages", pages);
        out.addProperty("current", page);
        out.addProperty("limit", PAGE_SIZE);
        out.addProperty("totalPages", totalPages);
        out.addProperty("totalRows", found.size());
        out.addProperty("nextPage", page < totalPages ? page + 1 : 0);
        out.addProperty("hasPreviousPage", page > 1);
        out.addProperty("hasNextPage", page < totalPages);
        json(ex, 200, out);
    }

    private List<JsonObject> all() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement m : movies) list.add(m.getAsJsonObject());
        return list;
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array)
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        return null;
    }

    private static Map<String, String> params(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (rawQuery == null) return map;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    /** The request body as a JSON object, or null when it is not one. */
    private static JsonObject body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            JsonElement e = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    private static synchronized byte[] png() throws IOException {
        if (placeholder == null) {
            System.setProperty("java.awt.headless", "true");
            BufferedImage img = new BufferedImage(120, 180, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0x55, 0x5F, 0x6E));
            g.fillRect(0, 0, img.getWidth(), img.getHeight());
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            placeholder = out.toByteArray();
        }
        return placeholder;
    }

    private static void error(HttpExchange ex, int code, String message) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("error", message);
        json(ex, code, o);
    }

    private static void json(HttpExchange ex, int code, JsonElement body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
