package com.torsavio.standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.HttpUtil;
import io.netty.handler.codec.http.HttpVersion;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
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
 * Routes are computed from the request and the state, never a fixed reply. HTTP is served by netty, one request at a
 * time, with response header names as given (the OSS SDK reads some of them case-sensitively).
 */
public final class StandInServer implements Closeable {

    /** One request as the server saw it. */
    public static final class Call {
        public final String method;
        public final String path;
        /** Query parameters; the values of a repeated one (a list) joined by commas. */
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
    private final EventLoopGroup httpGroup = new NioEventLoopGroup(1);
    private final Channel http;
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Function<Call, Object>> routes = new ConcurrentHashMap<>();

    private StandInServer(int port) throws IOException {
        try {
            http = new ServerBootstrap().group(httpGroup).channel(NioServerSocketChannel.class)
                    .childHandler(new ChannelInitializer<Channel>() {
                        @Override
                        protected void initChannel(Channel ch) {
                            ch.pipeline().addLast(new HttpServerCodec(), new HttpObjectAggregator(64 << 20), new SimpleChannelInboundHandler<FullHttpRequest>() {
                                @Override
                                protected void channelRead0(ChannelHandlerContext ctx, FullHttpRequest request) throws IOException {
                                    handle(ctx, request);
                                }

                                @Override
                                public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
                                    cause.printStackTrace();
                                    ctx.close();
                                }
                            });
                        }
                    })
                    .bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port)).sync().channel();
            Backend.install(this);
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
        return ((InetSocketAddress) http.localAddress()).getPort();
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

    private void handle(ChannelHandlerContext ctx, FullHttpRequest request) throws IOException {
        URI uri = URI.create(request.uri());
        String path = uri.getPath().replaceFirst("^/+", "");
        Map<String, String> query = new LinkedHashMap<>();
        String raw = uri.getRawQuery();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i);
                String v = i < 0 ? "" : kv.substring(i + 1);
                query.merge(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"), (a, b) -> a + "," + b);
            }
        }
        Map<String, String> headers = new LinkedHashMap<>();
        request.headers().forEach(h -> headers.putIfAbsent(h.getKey().toLowerCase(), h.getValue()));
        Call call = new Call(request.method().name(), path, query, ByteBufUtil.getBytes(request.content()), headers);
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
        Map<String, String> extra = new LinkedHashMap<>();
        if (data instanceof Raw) {
            Raw answer = (Raw) data;
            status = answer.status;
            type = answer.type;
            out = answer.body;
            extra = answer.headers;
        }
        FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.valueOf(status), Unpooled.wrappedBuffer(out));
        response.headers().set("Content-Type", type).set("Content-Length", out.length);
        extra.forEach((k, v) -> response.headers().set(k, v));
        boolean keepAlive = HttpUtil.isKeepAlive(request);
        if (keepAlive) response.headers().set("Connection", "keep-alive");
        ctx.writeAndFlush(response).addListener(keepAlive ? ChannelFutureListener.CLOSE_ON_FAILURE : ChannelFutureListener.CLOSE);
    }

    @Override
    public void close() {
        http.close().syncUninterruptibly();
        httpGroup.shutdownGracefully();
        tcp.close();
    }
}
