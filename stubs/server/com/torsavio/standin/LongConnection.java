package com.torsavio.standin;

import com.bralevex.library.netty.proto.MessageProtoBuf;
import com.google.gson.JsonObject;
import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The backend's long connection on loopback: the app's framing (varint32 length + MessageProtoBuf.Content),
 * auth ("brandNo@token@uid" checked against the state, answered "1" or "0"), heartbeat echo, acks both ways,
 * the messages each driver sent (the position of the last location message kept on the driver), and pushes to an
 * authenticated driver.
 */
public final class LongConnection {
    static final int ACK = -1;
    static final int AUTH = -2;
    static final int HEARTBEAT = -3;
    /** 位置消息：出车、收车时（"101,uid,mapType,lat,lon,…"），服务中（订单号在 mapType 前） */
    static final int LOCATION = 101, BRIEF_LOCATION = 102, ORDER_LOCATION = 103;
    /** Push types of the app's dispatcher (TcpServiceManager). */
    static final int NEW_ORDER = 201;
    static final int ORDER_CANCELLED = 202;

    /** A message a driver sent (not auth, heartbeat or ack). */
    public static final class Received {
        public final String uid;
        public final int type;
        public final String body;

        Received(String uid, int type, String body) {
            this.uid = uid;
            this.type = type;
            this.body = body;
        }
    }

    private final State state;
    private final EventLoopGroup group = new NioEventLoopGroup(1);
    private final Channel server;
    /** Authenticated channels by driver uid. */
    private final Map<String, Channel> online = new ConcurrentHashMap<>();
    public final List<Received> received = new CopyOnWriteArrayList<>();
    /** Ids of the pushes the app has acknowledged. */
    public final List<String> acked = new CopyOnWriteArrayList<>();
    public final List<String> authRefused = new CopyOnWriteArrayList<>();

    LongConnection(State state) throws InterruptedException {
        this.state = state;
        server = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<Channel>() {
                    @Override
                    protected void initChannel(Channel ch) {
                        ch.pipeline().addLast(new ProtobufVarint32FrameDecoder(), new ProtobufVarint32LengthFieldPrepender(),
                                new ProtobufEncoder(), new ProtobufDecoder(MessageProtoBuf.Content.getDefaultInstance()),
                                new Handler());
                    }
                })
                .bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0)).sync().channel();
    }

    public int port() {
        return ((InetSocketAddress) server.localAddress()).getPort();
    }

    /** Whether the driver is connected and authenticated. */
    public boolean isOnline(String uid) {
        Channel ch = online.get(uid);
        return ch != null && ch.isActive();
    }

    /** Pushes a message to a connected driver; returns its id (acknowledged ones land in {@link #acked}). */
    public String push(String uid, int type, String body, boolean confirm) {
        Channel ch = online.get(uid);
        if (ch == null) throw new IllegalStateException("driver " + uid + " is not connected");
        String id = UUID.randomUUID().toString();
        ch.writeAndFlush(message(id, type, body, confirm));
        return id;
    }

    /** Dispatches an order of the state to its driver (status 1, assigned) as the new-order push. */
    public String dispatch(State.Order o) {
        o.status = 1;
        JsonObject body = new JsonObject();
        body.addProperty("orderNo", o.orderNo);
        body.addProperty("driverNo", o.driverUid);
        body.addProperty("startAddr", o.startAddress);
        body.addProperty("endAddr", o.endAddress);
        body.addProperty("orderStatus", o.status);
        body.addProperty("time", o.createTime);
        body.addProperty("priceType", o.priceType);
        // 接驾距离（米）：司机最近上报的位置到上车点
        for (State.Driver d : state.drivers.values()) {
            if (d.uid.equals(o.driverUid) && d.position != null) {
                body.addProperty("distance", String.valueOf(Math.round(OrderRoutes.meters(d.position[0], d.position[1], o.startLat, o.startLon))));
            }
        }
        return push(o.driverUid, NEW_ORDER, body.toString(), true);
    }

    /** The passenger cancels an order (status 9) and its driver is told why. */
    public String cancel(State.Order o, String reason) {
        o.status = 9;
        JsonObject body = new JsonObject();
        body.addProperty("orderNo", o.orderNo);
        body.addProperty("msg", reason);
        body.addProperty("orderStatus", o.status);
        return push(o.driverUid, ORDER_CANCELLED, body.toString(), true);
    }

    /** Drops a driver's connection, as a network loss would. */
    public void drop(String uid) {
        Channel ch = online.remove(uid);
        if (ch != null) ch.close().syncUninterruptibly();
    }

    void close() {
        server.close();
        group.shutdownGracefully();
    }

    private static MessageProtoBuf.Content message(String id, int type, String body, boolean confirm) {
        return MessageProtoBuf.Content.newBuilder().setMessageId(id).setType(type).setBody(body)
                .setTimestamp(System.currentTimeMillis()).setConfirm(confirm).build();
    }

    /** The position (lat, lon) a location message carries, null for other messages. */
    static double[] position(MessageProtoBuf.Content msg) {
        int type = msg.getType();
        if (type != LOCATION && type != BRIEF_LOCATION && type != ORDER_LOCATION) return null;
        String[] f = msg.getBody().split(",");
        int lat = type == ORDER_LOCATION ? 4 : 3;
        try {
            return new double[] {Double.parseDouble(f[lat]), Double.parseDouble(f[lat + 1])};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private final class Handler extends SimpleChannelInboundHandler<MessageProtoBuf.Content> {
        private String uid;
        private State.Driver driver;

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, MessageProtoBuf.Content msg) {
            switch (msg.getType()) {
                case AUTH: {
                    String[] parts = msg.getBody().split("@", -1);
                    State.Driver d = parts.length == 3 ? state.tokens.get(parts[1]) : null;
                    boolean ok = d != null && d.uid.equals(parts[2]);
                    if (ok) {
                        uid = d.uid;
                        driver = d;
                        online.put(uid, ctx.channel());
                    } else {
                        authRefused.add(msg.getBody());
                    }
                    ctx.writeAndFlush(message(UUID.randomUUID().toString(), AUTH, ok ? "1" : "0", false));
                    break;
                }
                case HEARTBEAT:
                    ctx.writeAndFlush(message(UUID.randomUUID().toString(), HEARTBEAT, "", false));
                    break;
                case ACK:
                    acked.add(msg.getBody());
                    break;
                default:
                    if (uid == null) {
                        ctx.close();
                        return;
                    }
                    received.add(new Received(uid, msg.getType(), msg.getBody()));
                    double[] at = position(msg);
                    if (at != null) driver.position = at;
                    if (msg.getConfirm()) {
                        ctx.writeAndFlush(message(UUID.randomUUID().toString(), ACK, msg.getMessageId(), false));
                    }
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            if (uid != null) online.remove(uid, ctx.channel());
        }
    }
}
