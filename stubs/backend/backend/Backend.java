/*
 * Stand-in for the app's own HTTP backend, which is not part of this project: a small HTTP server on this
 * machine (JDK com.sun.net.httpserver + Gson), data in memory. Form POST in, JSON out. Each area of the app
 * registers its paths in its own *Api class. Supplier accounts come from a settings file read at start.
 */
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class Backend {

    /** One path's work: form parameters in, an object that Gson writes as the JSON answer out. */
    public interface Handler {
        Object handle(Map<String, String> p) throws Exception;
    }

    public static final Gson GSON = new Gson();

    private final HttpServer server;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    private final File settings;
    private long nextId = 1;

    public Backend(int port, File settings) throws IOException {
        this.settings = settings;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serve);
        LoginApi.register(this);
        GoodsApi.register(this);
        OrderApi.register(this);
        AccountApi.register(this);
        NoticeApi.register(this);
        DataApi.register(this);
        PlatformApi.register(this);
        reset();
    }

    /** The address the app reaches the backend at: the setting backend.url, by default this machine. */
    public static String url() {
        return System.getProperty("backend.url", "http://127.0.0.1:8765/");
    }

    public static Backend start() throws IOException {
        Backend b = new Backend(URI.create(url()).getPort(),
                new File(System.getProperty("backend.settings", "stubs/backend/suppliers.properties")));
        b.server.start();
        return b;
    }

    public void stop() {
        server.stop(0);
    }

    /** Drops all data and reads the supplier (and test distributor) accounts from the settings file again. */
    public synchronized void reset() throws IOException {
        tables.clear();
        objects.clear();
        nextId = 1;
        Properties p = new Properties();
        try (Reader r = new InputStreamReader(new FileInputStream(settings), StandardCharsets.UTF_8)) {
            p.load(r);
        }
        for (String account : p.stringPropertyNames()) {
            if (account.contains(".")) {
                continue;
            }
            Map<String, Object> user = row("account", account, "password", p.getProperty(account),
                    "type", 1, "phone", account);
            insert("user", user);
            insert("wholesaler", row("userid", user.get("id"), "companyname", ""));
        }
        for (String key : p.stringPropertyNames()) { // supplier.distributor=password: a distributor of that supplier
            int dot = key.indexOf('.');
            Map<String, Object> supplier = dot < 0 ? null : first("user", r -> same(r.get("account"), key.substring(0, dot)));
            if (supplier != null) {
                insert("distributor", row("userid", supplier.get("id"), "salesmanid", 0L, "type", 1,
                        "account", key.substring(dot + 1), "password", p.getProperty(key), "phone", key.substring(dot + 1),
                        "addtime", now(), "addtimelong", System.currentTimeMillis(), "balance", 0.0));
            }
        }
        PlatformApi.seed(this, new File(settings.getAbsoluteFile().getParentFile(), "platform.json"));
    }

    public void route(String name, Handler h) {
        routes.put(name, h);
    }

    // ---- data ----

    public static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    public synchronized List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
        row.put("id", nextId++);
        table(table).add(row);
        return row;
    }

    public synchronized List<Map<String, Object>> find(String table, Predicate<Map<String, Object>> where) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : table(table)) {
            if (where.test(r)) {
                out.add(r);
            }
        }
        return out;
    }

    public Map<String, Object> first(String table, Predicate<Map<String, Object>> where) {
        List<Map<String, Object>> l = find(table, where);
        return l.isEmpty() ? null : l.get(0);
    }

    public Map<String, Object> byId(String table, Object id) {
        return first(table, r -> same(r.get("id"), id));
    }

    /** Equal as text, so that a number stored and a number sent as a form value match. */
    public static boolean same(Object a, Object b) {
        return a != null && b != null && String.valueOf(a).trim().equals(String.valueOf(b).trim());
    }

    public static long num(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null || v.trim().isEmpty() ? 0 : (long) Double.parseDouble(v.trim());
    }

    public static double dbl(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null || v.trim().isEmpty() ? 0 : Double.parseDouble(v.trim());
    }

    /** Copies the named form values into the row, as text. */
    public static Map<String, Object> copy(Map<String, Object> row, Map<String, String> p, String... keys) {
        for (String k : keys) {
            row.put(k, str(p, k));
        }
        return row;
    }

    /** The row as the app reads it: each named key present, "" where the row has no value. */
    public static Map<String, Object> view(Map<String, Object> row, String... keys) {
        Map<String, Object> out = new LinkedHashMap<>(row);
        for (String k : keys) {
            out.putIfAbsent(k, "");
        }
        return out;
    }

    public static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    /** The rows newest first, the page that the form values offset and limit name (all when no limit is sent). */
    public static <T> List<T> page(List<T> rows, Map<String, String> p) {
        List<T> l = new ArrayList<>(rows);
        java.util.Collections.reverse(l);
        int from = (int) Math.min(num(p, "offset"), l.size());
        int to = p.containsKey("limit") ? (int) Math.min(from + num(p, "limit"), l.size()) : l.size();
        return new ArrayList<>(l.subList(from, to));
    }

    /** The time now as the app shows it, e.g. 2024-05-01 09:30:00. */
    public static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if (path.startsWith("oss/")) {
                serveObject(ex, path.substring(4));
                return;
            }
            String name = path.endsWith(".action") ? path.substring(0, path.length() - 7) : path;
            Handler h = routes.get(name);
            if (h == null) {
                send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
            Object answer;
            synchronized (this) {
                answer = h.handle(p);
            }
            byte[] body = answer instanceof String ? ((String) answer).getBytes(StandardCharsets.UTF_8)
                    : GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            send(ex, 200, answer instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8", body);
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveObject(HttpExchange ex, String key) throws IOException {
        if ("PUT".equals(ex.getRequestMethod()) || "POST".equals(ex.getRequestMethod())) {
            byte[] data = readAll(ex.getRequestBody());
            synchronized (this) {
                objects.put(key, data);
            }
            send(ex, 200, "text/plain", new byte[0]);
            return;
        }
        byte[] data;
        synchronized (this) {
            data = objects.get(key);
        }
        File shipped = new File(settings.getAbsoluteFile().getParentFile(), key);
        if (data == null && shipped.isFile()) {
            data = java.nio.file.Files.readAllBytes(shipped.toPath());
        }
        if (data == null) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            send(ex, 200, "application/octet-stream", data);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(k, v);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream o = ex.getResponseBody()) {
                o.write(body);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("backend stand-in listening at " + url());
    }
}
