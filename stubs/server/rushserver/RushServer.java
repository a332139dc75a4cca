/* Stand-in replacement of the app's unavailable backend: a small HTTP server (JDK only) answering the app's API paths, WebView pages and files. */
package rushserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RushServer {
    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Api api;

    private RushServer(HttpServer http, ExecutorService pool, Store store) {
        this.http = http; this.pool = pool; this.store = store; this.api = new Api(store);
    }

    /** 启动服务器；port 为 0 时使用空闲端口 */
    public static RushServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(port), 0);
            ExecutorService pool = Executors.newFixedThreadPool(8);
            RushServer s = new RushServer(http, pool, new Store());
            http.createContext("/", s::handle);
            http.setExecutor(pool);
            http.start();
            return s;
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }
    public void stop() { http.stop(0); pool.shutdownNow(); }
    public int port() { return http.getAddress().getPort(); }
    public Store store() { return store; }

    public static void main(String[] args) {
        RushServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("RushServer listening on " + s.port());
    }

    /** 一次请求：路径（小写）、Host、参数（查询串 + 表单 + multipart，名字不分大小写）、上传文件 */
    static class Req {
        String method, path, host;
        final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final Map<String, byte[]> files = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final Map<String, String> fileNames = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        String p(String name) { String v = params.get(name); return v == null ? "" : v; }
        String url(String path) { return "http://" + host + path; }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = parse(ex);
            System.out.println(r.method + " " + ex.getRequestURI().getRawPath());
            if (r.path.startsWith("/files/") || r.path.startsWith("/update/")) sendFile(ex, r);
            else if (r.path.startsWith("/showview/")) send(ex, 200, "text/html; charset=utf-8", Pages.page(store, r).getBytes(StandardCharsets.UTF_8));
            else if (r.path.isEmpty()) send(ex, 200, "text/html; charset=utf-8", Pages.html("RushServer", "<p>RushSchool 替代服务器运行中。</p>").getBytes(StandardCharsets.UTF_8));
            else sendJson(ex, api.call(r));
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, Api.map("Status", 0, "Message", "服务器繁忙，请稍后再试"));
        } finally {
            ex.close();
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.host = host == null || host.isEmpty() ? "127.0.0.1:" + port() : host;
        String path = ex.getRequestURI().getRawPath();
        path = path == null ? "" : path.toLowerCase(Locale.ROOT);
        while (path.endsWith("/")) path = path.substring(0, path.length() - 1);
        r.path = path;
        form(ex.getRequestURI().getRawQuery(), r.params);
        java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = ex.getRequestBody().read(chunk)) > 0; ) buf.write(chunk, 0, n);
        byte[] body = buf.toByteArray();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        ct = ct == null ? "" : ct;
        if (ct.toLowerCase(Locale.ROOT).startsWith("multipart/")) multipart(body, ct, r);
        else if (body.length > 0 && !ct.contains("json")) form(new String(body, StandardCharsets.UTF_8), r.params);
        return r;
    }
    static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            into.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
        }
    }
    private static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }
    private static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\""), FILE = Pattern.compile("(?i)filename=\"([^\"]*)\"");

    /** multipart/form-data：普通字段进 params，带文件名的字段进 files */
    static void multipart(byte[] body, String ct, Req r) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
        if (!b.find()) return;
        String s = new String(body, StandardCharsets.ISO_8859_1), delim = "--" + b.group(1);
        int pos = s.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (s.startsWith("--", start)) break;
            start = s.indexOf("\r\n", start);
            int next = start < 0 ? -1 : s.indexOf("\r\n" + delim, start + 2);
            if (next < 0) break;
            String part = s.substring(start + 2, next);
            int he = part.indexOf("\r\n\r\n");
            if (he >= 0) {
                String headers = new String(part.substring(0, he).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                byte[] data = part.substring(he + 4).getBytes(StandardCharsets.ISO_8859_1);
                Matcher n = NAME.matcher(headers), f = FILE.matcher(headers);
                if (n.find()) {
                    if (f.find()) { r.files.put(n.group(1), data); r.fileNames.put(n.group(1), f.group(1)); }
                    else r.params.put(n.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
    }

    private void sendFile(HttpExchange ex, Req r) throws IOException {
        byte[] data;
        synchronized (store) {
            data = store.files.get(r.path);
            if (data == null && r.path.startsWith("/update/") && r.path.endsWith(".apk")) data = Png.updatePackage(Store.appVersion);
        }
        if (data == null) { send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8)); return; }
        String type = r.path.endsWith(".apk") ? "application/vnd.android.package-archive" : r.path.endsWith(".jpg") ? "image/jpeg" : "image/png";
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-").matcher(range);
        if (m != null && m.find() && Integer.parseInt(m.group(1)) < data.length) {   // 断点续传
            int from = Integer.parseInt(m.group(1));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
            send(ex, 206, type, Arrays.copyOfRange(data, from, data.length));
        } else send(ex, 200, type, data);
    }
    private static void sendJson(HttpExchange ex, Object o) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json(o).getBytes(StandardCharsets.UTF_8));
    }
    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    /** 最小的 JSON 输出：Map / List / String / Number / Boolean / null */
    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        json(o, sb);
        return sb.toString();
    }
    private static void json(Object o, StringBuilder sb) {
        if (o == null) sb.append("null");
        else if (o instanceof String) quote((String) o, sb);
        else if (o instanceof Double || o instanceof Float) {
            double d = ((Number) o).doubleValue();
            sb.append(Double.isFinite(d) ? java.math.BigDecimal.valueOf(d).toPlainString() : "0");
        } else if (o instanceof Number || o instanceof Boolean) sb.append(o);
        else if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                quote(String.valueOf(e.getKey()), sb);
                sb.append(':');
                json(e.getValue(), sb);
            }
            sb.append('}');
        } else if (o instanceof Collection) {
            sb.append('[');
            boolean first = true;
            for (Object v : (Collection<?>) o) {
                if (!first) sb.append(',');
                first = false;
                json(v, sb);
            }
            sb.append(']');
        } else quote(o.toString(), sb);
    }
    private static void quote(String s, StringBuilder sb) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20 || c == 0x2028 || c == 0x2029) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        sb.append('"');
    }
}
