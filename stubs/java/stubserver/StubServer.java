// Stands in for the app's own servers, which can't be had: the "ap" JSON service (requests carry
// ?type=..&function=.. and an AES-encrypted, gzipped body; answers are AES-encrypted JSON), the MSP
// order/token/SMS-code service and the other plain HTTP services the config URLs name. One small
// JDK HTTP server on 127.0.0.1:18080 (and [::1]:18080 where the machine has IPv6); every answer is computed from the request over the data files in
// stubs/data. Each group of services registers its answers in a class stubserver.<Name>Handlers of its own.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class StubServer {
    public static final int PORT = 18080;
    public static final String BASE = "http://127.0.0.1:" + PORT;
    /** Key the ap requesters decrypt answers with (HttpTaskAp.POST_ENCRYP_KEY). */
    public static final String AP_KEY = "POST_ENCRYP_KEY_PLACEHOLDER";
    /** The keys the code encrypts bodies and fields with; a body or field is tried against each. */
    public static final List<String> KEYS = new ArrayList<>(java.util.Arrays.asList(AP_KEY,
            "AES_KEY_PLACEHOLDER", "YOUR_AES_KEY", "YOUR_POST_AES_KEY", "<AES_POST_KEY>", "<post-encryption-key>",
            "POST_DATA_KEY_PLACEHOLDER", "POST_AES_KEY_PLACEHOLDER", "QUALITY_AES_KEY_PLACEHOLDER", "<upload-aes-key>",
            "ROUTE_AES_KEY_PLACEHOLDER", "LOCATION_AES_KEY_PLACEHOLDER", "<field-encryption-key>", "<order-aes-key>",
            "YOUR_FIELD_AES_KEY", "<AES_COORD_KEY>", "GEO_PARAM_KEY_PLACEHOLDER", "ENCRYP_KEY_PLACEHOLDER", "URL_ENCRYP_KEY_PLACEHOLDER"));
    /** Handler classes looked up at start: stubserver.<Name>Handlers with a static register(). */
    private static final String[] HANDLER_NAMES = {"Net", "Base", "Map", "Indoor", "Navi", "Account", "Search", "Live",
            "Care", "Transit", "Shell"};

    /** Computes an answer from a request. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** Thrown by an ap handler to answer with a failing status (e.g. "failure", "number_error"). */
    public static class Fail extends Exception {
        public final String status;
        public Fail(String status, String msg) { super(msg); this.status = status; }
    }

    /** An ap answer given whole (sn/status added when missing), for replies that carry more than "result". */
    public static class Whole {
        public final JsonObject json;
        public Whole(JsonObject json) { this.json = json; }
    }

    private static final Map<String, Handler> AP = new ConcurrentHashMap<>();
    private static final Map<String, String> AP_ANSWER_KEY = new ConcurrentHashMap<>();
    private static final Map<String, Handler> AP_RAW = new ConcurrentHashMap<>();
    private static final Map<String, Handler> PATHS = new ConcurrentHashMap<>();
    private static final Map<String, JsonElement> DATA = new ConcurrentHashMap<>();
    /** "function" or path of each request served, in order (tests may look). */
    public static final List<String> SEEN = Collections.synchronizedList(new ArrayList<String>());
    /** Each request as it ended, in order: its path or function and whether it was answered (the runner prints them). */
    public static final List<String> LOG = Collections.synchronizedList(new ArrayList<String>());
    /** The code the last picture-code image shows (the runner types it as a user reads it off the picture). */
    public static volatile String pictureCode;
    private static HttpServer server;

    private StubServer() {
    }

    /** Starts the server once; while another JVM's server holds the port it is used, and a daemon watcher takes the port over when that one goes away. */
    public static synchronized void start() {
        if (server != null || watcher != null) return;
        // a test process that just ended may still hold the port for a moment: wait for it before serving through it
        for (int i = 0; i < 50 && !bind(); i++) {
            try { Thread.sleep(100); } catch (InterruptedException e) { break; }
        }
        if (!bind()) {
            watcher = new Thread(() -> {
                while (!bind()) {
                    try { Thread.sleep(100); } catch (InterruptedException e) { return; }
                }
            }, "stub-server-watcher");
            watcher.setDaemon(true);
            watcher.start();
        }
    }

    private static Thread watcher;

    private static synchronized boolean bind() {
        if (server != null) return true;
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
            for (String p : HANDLER_NAMES) {
                try {
                    Class<?> c = Class.forName("stubserver." + p + "Handlers");
                    Method m = c.getMethod("register");
                    m.invoke(null);
                } catch (ClassNotFoundException ignored) {
                }
            }
            run(s);
            server = s;
            try {
                run(HttpServer.create(new InetSocketAddress("::1", PORT), 50)); // the IPv6 loopback too (IPv6 test)
            } catch (IOException e) {
                System.err.println("[stub-server] not on ::1: " + e);
            }
            return true;
        } catch (BindException e) {
            return false;
        } catch (Exception e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    private static void run(HttpServer s) throws InterruptedException {
        s.createContext("/", StubServer::serve);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        // started from a daemon thread, so the dispatcher thread it makes is a daemon too and a plain main can exit
        Thread starter = new Thread(s::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
    }

    /** Registers the handler of an ap function (the "function" URL parameter); answers use AP_KEY. */
    public static void ap(String function, Handler h) {
        AP.put(function, h);
    }

    /** Registers an ap function whose requester decrypts the answer with another key. */
    public static void ap(String function, String answerKey, Handler h) {
        AP.put(function, h);
        AP_ANSWER_KEY.put(function, answerKey);
    }

    /** Registers an ap function answered with the handler's return as it is (bytes/text, no envelope, no encryption). */
    public static void apRaw(String function, Handler h) {
        AP_RAW.put(function, h);
    }

    /** Registers a handler for a path prefix (longest prefix wins); its return is sent as it is. */
    public static void path(String prefix, Handler h) {
        PATHS.put(prefix, h);
    }

    /** The data file stubs/data/NAME.json, parsed once. */
    public static JsonElement data(String name) {
        return DATA.computeIfAbsent(name, n -> {
            for (String dir : new String[]{System.getProperty("stubserver.data", "stubs/data"), "../stubs/data",
                    "/work/main/stubs/data"}) {
                File f = new File(dir, n + ".json");
                if (f.isFile()) {
                    try {
                        return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            throw new IllegalStateException("no data file " + n + ".json");
        });
    }

    /** Metres between two WGS84 points. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lon2 - lon1) * r / 2);
        double h = a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b;
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    // ---- the code's AES: CBC, PKCS5, zero IV, key = first 16 bytes of the password ----
    private static Cipher cipher(int mode, String password) throws Exception {
        byte[] k = new byte[16], p = password.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(p, 0, k, 0, Math.min(16, p.length));
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(new byte[16]));
        return c;
    }

    public static byte[] encrypt(byte[] data, String key) {
        try { return cipher(Cipher.ENCRYPT_MODE, key).doFinal(data); } catch (Exception e) { throw new IllegalStateException(e); }
    }

    public static String encrypt(String text, String key) {
        return Base64.getEncoder().encodeToString(encrypt(text.getBytes(StandardCharsets.UTF_8), key));
    }

    public static byte[] decrypt(byte[] data, String key) {
        try { return cipher(Cipher.DECRYPT_MODE, key).doFinal(data); } catch (Exception e) { return null; }
    }

    /** A Base64 AES field decrypted with the first key that fits; the text itself when none does. */
    public static String dec(String text) {
        if (text == null) return null;
        byte[] raw;
        try { raw = Base64.getDecoder().decode(text.trim()); } catch (IllegalArgumentException e) { return text; }
        if (raw.length == 0 || raw.length % 16 != 0) return text;
        for (String k : KEYS) {
            byte[] d = decrypt(raw, k);
            if (d != null && printable(d)) return new String(d, StandardCharsets.UTF_8);
        }
        return text;
    }

    private static boolean printable(byte[] d) {
        String s = new String(d, StandardCharsets.UTF_8);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\uFFFD' || (c < 32 && c != '\n' && c != '\r' && c != '\t')) return false;
        }
        return true;
    }

    private static byte[] gunzip(byte[] d) throws IOException {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(d))) {
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) o.write(b, 0, n);
            return o.toByteArray();
        }
    }

    private static boolean gz(byte[] d) {
        return d != null && d.length > 2 && (d[0] & 0xff) == 0x1f && (d[1] & 0xff) == 0x8b;
    }

    /** One request as the code sent it, its body decrypted and unzipped where the code did so. */
    public static class Req {
        public final String method, path;
        public final Map<String, String> query;
        public final Map<String, String> headers = new HashMap<>();
        public final byte[] raw;
        /** The body after decryption and gunzip. */
        public byte[] body;
        /** The key the body was decrypted with, or null. */
        public String bodyKey;
        public int status = 200;
        public String contentType = "text/plain; charset=utf-8";
        public final Map<String, String> outHeaders = new LinkedHashMap<>();

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            query = parseForm(ex.getRequestURI().getRawQuery());
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
            raw = readAll(ex.getRequestBody());
            body = raw;
            if (raw.length > 0 && raw.length % 16 == 0 && !gz(raw)) {
                for (String k : KEYS) {
                    byte[] d = decrypt(raw, k);
                    if (d != null && (gz(d) || printable(d))) { body = d; bodyKey = k; break; }
                }
            }
            if (gz(body)) body = gunzip(body);
        }

        public String param(String name) { return query.get(name); }
        public String header(String name) { return headers.get(name.toLowerCase()); }
        public String text() { return new String(body, StandardCharsets.UTF_8); }
        /** The body as JSON (null when it is empty or not JSON). */
        public JsonElement json() {
            try { return body.length == 0 ? null : JsonParser.parseString(text()); } catch (Exception e) { return null; }
        }
        /** The body as a url-encoded form. */
        public Map<String, String> form() { return parseForm(text()); }
        public void header(String name, String value) { outHeaders.put(name, value); }
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            try {
                m.putIfAbsent(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                m.putIfAbsent(k, v);
            }
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) o.write(b, 0, n);
        return o.toByteArray();
    }

    private static void serve(HttpExchange ex) throws IOException {
        byte[] out;
        Req r = null;
        try {
            r = new Req(ex);
            String fn = r.param("function");
            if (fn != null && AP_RAW.containsKey(fn)) {
                SEEN.add(fn);
                out = bytes(AP_RAW.get(fn).handle(r), r);
            } else if (fn != null && AP.containsKey(fn)) {
                SEEN.add(fn);
                out = answerAp(r, fn).getBytes(StandardCharsets.UTF_8);
            } else {
                Handler h = null;
                String best = null;
                for (String p : PATHS.keySet())
                    if (r.path.startsWith(p) && (best == null || p.length() > best.length())) best = p;
                if (best != null) h = PATHS.get(best);
                if (h == null) {
                    SEEN.add("?" + r.path);
                    System.err.println("[stub-server] no handler for " + r.method + " " + ex.getRequestURI());
                    r.status = 404;
                    out = ("no handler for " + r.path + (fn != null ? " function=" + fn : "")).getBytes(StandardCharsets.UTF_8);
                } else {
                    SEEN.add(r.path);
                    out = bytes(h.handle(r), r);
                }
            }
        } catch (Exception e) {
            System.err.println("[stub-server] " + ex.getRequestURI() + ": " + e);
            e.printStackTrace();
            LOG.add(ex.getRequestURI().getPath() + (r != null && r.param("function") != null ? " function=" + r.param("function") : "") + ": not answered (" + e + ")");
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain");
            ex.sendResponseHeaders(500, out.length);
            try (OutputStream o = ex.getResponseBody()) { o.write(out); }
            return;
        }
        ex.getResponseHeaders().set("Content-Type", r.contentType);
        r.outHeaders.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        LOG.add(r.path + (r.param("function") != null ? " function=" + r.param("function") : "") + (r.status < 400 ? ": answered " : ": not answered ") + r.status);
        ex.sendResponseHeaders(r.status, out.length == 0 ? -1 : out.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(out); }
    }

    private static String answerAp(Req r, String fn) throws Exception {
        JsonObject env;
        try {
            Object res = AP.get(fn).handle(r);
            if (res instanceof Whole) {
                env = ((Whole) res).json;
            } else {
                env = new JsonObject();
                if (res != null) env.add("result", res instanceof JsonElement ? (JsonElement) res : new Gson().toJsonTree(res));
            }
            if (!env.has("status")) env.addProperty("status", "success");
        } catch (Fail f) {
            env = new JsonObject();
            env.addProperty("status", f.status);
            env.addProperty("status_msg", f.getMessage());
        }
        if (!env.has("sn")) env.addProperty("sn", r.param("sn") == null ? "" : r.param("sn"));
        return encrypt(env.toString(), AP_ANSWER_KEY.getOrDefault(fn, AP_KEY));
    }

    private static byte[] bytes(Object o, Req r) {
        if (o == null) return new byte[0];
        if (o instanceof byte[]) return (byte[]) o;
        if (o instanceof String) return ((String) o).getBytes(StandardCharsets.UTF_8);
        if (o instanceof JsonElement || !(o instanceof CharSequence)) {
            if (r.contentType.startsWith("text/plain")) r.contentType = "application/json; charset=utf-8";
            return (o instanceof JsonElement ? o.toString() : new Gson().toJson(o)).getBytes(StandardCharsets.UTF_8);
        }
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }
}
