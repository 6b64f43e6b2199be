package apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's API server (spec: shared/inventory/api.md). It listens on 127.0.0.1 and
 * answers the REST routes under /api/, the pages under /page/, course zips under /zip/, media
 * under /media/ and the handwriting recognition service's /rt/ws/v1/hand/line (HandLine), from
 * the seed data in stubs/server/data and the state it keeps in memory.
 * Start: {@code java -cp <classes>:<gson.jar> apistub.ApiServer <port> [data dir]}.
 */
public final class ApiServer {

    /** One route: returns the envelope's data, or throws ApiError. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** An answer whose error_code is not 10000. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A body sent as it is, outside the envelope. */
    static final class Bare {
        final Object body;

        Bare(Object body) {
            this.body = body;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";,\\]]+)");

    final Store store;
    private final List<Object[]> routes = new ArrayList<>();
    private HttpServer http;

    /** Seed data from system property apistub.data, else stubs/server/data (relative to the project root). */
    public ApiServer() throws IOException {
        this(new File(System.getProperty("apistub.data", "stubs/server/data")));
    }

    public ApiServer(File dataDir) throws IOException {
        store = new Store(dataDir);
        UserApi.register(this);
        CourseApi.register(this);
        DictApi.register(this);
        QaApi.register(this);
    }

    /** Arguments: the port, then optionally the data folder. */
    public static void main(String[] args) throws IOException {
        ApiServer server = (args.length > 1 ? new ApiServer(new File(args[1])) : new ApiServer()).start(Integer.parseInt(args[0]));
        System.out.println("API stand-in listening on http://127.0.0.1:" + server.port() + "/");
    }

    /** Port 0 picks a free port; see port(). */
    public ApiServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** What the server stored of one kind of report (error, feedback, quit, notification-open ...). */
    public List<Object> logged(String kind) {
        synchronized (store) {
            return new ArrayList<>(store.logs.getOrDefault(kind, new ArrayList<>()));
        }
    }

