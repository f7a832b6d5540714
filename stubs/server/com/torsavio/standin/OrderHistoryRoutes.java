package com.torsavio.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Order history: order list and detail, track, fare, cancel with reason, complaints (work orders). */
public final class OrderHistoryRoutes {
    private OrderHistoryRoutes() {
    }

    /** 取消规则：规则编号，每日、每周可取消次数 */
    static final long CANCEL_RULE_ID = 1;
    static final int DAY_CANCELS = 3;
    static final int WEEK_CANCELS = 10;

    /** The days on which each driver (by uid) cancelled an order. */
    public static final Map<String, List<LocalDate>> cancels = new ConcurrentHashMap<>();
    /** The reason a driver gave for cancelling, by order number. */
    public static final Map<String, String> cancelReasons = new ConcurrentHashMap<>();
    /** Recorded track points (lat, lon) by order number; without any the track is the straight trip. */
    public static final Map<String, List<double[]>> tracks = new ConcurrentHashMap<>();
    /** Work orders (complaints), oldest first. */
    public static final List<WorkOrder> workOrders = new CopyOnWriteArrayList<>();

    /** The reasons a driver can choose for a complaint: id → text. */
    static final Map<String, String> REASONS = new LinkedHashMap<>();

    static {
        REASONS.put("1", "乘客未支付车费");
        REASONS.put("2", "乘客行为不文明");
        REASONS.put("3", "订单费用有误");
        REASONS.put("4", "其他问题");
    }

    /** A complaint about an order. */
    public static final class WorkOrder {
        public final String no;
        public final String driverUid;
        public final State.Order order;
        public final String reasonId;
        public final String content;
        public final List<String> imgUrl = new ArrayList<>();
        public final long time = System.currentTimeMillis();
        /** 处理反馈，处理前为空 */
        public String feedback;

        public WorkOrder(String no, String driverUid, State.Order order, String reasonId, String content) {
            this.no = no;
            this.driverUid = driverUid;
            this.order = order;
            this.reasonId = reasonId;
            this.content = content;
        }
    }

