// Part of the test-only backend replacement: the loopback HTTP server, its router and request parsing.
package com.mobile.shnarped.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    static final ObjectMapper MAPPER = new ObjectMapper();

    private final Store mStore;
    private final List<Route> mRoutes = new ArrayList<Route>();
    private HttpServer mServer;
    private ExecutorService mExecutor;
    private String mBaseUrl;

    public BackendServer() {
        this(Store.load());
    }

    public BackendServer(Store store) {
        mStore = store;
        new AccountRoutes(store).register(this);
        new UserRoutes(store).register(this);
        new SectionRoutes(store).register(this);
        new ComposeRoutes(store).register(this);
        new PostRoutes(store).register(this);
        new NotificationRoutes(store).register(this);
    }

    /** Starts on 127.0.0.1 (port 0 picks a free one) and returns the base URL "http://127.0.0.1:PORT". */
    public synchronized String start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mExecutor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::serve);
        mServer.start();
        mBaseUrl = "http://127.0.0.1:" + mServer.getAddress().getPort();
        mStore.baseUrl = mBaseUrl;
        return mBaseUrl;
    }

    public synchronized void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mExecutor.shutdownNow();
            mServer = null;
        }
    }

    public String baseUrl() { return mBaseUrl; }

    public Store store() { return mStore; }

    /** SessionStartRequest calls recorded so far (oldest first). */
    public List<Store.Session> sessionStarts() { return sessions(true); }

    /** SessionStopRequest calls recorded so far (oldest first). */
    public List<Store.Session> sessionStops() { return sessions(false); }

    private List<Store.Session> sessions(boolean start) {
        synchronized (mStore) {
            List<Store.Session> out = new ArrayList<Store.Session>();
            for (Store.Session s : mStore.sessions) if (s.start == start) out.add(s);
            return out;
        }
    }

    // ---- routing

    interface Handler { Object handle(Req r); }

    private static class Route {
        final String method; final Pattern pattern; final Handler handler;
        Route(String method, Pattern pattern, Handler handler) { this.method = method; this.pattern = pattern; this.handler = handler; }
    }

    /** Adds a route; "{x}" matches one path segment. Routes are tried in the order added. */
    void route(String method, String path, Handler h) {
        mRoutes.add(new Route(method, Pattern.compile(path.replaceAll("\\{\\w+\\}", "([^/]+)")), h));
    }

    /** An error answered as {"message": ...} with a 4xx status. */
    static class Fail extends RuntimeException {
        final int status;
        Fail(int status, String message) { super(message); this.status = status; }
    }

    /** A route's answer with no body: 204 No Content. */
    static final Object NO_CONTENT = new Object();

    static class Upload {
        String name = "", contentType = "application/octet-stream";
        byte[] data;
    }

    /** One parsed request: query and body fields merged, multipart files apart, and the caller. */
    static class Req {
        String method, path;
        String[] vars;
        final Map<String, String> params = new LinkedHashMap<String, String>();
        final Map<String, Upload> files = new HashMap<String, Upload>();
        Store.User viewer;
        boolean multipart;

        String get(String key) { String v = params.get(key); return v == null ? "" : v; }
        boolean has(String key) { return params.containsKey(key); }
        long viewerId() { return viewer == null ? 0 : viewer.id; }
        int page() {
            try { return Math.max(1, Integer.parseInt(get("page").trim())); } catch (NumberFormatException e) { return 1; }
        }
        long id(int i) {
            try { return Long.parseLong(vars[i]); } catch (NumberFormatException e) { throw new Fail(404, "Not found: " + vars[i]); }
        }
        Store.User me() {
            if (viewer == null) throw new Fail(401, "Please log in first.");
            return viewer;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod().toUpperCase();
            r.path = ex.getRequestURI().getRawPath();
            parseForm(ex.getRequestURI().getRawQuery(), r.params);
            byte[] raw = readAll(ex.getRequestBody());
            String ctype = ex.getRequestHeaders().getFirst("Content-Type");
            if (ctype != null && ctype.toLowerCase().startsWith("multipart/form-data")) {
                r.multipart = true;
                parseMultipart(raw, ctype, r);
            } else if (raw.length > 0) {
                parseForm(new String(raw, "ISO-8859-1"), r.params);
            }
            Object result;
            synchronized (mStore) {
                r.viewer = mStore.userByToken(r.get("auth_token"));
                result = dispatch(r);
            }
            if (result == NO_CONTENT) {
                status = 204;
                body = new byte[0];
            } else if (result instanceof Upload) {
                Upload u = (Upload) result;
                body = u.data;
                type = u.contentType;
            } else {
                body = MAPPER.writeValueAsBytes(result);
            }
        } catch (Fail f) {
            status = f.status;
            body = MAPPER.writeValueAsBytes(Json.message(f.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = MAPPER.writeValueAsBytes(Json.message("Server error: " + e));
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, status == 204 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private Object dispatch(Req r) {
        boolean pathKnown = false;
        for (Route route : mRoutes) {
            Matcher m = route.pattern.matcher(r.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(r.method)) continue;
            r.vars = new String[m.groupCount()];
            for (int i = 0; i < r.vars.length; i++) r.vars[i] = decode(m.group(i + 1));
            Object out = route.handler.handle(r);
            return out == null ? MAPPER.createObjectNode() : out;
        }
        throw new Fail(pathKnown ? 405 : 404, "No route for " + r.method + " " + r.path);
    }

    // ---- body parsing

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        in.close();
        return bos.toByteArray();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "ISO-8859-1");
        } catch (IllegalArgumentException e) {
            return s;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Urlencoded pairs; a bare "name" or "name=" gives "". Later values win. */
    static void parseForm(String s, Map<String, String> out) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(decode(k), decode(v));
        }
    }

    private static void parseMultipart(byte[] raw, String ctype, Req r) throws IOException {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ctype);
        if (!bm.find()) throw new Fail(400, "Multipart body without boundary");
        String all = new String(raw, "ISO-8859-1");
        String delim = "--" + bm.group(1);
        int pos = all.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (all.startsWith("--", start)) break;
            int next = all.indexOf("\r\n" + delim, start);
            if (next < 0) break;
            String part = all.substring(start, next);
            if (part.startsWith("\r\n")) part = part.substring(2);
            int sep = part.indexOf("\r\n\r\n");
            String headers = sep < 0 ? part : part.substring(0, sep);
            String content = sep < 0 ? "" : part.substring(sep + 4);
            String name = header(headers, "name"), filename = header(headers, "filename");
            if (name != null) {
                if (filename != null) {
                    Upload u = new Upload();
                    u.name = filename;
                    Matcher ct = Pattern.compile("(?i)content-type:\\s*([^\r\n;]+)").matcher(headers);
                    if (ct.find()) u.contentType = ct.group(1).trim();
                    u.data = content.getBytes("ISO-8859-1");
                    r.files.put(name, u);
                } else {
                    // A text part is read in the charset it names, ISO-8859-1 when it names none.
                    Matcher cs = Pattern.compile("(?i)charset=([^\\s;\"]+)").matcher(headers);
                    r.params.put(name, cs.find() ? new String(content.getBytes("ISO-8859-1"), cs.group(1)) : content);
                }
            }
            pos = next + 2;
        }
    }

    private static String header(String headers, String key) {
        Matcher m = Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }
}