    void on(String method, String path, Handler handler) {
        routes.add(new Object[]{method, path.split("/", -1), handler});
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null ? "127.0.0.1:" + port() : host) + "/";
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/api/")) {
                api(ex, path.substring(5), base);
            } else {
                Pages.serve(this, ex, path, new Req(ex, base, new String[0], readAll(ex.getRequestBody())));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path, String base) throws IOException {
        String[] segs = path.split("/", -1);
        for (int i = 0; i < segs.length; i++) {
            segs[i] = URLDecoder.decode(segs[i].replace("+", "%2B"), "UTF-8");
        }
        Object[] route = null;
        List<String> params = null;
        for (Object[] r : routes) {
            String[] p = (String[]) r[1];
            if (!r[0].equals(ex.getRequestMethod()) || p.length != segs.length) {
                continue;
            }
            List<String> vals = new ArrayList<>();
            boolean ok = true;
            for (int i = 0; i < p.length && ok; i++) {
                if (p[i].startsWith("{")) {
                    vals.add(segs[i]);
                } else {
                    ok = p[i].equals(segs[i]);
                }
            }
            if (ok && (params == null || vals.size() < params.size())) {
                route = r;
                params = vals;
            }
        }
        if (route == null) {
            send(ex, 404, "text/plain", ("No route " + ex.getRequestMethod() + " /api/" + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Req r = new Req(ex, base, params.toArray(new String[0]), readAll(ex.getRequestBody()));
        String out;
        synchronized (store) {
            try {
                String auth = r.header("Authorization");
                r.user = store.resolve(auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "",
                        r.header("X-PR-Id"), path.equals("user/init"));
                Object data = ((Handler) route[2]).handle(r);
                out = GSON.toJson(data instanceof Bare ? ((Bare) data).body : envelope(10000, "success", data));
            } catch (ApiError e) {
                out = GSON.toJson(envelope(e.code, e.getMessage(), null));
            } catch (Exception e) {
                e.printStackTrace();
                out = GSON.toJson(envelope(50000, "Server error: " + e, null));
            }
        }
        send(ex, 200, "application/json; charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> envelope(int code, String message, Object data) {
        return m("error_code", code, "message", message, "data", data);
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A map with its keys in the given order: m("a", 1, "b", 2). */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    static ApiError err(int code, String message) {
        return new ApiError(code, message);
    }

    /** Lenient number: "7", "7.0", "1.7E12" and 7 all read; anything else gives def. */
    static long num(Object value, long def) {
        try {
            return value == null ? def : (long) Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** One request to /api/ (or a page): its query, JSON body, uploaded files and caller. */
    static final class Req {
        final String base;
        final String[] p;
        final Map<String, List<String>> query = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final HttpExchange ex;
        JsonObject body = new JsonObject();
        Store.User user;

        Req(HttpExchange ex, String base, String[] params, byte[] raw) throws IOException {
            this.ex = ex;
            this.base = base;
            this.p = params;
            String q = ex.getRequestURI().getRawQuery();
            for (String pair : q == null ? new String[0] : q.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                query.computeIfAbsent(k, x -> new ArrayList<>()).add(eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            String type = String.valueOf(ex.getRequestHeaders().get("Content-Type"));
            Matcher b = BOUNDARY.matcher(type);
            String first = new String(raw, 0, Math.max(0, indexOf(raw, new byte[]{'\r', '\n'}, 0)), StandardCharsets.ISO_8859_1);
            if (type.contains("multipart/") && b.find()) {
                parts(raw, b.group(1));
            } else if (first.startsWith("--")) {
                parts(raw, first.substring(2));
            } else if (raw.length > 0) {
                try {
                    JsonElement e = new JsonParser().parse(new String(raw, StandardCharsets.UTF_8));
                    body = e.isJsonObject() ? e.getAsJsonObject() : body;
                } catch (RuntimeException ignored) {
                    // not JSON: the route reads only its query
                }
            }
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        String q(String key) {
            List<String> v = query.get(key);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        String q(String key, String def) {
            String v = q(key);
            return v == null ? def : v;
        }

        int qi(String key, int def) {
            return (int) num(q(key), def);
        }

        JsonElement b(String... path) {
            JsonElement e = body;
            for (String k : path) {
                if (e == null || !e.isJsonObject()) {
                    return null;
                }
                e = e.getAsJsonObject().get(k);
            }
            return e == null || e.isJsonNull() ? null : e;
        }

        String bs(String... path) {
            JsonElement e = b(path);
            return e == null ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        long bl(long def, String... path) {
            return num(bs(path), def);
        }

        /** Absolute URL of a stored media file (or the URL itself when it already is one). */
        String media(String name) {
            return name == null || name.isEmpty() || name.startsWith("http") ? name : base + "media/" + name;
        }

        /** Parts with a file name and a non-empty body are uploads; the rest are ignored. */
        private void parts(byte[] raw, String boundary) {
            byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            for (int pos = indexOf(raw, sep, 0), next; pos >= 0; pos = next) {
                next = indexOf(raw, sep, pos + sep.length);
                int head = indexOf(raw, blank, pos);
                if (next < 0 || head < 0 || head > next) {
                    return;
                }
                String h = new String(raw, pos, head - pos, StandardCharsets.UTF_8);
                Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h);
                if (name.find() && h.contains("filename=") && next - 2 > head + 4) {
                    files.put(name.group(1), Arrays.copyOfRange(raw, head + 4, next - 2));
                }
            }
        }

        private static int indexOf(byte[] data, byte[] pat, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
                for (int j = 0; j < pat.length; j++) {
                    if (data[i + j] != pat[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    /** The non-API paths: media, course zips, HTML pages, share links and handwriting recognition. */
    static final class Pages {

        static void serve(ApiServer server, HttpExchange ex, String path, Req r) throws IOException {
            Store store = server.store;
            String name = path.substring(path.lastIndexOf('/') + 1);
            byte[] body;
            String type = "text/html; charset=utf-8";
            synchronized (store) {
                if (path.startsWith("/media/")) {
                    body = store.uploads.get(name);
                    File f = new File(store.dir, "media/" + name);
                    if (body == null && !name.contains("..") && f.isFile()) {
                        body = Files.readAllBytes(f.toPath());
                    }
                    type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                            : name.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
                } else if (path.startsWith("/zip/course") && name.endsWith(".zip")) {
                    body = store.zips.get((int) num(name.substring(6, name.length() - 4), -1));
                    type = "application/zip";
                } else if (path.equals("/page/director-h5")) {
                    body = CourseApi.directory(store).getBytes(StandardCharsets.UTF_8);
                } else if (path.equals("/page/scoreboard")) {
                    body = UserApi.scoreboard(store, r.q("day", "")).getBytes(StandardCharsets.UTF_8);
                } else if (path.equals("/rt/ws/v1/hand/line")) {
                    body = HandLine.recognize(store, r);
                    type = "text/plain";
                } else if (path.equals("/share")) {
                    body = UserApi.sharePage(store, r.q("shared_type", ""), r.q("shared_id", "")).getBytes(StandardCharsets.UTF_8);
                } else if (path.startsWith("/page/") && new File(store.dir, "pages/" + name + ".html").isFile() && !name.contains("..")) {
                    String html = new String(Files.readAllBytes(new File(store.dir, "pages/" + name + ".html").toPath()), StandardCharsets.UTF_8);
                    body = html.replace("{v}", Store.html(r.q("v", ""))).getBytes(StandardCharsets.UTF_8);
                } else {
                    body = null;
                }
            }
            if (body == null) {
                send(ex, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            String range = ex.getRequestHeaders().getFirst("Range");
            Matcher mr = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range == null ? "" : range);
            if (mr.find() && !mr.group(1).isEmpty()) {
                int from = Integer.parseInt(mr.group(1));
                int to = mr.group(2).isEmpty() ? body.length - 1 : Math.min(body.length - 1, Integer.parseInt(mr.group(2)));
                if (from < body.length) {
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
                    send(ex, 206, type, Arrays.copyOfRange(body, from, to + 1));
                    return;
                }
            }
            if ("HEAD".equals(ex.getRequestMethod())) {
                ex.getResponseHeaders().set("Content-Type", type);
                ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
                ex.sendResponseHeaders(200, -1);
                return;
            }
            send(ex, 200, type, body);
        }
    }
}
