package com.torsavio.standin;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Serving an order: arrive, pick up, trip, bill, complete; trip recordings. */
public final class OrderRoutes {
    private OrderRoutes() {
    }

    /** 提前到达的错误码：离上车点或目的地太远时要司机确认（flag=1）后再报 */
    static final int EARLY = 1000019;
    /** 多远算提前到达，米 */
    static final double NEAR = 500;
    /** 起步价（含 3 公里）与超出部分每公里单价，元 */
    static final double START_FARE = 13, START_KM = 3, PER_KM = 2.5;

    /** 账单：行程费与司机填的附加费（分） */
    public static final class Bill {
        public final double tripFare;
        public final long highSpeedFen, roadFen, parkingFen, otherFen;

        Bill(double tripFare, long highSpeedFen, long roadFen, long parkingFen, long otherFen) {
            this.tripFare = tripFare;
            this.highSpeedFen = highSpeedFen;
            this.roadFen = roadFen;
            this.parkingFen = parkingFen;
            this.otherFen = otherFen;
        }
    }

    /** Bills sent, by order number. */
    public static final Map<String, Bill> bills = new ConcurrentHashMap<>();
    /** 上车点（司机接到乘客时的位置 lat, lon），按订单号 */
    static final Map<String, double[]> pickUps = new ConcurrentHashMap<>();
    /** 防疫管控的城市（行程中要查乘客健康码和体温） */
    public static final Set<String> epidemicCities = ConcurrentHashMap.newKeySet();
    /** 防疫登记（epidemic/log 的请求体），按订单号 */
    public static final Map<String, JsonObject> epidemicLogs = new ConcurrentHashMap<>();
    /** 履单事件（driver-event/order/tape：录音开始、停止、异常、退出、通话），按订单号 */
    public static final Map<String, List<JsonObject>> tapeEvents = new ConcurrentHashMap<>();
    /** 上报的录音地址（OSS 对象名），按订单号 */
    public static final Map<String, List<String>> tapes = new ConcurrentHashMap<>();

