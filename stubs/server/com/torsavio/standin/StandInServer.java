package com.torsavio.standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Stand-in for the driver app's backend (not served): it does the backend's work on loopback with an
 * in-memory state, for the tests and the start command. HTTP answers use the app's envelope
 * {"code":200,"msg":"…","data":…}; every request is recorded so that a test can see what the app sent.
 * Routes are computed from the request and the state, never a fixed reply.
 */
public final class StandInServer implements Closeable {

    /** One request as the server saw it. */
    public static final class Call {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final String body;
        public final Map<String, String> headers;
        /** The body as sent (files). */
        public final byte[] bytes;

        Call(String method, String path, Map<String, String> query, byte[] bytes, Map<String, String> headers) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = new String(bytes, StandardCharsets.UTF_8);
            this.headers = headers;
            this.bytes = bytes;
        }

        /** The body as a JSON object (empty when it is none). */
        public JsonObject json() {
            try {
                return JsonParser.parseString(body).getAsJsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }
    }

    /** A failure the backend reports inside the envelope. */
    public static final class ApiError extends RuntimeException {
        final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** An answer sent as it is, outside the envelope (web pages, files, the OSS protocol). */
    public static final class Raw {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        public Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public Raw header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    public final State state = new State();
    /** The long connection (netty on loopback). */
    public final LongConnection tcp;
    private final Gson gson = new Gson();
    private final HttpServer http;
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Function<Call, Object>> routes = new ConcurrentHashMap<>();

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        Backend.install(this);
        http.start();
        try {
            tcp = new LongConnection(state);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** Starts the server on a free loopback port. */
    public static StandInServer start() throws IOException {
        return new StandInServer(0);
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    /** The long connection's port. */
    public int tcpPort() {
        return tcp.port();
    }

    /** The base URL the app's settings point at. */
    public String baseUrl() {
        return "http://127.0.0.1:" + httpPort() + "/";
    }

    /** Adds (or replaces) the handler of a path such as "app-bff/v1/config"; "{x}" matches one segment; "**" takes what nothing else does. */
    public void route(String path, Function<Call, Object> handler) {
        routes.put(path, handler);
    }

    public List<Call> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** The requests made to a path (without the leading slash). */
    public List<Call> calls(String path) {
        List<Call> out = new ArrayList<>();
        for (Call c : calls()) {
            if (c.path.equals(path)) out.add(c);
        }
        return out;
    }

    private Function<Call, Object> find(String path) {
        Function<Call, Object> exact = routes.get(path);
        if (exact != null) return exact;
        String[] segs = path.split("/");
        for (Map.Entry<String, Function<Call, Object>> e : routes.entrySet()) {
            String[] pat = e.getKey().split("/");
            if (pat.length != segs.length) continue;
            boolean ok = true;
            for (int i = 0; i < pat.length && ok; i++) {
                ok = pat[i].startsWith("{") || pat[i].equals(segs[i]);
            }
            if (ok) return e.getValue();
        }
        return routes.get("**");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        Map<String, String> query = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i);
                String v = i < 0 ? "" : kv.substring(i + 1);
                query.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }
        Map<String, String> headers = new LinkedHashMap<>();
        ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
        Call call = new Call(ex.getRequestMethod(), path, query, readAll(ex.getRequestBody()), headers);
        calls.add(call);

        Map<String, Object> envelope = new LinkedHashMap<>();
        int status = 200;
        Function<Call, Object> handler = find(path);
        Object data = null;
        if (handler == null) {
            status = 404;
            envelope.put("code", 404);
            envelope.put("msg", "no such path: " + path);
        } else {
            try {
                data = handler.apply(call);
                envelope.put("code", 200);
                envelope.put("msg", "成功");
                envelope.put("data", data);
            } catch (ApiError e) {
                envelope.put("code", e.code);
                envelope.put("msg", e.getMessage());
            }
        }
        byte[] out = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        String type = "application/json; charset=utf-8";
        if (data instanceof Raw) {
            Raw answer = (Raw) data;
            status = answer.status;
            type = answer.type;
            out = answer.body;
            answer.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toByteArray();
    }

    @Override
    public void close() {
        http.stop(0);
        tcp.close();
    }
}