    static void install(StandInServer s) {
        State st = s.state;
        // 行程列表：司机自己的订单，新的在前，按页
        s.route("app-bff/v1/orders", c -> Backend.page(st.ordersOf(st.me(c)), c, OrderHistoryRoutes::item));
        // 活动计入的订单：活动开始后完成的订单
        s.route("app-bff/v1/rewardActivity/getOrderList", c -> {
            State.Driver d = st.me(c);
            if (c.query.getOrDefault("activityId", "").isEmpty()) throw new StandInServer.ApiError(400, "活动不存在");
            long since = Long.parseLong(c.query.getOrDefault("startDate", "0"));
            List<State.Order> counted = new ArrayList<>();
            for (State.Order o : st.ordersOf(d)) {
                if (o.status >= 5 && o.status <= 7 && o.createTime >= since) counted.add(o);
            }
            return Backend.page(counted, c, OrderHistoryRoutes::item);
        });
        s.route("app-bff/v1/orders/{orderNo}", c -> detail(order(st, c, segment(c, 3))));
        s.route("app-bff/v1/orders/{orderNo}/locus", c -> track(order(st, c, segment(c, 3))));
        s.route("app-bff/v2/orders/{orderNo}/fare", c -> fare(order(st, c, segment(c, 3))));

        // 取消规则：接驾途中（1 待接驾、2 已到达）的订单可取消
        s.route("app-bff/v1/orders/driverCancel/rule", c -> {
            State.Order o = order(st, c, c.query.getOrDefault("orderNo", ""));
            boolean cancellable = o.status == 1 || o.status == 2;
            Map<String, Object> orderCancel = new LinkedHashMap<>();
            orderCancel.put("enable", cancellable);
            if (!cancellable) orderCancel.put("msg", "当前订单不可取消！");
            Map<String, Object> rule = new LinkedHashMap<>();
            rule.put("enable", 1);
            rule.put("unaccountable", 0);
            rule.put("ruleId", CANCEL_RULE_ID);
            rule.put("orderCancel", orderCancel);
            return rule;
        });
        s.route("app-bff/v1/orders/driverCancel/allowTimes", c -> {
            State.Driver d = st.me(c);
            if (!String.valueOf(CANCEL_RULE_ID).equals(c.query.get("ruleId"))) {
                throw new StandInServer.ApiError(400, "取消规则不存在");
            }
            Map<String, Object> times = new LinkedHashMap<>();
            times.put("enable", 1);
            times.put("dayAllowCancels", DAY_CANCELS - cancelsSince(d, LocalDate.now()));
            times.put("weekAllowCancels", WEEK_CANCELS - cancelsSince(d, LocalDate.now().with(DayOfWeek.MONDAY)));
            return times;
        });
        s.route("app-bff/v1/orders/driverCancel", c -> {
            State.Driver d = st.me(c);
            State.Order o = order(st, c, Backend.str(c.json(), "orderNo"));
            if (o.status != 1 && o.status != 2) throw new StandInServer.ApiError(400, "当前订单不可取消！");
            if (cancelsSince(d, LocalDate.now()) >= DAY_CANCELS) throw new StandInServer.ApiError(400, "今日取消次数已用完");
            if (cancelsSince(d, LocalDate.now().with(DayOfWeek.MONDAY)) >= WEEK_CANCELS) {
                throw new StandInServer.ApiError(400, "本周取消次数已用完");
            }
            o.status = 9;
            o.finishTime = System.currentTimeMillis();
            cancels.computeIfAbsent(d.uid, k -> new CopyOnWriteArrayList<>()).add(LocalDate.now());
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("status", 1);
            r.put("msg", "取消成功");
            return r;
        });
        s.route("app-bff/v1/orders/driverCancel/reason", c -> {
            State.Order o = order(st, c, Backend.str(c.json(), "orderNo"));
            String reason = Backend.str(c.json(), "reason");
            if (o.status != 9) throw new StandInServer.ApiError(400, "订单未取消");
            if (reason.isEmpty()) throw new StandInServer.ApiError(400, "请选择取消原因");
            cancelReasons.put(o.orderNo, reason);
            return true;
        });

        // 报备（工单）
        s.route("app-bff/v1/workOrder/getReason", c -> {
            st.me(c);
            List<Object> list = new ArrayList<>();
            REASONS.forEach((id, text) -> {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("reasonId", id);
                m.put("reasonDetail", text);
                list.add(m);
            });
            return list;
        });
        s.route("app-bff/v1/workOrder/check", c -> {
            State.Order o = order(st, c, c.query.getOrDefault("orderNo", ""));
            Map<String, Object> r = new LinkedHashMap<>();
            WorkOrder w = workOrderOf(o);
            if (w != null) r.put("reportNo", w.no);
            return r;
        });
        s.route("app-bff/v1/workOrder", c -> {
            State.Driver d = st.me(c);
            JsonObject body = c.json();
            State.Order o = order(st, c, Backend.str(body, "orderNo"));
            String reasonId = Backend.str(body, "reasonId");
            String content = Backend.str(body, "content");
            if (!REASONS.containsKey(reasonId)) throw new StandInServer.ApiError(400, "请选择报备原因");
            if (content.isEmpty()) throw new StandInServer.ApiError(400, "请填写详情描述");
            if (workOrderOf(o) != null) throw new StandInServer.ApiError(400, "该订单已报备");
            WorkOrder w = new WorkOrder(String.format("WO%06d", workOrders.size() + 1), d.uid, o, reasonId, content);
            if (body.has("imgUrl") && body.get("imgUrl").isJsonArray()) {
                for (JsonElement e : (JsonArray) body.get("imgUrl")) w.imgUrl.add(e.getAsString());
            }
            workOrders.add(w);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("reportNo", w.no);
            return r;
        });
        s.route("app-bff/v1/workOrder/list", c -> {
            State.Driver d = st.me(c);
            List<WorkOrder> mine = new ArrayList<>();
            for (WorkOrder w : workOrders) {
                if (w.driverUid.equals(d.uid)) mine.add(0, w);
            }
            return Backend.page(mine, c, OrderHistoryRoutes::workOrder);
        });
        // 报备详情：app 以 reasonId 传报备编号
        s.route("app-bff/v1/workOrder/details", c -> {
            State.Driver d = st.me(c);
            String no = c.query.getOrDefault("reasonId", "");
            for (WorkOrder w : workOrders) {
                if (w.no.equals(no) && w.driverUid.equals(d.uid)) return workOrder(w);
            }
            throw new StandInServer.ApiError(404, "报备不存在");
        });
    }

    /** The driver's order named by [orderNo]; another driver's or an unknown one is refused. */
    static State.Order order(State st, StandInServer.Call c, String orderNo) {
        State.Driver d = st.me(c);
        for (State.Order o : st.orders) {
            if (o.orderNo.equals(orderNo) && o.driverUid.equals(d.uid)) return o;
        }
        throw new StandInServer.ApiError(404, "订单不存在");
    }

    static String segment(StandInServer.Call c, int i) {
        return c.path.split("/")[i];
    }

    static int cancelsSince(State.Driver d, LocalDate day) {
        int n = 0;
        for (LocalDate on : cancels.getOrDefault(d.uid, List.of())) {
            if (!on.isBefore(day)) n++;
        }
        return n;
    }

    static WorkOrder workOrderOf(State.Order o) {
        for (WorkOrder w : workOrders) {
            if (w.order == o) return w;
        }
        return null;
    }

    static String statusShow(int status) {
        switch (status) {
            case 0: return "待分配";
            case 1: return "待接驾";
            case 2: return "已到达";
            case 3: return "服务中";
            case 4: return "待收款";
            case 5: return "待支付";
            case 6: return "已完成";
            case 7: return "已垫付";
            case 9: return "已取消";
            default: return "";
        }
    }