    static void install(StandInServer s) {
        State st = s.state;
        // 到达上车点：待接驾 → 已到达
        s.route("app-bff/v1/orders/ready", c -> {
            JsonObject body = c.json();
            State.Order o = step(st, c, body, 1);
            double[] at = position(body);
            if (!confirmed(body) && meters(at[0], at[1], o.startLat, o.startLon) > NEAR) {
                throw new StandInServer.ApiError(EARLY, "距离上车点较远，请确认是否已到达");
            }
            o.status = 2;
            o.arriveTime = System.currentTimeMillis();
            return true;
        });
        // 乘客上车（司机核对手机尾号后）：已到达 → 服务中
        s.route("app-bff/v1/orders/start", c -> {
            JsonObject body = c.json();
            State.Order o = step(st, c, body, 2);
            pickUps.put(o.orderNo, position(body));
            o.status = 3;
            return true;
        });
        // 到达目的地：服务中 → 待收款，按接到乘客处到此处的距离计费
        s.route("app-bff/v1/orders/finish", c -> {
            JsonObject body = c.json();
            State.Order o = step(st, c, body, 3);
            double[] at = position(body);
            if (!confirmed(body) && meters(at[0], at[1], o.endLat, o.endLon) > NEAR) {
                throw new StandInServer.ApiError(EARLY, "距离目的地较远，请确认是否已到达");
            }
            o.km = km(o, at);
            o.fare = fare(o.km);
            o.status = 4;
            return true;
        });
        // 发送账单（附加费单位：分）：待收款 → 待支付
        s.route("app-bff/v1/orders/payFen", c -> {
            JsonObject body = c.json();
            State.Order o = step(st, c, body, 4);
            Bill bill = new Bill(o.fare, fen(body, "highSpeedFare"), fen(body, "roadFare"), fen(body, "parkingFare"), fen(body, "otherFare"));
            bills.put(o.orderNo, bill);
            o.fare = Math.round(o.fare * 100 + bill.highSpeedFen + bill.roadFen + bill.parkingFen + bill.otherFen) / 100.0;
            o.status = 5;
            o.finishTime = System.currentTimeMillis();
            return true;
        });
        // 接力单：服务中又派给司机的下一单（待接驾），没有时为空
        s.route("app-bff/v1/drivers/orders/wait", c -> {
            State.Driver d = st.me(c);
            List<State.Order> mine = st.ordersOf(d);
            for (State.Order o : mine) {
                if (o.status == 1 && mine.stream().anyMatch(x -> x != o && x.status >= 2 && x.status <= 4)) {
                    Map<String, Object> out = new LinkedHashMap<>();
                    out.put("driverNo", d.uid);
                    out.put("orderNo", o.orderNo);
                    out.put("startAddr", o.startAddress);
                    out.put("endAddr", o.endAddress);
                    out.put("orderStatus", o.status);
                    out.put("sendOrderType", 2);
                    out.put("time", o.createTime);
                    return out;
                }
            }
            return null;
        });
        // 司机在倒计时内无责取消派来的接力单：待接驾 → 已取消
        s.route("app-bff/v1/orders/relayCancel", c -> {
            step(st, c, c.json(), 1).status = 9;
            return null;
        });
        s.route("app-bff/v1/orders/{orderNo}/status", c -> OrderHistoryRoutes.order(st, c, OrderHistoryRoutes.segment(c, 3)).status);
        // 实时费用：服务中按当前已行驶的距离（接到乘客处到司机最近上报的位置），之后为账单金额
        s.route("app-bff/v1/orders/realFee", c -> {
            State.Order o = OrderHistoryRoutes.order(st, c, c.query.getOrDefault("orderNo", ""));
            double[] at = st.me(c).position;
            double fee = o.status != 3 ? o.fare : at == null ? START_FARE : fare(km(o, at));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("driverTotalAmount", OrderHistoryRoutes.money(fee));
            out.put("totalAmount", OrderHistoryRoutes.money(fee));
            return out;
        });
        // 费用与垫付：金额单位分
        s.route("app-bff/v1/orders/orderFeeAndAdvanceInfo/{orderNo}", c -> {
            State.Order o = OrderHistoryRoutes.order(st, c, OrderHistoryRoutes.segment(c, 4));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("amount", Math.round(o.fare * 100));
            out.put("planTotalAmount", Math.round(Math.max(o.fare, START_FARE) * 100));
            return out;
        });
        // 首次导航路线：记为订单轨迹
        s.route("app-bff/v1/orders/{orderNo}/route", c -> {
            State.Order o = OrderHistoryRoutes.order(st, c, OrderHistoryRoutes.segment(c, 3));
            List<double[]> points = new ArrayList<>();
            for (String p : Backend.str(c.json(), "route").split(";")) {
                String[] lonLat = p.split(",");
                if (lonLat.length == 2) points.add(new double[] {Double.parseDouble(lonLat[1]), Double.parseDouble(lonLat[0])});
            }
            if (!points.isEmpty()) OrderHistoryRoutes.tracks.put(o.orderNo, points);
            return true;
        });
        // 行程防疫规则：司机所在城市在管控范围内时要登记乘客健康状况
        s.route("app-bff/v1/drivers/health/epidemic/rule", c -> {
            State.Driver d = st.me(c);
            OrderHistoryRoutes.order(st, c, c.query.getOrDefault("orderNo", ""));
            int in = epidemicCities.contains(d.cityCode) ? 1 : 0;
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("epidemicPrevent", in);
            out.put("inTheFence", in);
            return out;
        });
        s.route("app-bff-common/v1/epidemic/log", c -> {
            JsonObject body = c.json();
            State.Order o = OrderHistoryRoutes.order(st, c, Backend.str(body, "orderNo"));
            int type = body.has("type") ? body.get("type").getAsInt() : -1;
            if (type == 1 && (Backend.str(body, "healthCodePictureUrl").isEmpty() || !body.has("passengerBodyTemperature"))) {
                throw new StandInServer.ApiError(400, "请填写乘客体温并上传健康码");
            }
            if (type != 0 && type != 1) throw new StandInServer.ApiError(400, "登记类型错误");
            epidemicLogs.put(o.orderNo, body);
            return true;
        });
        // 录音上传到 OSS 后上报的地址（recoder.http.ReportApi）
        s.route("app-bff-common/v1/driver-event/order/{orderNo}/tape", c -> {
            State.Order o = OrderHistoryRoutes.order(st, c, OrderHistoryRoutes.segment(c, 4));
            String tape = Backend.str(c.json(), "tape");
            if (tape.isEmpty()) throw new StandInServer.ApiError(400, "录音地址为空");
            tapes.computeIfAbsent(o.orderNo, k -> new CopyOnWriteArrayList<>()).add(tape);
            return true;
        });
        s.route("app-bff-common/v1/driver-event/order/tape", c -> {
            JsonObject body = c.json();
            State.Order o = OrderHistoryRoutes.order(st, c, Backend.str(body, "orderNo"));
            tapeEvents.computeIfAbsent(o.orderNo, k -> new CopyOnWriteArrayList<>()).add(body);
            return true;
        });
    }

    /** The driver's order of the request, which must be at [status] to take this step. */
    static State.Order step(State st, StandInServer.Call c, JsonObject body, int status) {
        State.Order o = OrderHistoryRoutes.order(st, c, Backend.str(body, "orderNo"));
        if (o.status == 9) throw new StandInServer.ApiError(400, "订单已取消");
        if (o.status != status) throw new StandInServer.ApiError(400, "订单状态已变更，请刷新");
        return o;
    }

    static boolean confirmed(JsonObject body) {
        return "1".equals(Backend.str(body, "flag"));
    }

    /** The position the app reported (lat, lon); without one the request is refused. */
    static double[] position(JsonObject body) {
        try {
            return new double[] {Double.parseDouble(Backend.str(body, "lat")), Double.parseDouble(Backend.str(body, "lon"))};
        } catch (NumberFormatException e) {
            throw new StandInServer.ApiError(400, "定位失败，请检查定位后重试");
        }
    }

    /** 行驶里程（公里）：接到乘客处到 end 的直线距离 */
    static double km(State.Order o, double[] end) {
        double[] from = pickUps.getOrDefault(o.orderNo, new double[] {o.startLat, o.startLon});
        return meters(from[0], from[1], end[0], end[1]) / 1000;
    }

    /** 起步价含 3 公里，超出部分按公里计 */
    static double fare(double km) {
        return Math.round((START_FARE + Math.max(0, km - START_KM) * PER_KM) * 100) / 100.0;
    }

    static long fen(JsonObject body, String key) {
        String v = Backend.str(body, key);
        try {
            return v.isEmpty() ? 0 : Long.parseLong(v);
        } catch (NumberFormatException e) {
            throw new StandInServer.ApiError(400, "费用格式错误");
        }
    }

    static double meters(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dp / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(dl / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
