// Stand-in for the app's own server: a small HTTP server (com.sun.net.httpserver) on 127.0.0.1.
package cn.dorvebex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * The app sends every request here when it runs with -Ddorvebex.server=BASE_URL (see HttpUtil.serverUrl):
 * https://host/path?q arrives as /host/path?q. A route is the key "host/path" (or "*&#47;path" for any host)
 * with a handler that answers from the Store and the request. Each area adds its endpoints in a class of its
 * own named *Endpoints in this package (see StartPathEndpoints and README.md); {@link #registerAll} finds it.
 */
public class StandInServer {

    /** One call: method, host and path of the original URL, query and form parameters. */
    public static class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        /** multipart file parts: name -> how many */
        public final Map<String, Integer> files = new LinkedHashMap<>();
        /** multipart file parts: name -> bytes and file name of the last part of that name */
        public final Map<String, byte[]> fileBytes = new LinkedHashMap<>();
        public final Map<String, String> fileNames = new LinkedHashMap<>();

        Request(String method, String host, String path) {
            this.method = method;
            this.host = host;
            this.path = path;
        }

        public String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    /** Answers a request with a JSON value (Map, List, String, Number, Boolean or null). */
    public interface Handler {
        Object handle(Request request, Store store) throws Exception;
    }

    private static StandInServer running;

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Store store;
    private HttpServer http;
    private String baseUrl;

    public StandInServer(Store store) {
        this.store = store;
        registerAll(this);
    }

    /**
     * Every class cn.dorvebex.server.*Endpoints beside this one (directory or jar) that declares
     * static void register(StandInServer) adds its routes, in name order.
     */
    static void registerAll(StandInServer server) {
        try {
            // the class file's own URL: a code source is not always given (Robolectric's class loader)
            java.net.URL self = StandInServer.class.getResource("StandInServer.class");
            java.util.TreeSet<String> names = new java.util.TreeSet<>();
            String prefix = "cn/dorvebex/server/";
            if ("file".equals(self.getProtocol())) {
                String[] files = new java.io.File(self.toURI()).getParentFile().list();
                for (String f : files == null ? new String[0] : files) {
                    names.add(prefix + f);
                }
            } else {
                String jarPath = self.getPath().substring("file:".length(), self.getPath().indexOf("!/"));
                try (java.util.jar.JarFile jar = new java.util.jar.JarFile(java.net.URLDecoder.decode(jarPath, "UTF-8"))) {
                    jar.stream().forEach(e -> names.add(e.getName()));
                }
            }
            for (String name : names) {
                if (name.startsWith(prefix) && name.endsWith("Endpoints.class") && name.indexOf('/', prefix.length()) < 0) {
                    Class<?> c = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'));
                    java.lang.reflect.Method register = c.getDeclaredMethod("register", StandInServer.class);
                    register.setAccessible(true);
                    register.invoke(null, server);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("registering endpoints", e);
        }
    }

    /** Adds or replaces the handler for "host/path"; host "*" matches any host. */
    public void route(String hostPath, Handler handler) {
        routes.put(hostPath, handler);
    }

    /** The handler for "host/path", or null. */
    public Handler handler(String hostPath) {
        return routes.get(hostPath);
    }

    public Store store() {
        return store;
    }

    public String baseUrl() {
        return baseUrl;
    }

    /**
     * Starts a server on 127.0.0.1 (port 0 takes a free port), seeded from the *.properties files, and returns
     * its base URL, e.g. http://127.0.0.1:41234. Point the app at it with
     * System.setProperty("dorvebex.server", url).
     */
    public static synchronized String start(int port) throws IOException {
        if (running != null) {
            running.stop();
        }
        StandInServer server = new StandInServer(Store.seeded());
        server.listen(port);
        running = server;
        return server.baseUrl;
    }

    /** The server started by {@link #start}, or null. */
    public static synchronized StandInServer running() {
        return running;
    }

    public void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (running == this) {
            running = null;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            // "/host/path" -> host, "/path"
            String full = exchange.getRequestURI().getRawPath();
            int slash = full.indexOf('/', 1);
            String host = slash < 0 ? full.substring(1) : full.substring(1, slash);
            String path = slash < 0 ? "/" : full.substring(slash);
            Request request = new Request(exchange.getRequestMethod(), host, decode(path));
            parseParams(exchange.getRequestURI().getRawQuery(), request.params);
            List<String> type = exchange.getRequestHeaders().get("Content-Type");
            if (type != null && type.get(0).startsWith("application/x-www-form-urlencoded")) {
                parseParams(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), request.params);
            } else if (type != null && type.get(0).startsWith("multipart/form-data")) {
                parseMultipart(type.get(0), readAll(exchange.getRequestBody()), request);
            }
            Handler handler = routes.get(host + request.path);
            if (handler == null) {
                handler = routes.get("*" + request.path);
            }
            if (handler == null) {
                // a last path segment that is an argument (e.g. the token in /mrapi/api-show-msgv2/TOKEN): "host/dir/*"
                handler = routes.get(host + request.path.substring(0, request.path.lastIndexOf('/') + 1) + "*");
            }
            System.out.println("[stand-in server] " + request.method + " " + host + request.path + " " + request.params
                    + (handler == null ? " -> 404" : ""));
            if (handler == null) {
                status = 404;
                body = Json.write(Map.of("err_msg", "not found: " + host + request.path));
            } else {
                Object answer = handler.handle(request, store);
                Object refused = answer instanceof Map ? ((Map<?, ?>) answer).get(((Map<?, ?>) answer).containsKey("error_msg") ? "error_msg" : "err_msg") : null;
                if (refused != null && !"".equals(refused)) {
                    System.out.println("[stand-in server] " + request.method + " " + host + request.path + " -> " + refused);
                }
                if (answer instanceof byte[]) {
                    // an image or file the app loads (e.g. the cover ad picture)
                    exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                    send(exchange, 200, (byte[]) answer);
                    return;
                }
                if (answer instanceof java.net.URI) {
                    // a redirect (e.g. a guideline download to its file)
                    exchange.getResponseHeaders().set("Location", answer.toString());
                    send(exchange, 302, new byte[0]);
                    return;
                }
                body = Json.write(answer);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = Json.write(Map.of("err_msg", String.valueOf(e)));
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseParams(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(key), decode(value));
        }
    }

    /** Text parts become params; a file part counts under its name in request.files, its bytes in request.fileBytes. */
    private static void parseMultipart(String type, byte[] body, Request request) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].trim().replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (end < 0 || !name.find() || end < name.start()) {
                continue;
            }
            String value = part.substring(end + 4, Math.max(end + 4, part.length() - 2));
            if (part.substring(0, end).contains("filename=")) {
                request.files.merge(name.group(1), 1, Integer::sum);
                request.fileBytes.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
                java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(part);
                request.fileNames.put(name.group(1), file.find() ? new String(file.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : "");
            } else {
                request.params.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            // the app sends GET values unencoded; keep such a value as it came
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the server until killed: java cn.dorvebex.server.StandInServer [port]. */
    public static void main(String[] args) throws Exception {
        String url = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in server at " + url + "  (run the app with -Ddorvebex.server=" + url + ")");
        Thread.currentThread().join();
    }
}