    /** An order as the list shows it (OrderItemBean's fields). */
    static Object item(State.Order o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderNo", o.orderNo);
        m.put("orderStatus", o.status);
        m.put("orderStatusShow", statusShow(o.status));
        m.put("totalAmount", o.fare);
        m.put("startAddr", o.startAddress);
        m.put("endAddr", o.endAddress);
        m.put("tripEndAddr", o.endAddress);
        m.put("publishOrderTime", o.createTime);
        return m;
    }

    /** An order's detail (OrderDetail's fields). */
    static Object detail(State.Order o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderNo", o.orderNo);
        m.put("orderStatus", o.status);
        m.put("orderStatusShow", statusShow(o.status));
        m.put("startAddr", o.startAddress);
        m.put("endAddr", o.endAddress);
        m.put("startLat", String.valueOf(o.startLat));
        m.put("startLon", String.valueOf(o.startLon));
        m.put("endLat", String.valueOf(o.endLat));
        m.put("endLon", String.valueOf(o.endLon));
        m.put("tripStartAddr", o.startAddress);
        m.put("tripEndAddr", o.endAddress);
        m.put("orderBelongTime", String.valueOf(o.createTime));
        m.put("totalAmount", money(o.fare));
        m.put("driverTotalAmount", money(o.fare));
        m.put("passengerName", "乘客");
        m.put("passengerMobile", o.passengerPhone);
        m.put("driverArriveTime", o.arriveTime != null ? String.valueOf(o.arriveTime) : null);
        m.put("priceType", o.priceType);
        m.put("surcharge", o.surcharge);
        return m;
    }

    /** The trip's track (OrderTrackResponse): the recorded points, or the straight line from start to end. */
    static Object track(State.Order o) {
        List<double[]> points = tracks.getOrDefault(o.orderNo,
                List.of(new double[] {o.startLat, o.startLon}, new double[] {o.endLat, o.endLon}));
        List<Object> location = new ArrayList<>();
        for (double[] p : points) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("lat", String.valueOf(p[0]));
            m.put("lon", String.valueOf(p[1]));
            location.add(m);
        }
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("tripStartAddr", o.startAddress);
        t.put("tripStartLat", String.valueOf(points.get(0)[0]));
        t.put("tripStartLon", String.valueOf(points.get(0)[1]));
        t.put("tripEndAddr", o.endAddress);
        t.put("tripEndLat", String.valueOf(points.get(points.size() - 1)[0]));
        t.put("tripEndLon", String.valueOf(points.get(points.size() - 1)[1]));
        t.put("location", location);
        return t;
    }

    /** 行程费：起步价 13 元（含 3 公里），其余为里程费；司机填的附加费（账单里的分）各列一项 */
    static Object fare(State.Order o) {
        OrderRoutes.Bill sent = OrderRoutes.bills.get(o.orderNo);
        double trip = sent != null ? sent.tripFare : o.fare;
        double start = Math.min(trip, OrderRoutes.START_FARE);
        Map<String, Object> startFare = new LinkedHashMap<>();
        startFare.put("startFareShow", "起步价（含3公里）");
        startFare.put("price", start);
        Map<String, Object> distanceFee = new LinkedHashMap<>();
        distanceFee.put("typeShow", "里程费");
        distanceFee.put("price", trip - start);
        distanceFee.put("spendTotal", o.km);
        distanceFee.put("startMile", Math.min(o.km, OrderRoutes.START_KM));
        distanceFee.put("spendDetail", Math.max(0, o.km - OrderRoutes.START_KM));
        Map<String, Object> bill = new LinkedHashMap<>();
        bill.put("totalAmount", o.fare);
        bill.put("driverTotalAmount", o.fare);
        bill.put("priceType", o.priceType);
        bill.put("startFare", startFare);
        bill.put("distanceFee", distanceFee);
        if (sent != null) {
            bill.put("highSpeedFare", sent.highSpeedFen / 100.0);
            bill.put("roadFare", sent.roadFen / 100.0);
            bill.put("parkingFare", sent.parkingFen / 100.0);
            bill.put("otherFare", sent.otherFen / 100.0);
        }
        return bill;
    }

    /** A complaint as the list and the detail show it (ReportListItemBean's fields). */
    static Object workOrder(WorkOrder w) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderNo", w.order.orderNo);
        m.put("orderPublishTime", f.format(new Date(w.order.createTime)));
        m.put("orderBeginAddress", w.order.startAddress);
        m.put("orderEndAddress", w.order.endAddress);
        m.put("workNo", w.no);
        m.put("reasonDetail", REASONS.get(w.reasonId));
        m.put("reportTime", f.format(new Date(w.time)));
        m.put("feedback", w.feedback);
        m.put("content", w.content);
        m.put("imgUrl", w.imgUrl);
        return m;
    }

    static String money(double yuan) {
        return String.format("%.2f", yuan);
    }
}
