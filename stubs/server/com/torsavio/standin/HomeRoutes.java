package com.torsavio.standin;

import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The workbench: tools, today summary, work status, going online and offline, the driver agreement. */
public final class HomeRoutes {
    private HomeRoutes() {
    }

    /** 司机安全服务协议的类型 */
    static final int SECURE_PROTOCOL = 101;
    /** 连续在线多久算疲劳驾驶，收车后要休息多久 */
    static final long TIRED_MILLIS = 4 * 3600_000L;
    static final long REST_MILLIS = 20 * 60_000L;

    /** A driver's working day: 出车状态、在线时长、出车位置、协议、出车时的健康上报要求. */
    public static final class Work {
        /** 0 离线，1 在线 */
        public volatile int status;
        /** 本次出车的时间，离线时为 0 */
        public volatile long onlineSince;
        /** 今天已结束的在线时长 */
        public volatile long onlineMillis;
        /** 上次连续在线的时长和收车时间 */
        public volatile long lastSession, stoppedAt;
        public LocalDate day = LocalDate.now();
        /** 出车时上报的位置 */
        public Double lon, lat;
        public String addr;
        /** 已同意的安全协议版本，0 未同意 */
        public volatile int protocolAgreed;
        /** 出车时的健康上报要求：0 无，102006 当日未上报，102007 需重新上报，102008 上报待审核 */
        public volatile int healthCode;
    }

    /** Each driver's working day, by uid. */
    public static final Map<String, Work> works = new ConcurrentHashMap<>();
    /** 首页工具栏：标题、图标、跳转码、参数 */
    public static final List<Map<String, Object>> tools = new ArrayList<>();
    /** 当前安全协议版本 */
    public static volatile int protocolVersion = 1;
    /** 可以使用第三方导航的城市（城市编码） */
    public static final Set<String> otherNavigationCities = ConcurrentHashMap.newKeySet();

    static {
        tools.add(tool("我的钱包", 103, null));
        tools.add(tool("自检", 105, null));
        tools.add(tool("活动", 107, null));
        otherNavigationCities.add("110100");
    }

    static Map<String, Object> tool(String title, int appCode, String skipId) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("title", title);
        t.put("icon", "tools/" + appCode + ".png");
        t.put("skipId", skipId);
        t.put("appCode", appCode);
        return t;
    }

    public static Work work(State.Driver d) {
        Work w = works.computeIfAbsent(d.uid, k -> new Work());
        if (!w.day.equals(LocalDate.now())) {
            w.day = LocalDate.now();
            w.onlineMillis = 0;
        }
        return w;
    }

    /** 司机今天结束（待支付、已完成、已垫付）的订单；没有结束时间的按发单时间 */
    static List<State.Order> finishedToday(State st, State.Driver d) {
        long dayStart = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        List<State.Order> out = new ArrayList<>();
        for (State.Order o : st.ordersOf(d)) {
            long end = o.finishTime != null ? o.finishTime : o.createTime;
            if (o.status >= 5 && o.status <= 7 && end >= dayStart) out.add(o);
        }
        return out;
    }

    /** 司机进行中的订单（待接驾到待收款） */
    static State.Order current(State st, State.Driver d) {
        for (State.Order o : st.ordersOf(d)) {
            if (o.status >= 1 && o.status <= 4) return o;
        }
        return null;
    }

    static void install(StandInServer s) {
        State st = s.state;
        // 今日汇总：今天结束的订单数、实付金额合计、在线小时数
        s.route("app-bff/v1/today", c -> {
            State.Driver d = st.me(c);
            Work w = work(d);
            long dayStart = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            List<State.Order> finished = finishedToday(st, d);
            double amount = 0;
            for (State.Order o : finished) amount += o.fare;
            long online = w.onlineMillis + (w.onlineSince > 0 ? System.currentTimeMillis() - Math.max(w.onlineSince, dayStart) : 0);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("orderCount", finished.size());
            out.put("amount", Math.round(amount * 100) / 100.0);
            out.put("time", Math.round(online / 360_000.0) / 10.0);
            return out;
        });
        s.route("app-bff/v1/query/tool", c -> {
            st.me(c);
            return tools;
        });
        // 出车状态：0 离线、1 在线、2 服务中
        s.route("app-bff/v1/driver_status", c -> {
            State.Driver d = st.me(c);
            State.Order o = current(st, d);
            int status = o != null ? 2 : work(d).status;
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("driverNo", d.uid);
            out.put("orderNo", o != null ? o.orderNo : "");
            out.put("orderStatus", o != null ? o.status : null);
            out.put("status", status);
            out.put("statusShow", new String[] {"离线", "在线", "服务中"}[status]);
            out.put("orderStatusShow", o != null ? OrderHistoryRoutes.statusShow(o.status) : null);
            return out;
        });
        // 当前订单（OrderEntity 的字段），没有时为空
        s.route("app-bff/v1/drivers/orders/current", c -> {
            State.Driver d = st.me(c);
            State.Order o = current(st, d);
            if (o == null) return null;
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("driverNo", d.uid);
            out.put("startAddr", o.startAddress);
            out.put("endAddr", o.endAddress);
            out.put("orderNo", o.orderNo);
            out.put("orderStatus", o.status);
            out.put("time", o.createTime);
            return out;
        });
        // 出车后播报的文案
        s.route("app-bff/v1/voiceContent", c -> {
            st.me(c);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("driverOut", "出车成功，系统正在为您加速派单");
            out.put("waitingPax", "已到达上车点，请等待乘客上车");
            out.put("paxOnboardRealtime", "乘客已上车，请提醒乘客系好安全带");
            out.put("paxOnboardOnePrice", "乘客已上车，本单为一口价，请提醒乘客系好安全带");
            out.put("paxGotoffRealtime", "已到达目的地，请提醒乘客带好随身物品");
            out.put("paxGotoffOnePrice", "已到达目的地，本单为一口价，请提醒乘客带好随身物品");
            // 防疫模式下的播报（开启健康上报时）
            out.put("poeDriverOut", "出车成功，请做好个人防护，系统正在为您加速派单");
            out.put("poeWaitingPax", "已到达上车点，请等待乘客上车，并提醒乘客佩戴口罩");
            out.put("poePaxOnboardRealtime", "乘客已上车，请提醒乘客系好安全带、佩戴口罩");
            out.put("poePaxOnboardOnePrice", "乘客已上车，本单为一口价，请提醒乘客系好安全带、佩戴口罩");
            out.put("poePaxGotoffRealtime", "已到达目的地，请提醒乘客带好随身物品");
            out.put("poePaxGotoffOnePrice", "已到达目的地，本单为一口价，请提醒乘客带好随身物品");
            return out;
        });
        // 疲劳驾驶：连续在线超过四小时，收车后未休息满二十分钟
        s.route("app-bff/v1/prevent/tired/queryTiredStateAndNotify", c -> {
            Work w = work(st.me(c));
            long now = System.currentTimeMillis();
            boolean tired = w.onlineSince > 0 ? now - w.onlineSince >= TIRED_MILLIS
                    : w.lastSession >= TIRED_MILLIS && now - w.stoppedAt < REST_MILLIS;
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("tired", tired);
            out.put("alertMessage", tired ? "您已连续驾驶超过4小时，请停车休息20分钟后再出车" : null);
            return out;
        });
        s.route("app-bff-common/v1/nevigation/other/enable/{cityCode}", c -> {
            st.me(c);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("otherNevigationSwitchEnable", otherNavigationCities.contains(OrderHistoryRoutes.segment(c, 5)));
            return out;
        });
        s.route("app-bff/v1/cars/start", c -> {
            State.Driver d = st.me(c);
            Work w = work(d);
            JsonObject body = c.json();
            if (!body.has("lon") || !body.has("lat")) throw new StandInServer.ApiError(400, "定位失败，请检查定位后重试");
            if (w.protocolAgreed < protocolVersion) throw new StandInServer.ApiError(400, "请先阅读并同意司机安全服务协议");
            if (current(st, d) != null) throw new StandInServer.ApiError(400, "您有进行中的订单");
            switch (w.healthCode) {
                case 102006: throw new StandInServer.ApiError(102006, "请先完成今日健康上报");
                case 102007: throw new StandInServer.ApiError(102007, "健康上报未通过，请重新上报");
                case 102008: throw new StandInServer.ApiError(102008, "健康上报审核中，请稍后出车");
                default: break;
            }
            w.lon = body.get("lon").getAsDouble();
            w.lat = body.get("lat").getAsDouble();
            w.addr = Backend.str(body, "addr");
            if (w.status == 0) w.onlineSince = System.currentTimeMillis();
            w.status = 1;
            return true;
        });
        s.route("app-bff/v1/cars/stop", c -> {
            Work w = work(st.me(c));
            if (w.status == 1) {
                long dayStart = LocalDateTime.now().toLocalDate().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
                w.onlineMillis += System.currentTimeMillis() - Math.max(w.onlineSince, dayStart);
                w.lastSession = System.currentTimeMillis() - w.onlineSince;
                w.stoppedAt = System.currentTimeMillis();
            }
            w.status = 0;
            w.onlineSince = 0;
            return true;
        });
        // 司机协议：类型 → 协议（status 1 已同意）
        s.route("app-bff/v1/driver_protocol/content", c -> {
            Work w = work(st.me(c));
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("protocolType", SECURE_PROTOCOL);
            p.put("protocolUrl", s.baseUrl() + "h5/protocol/secure.html?version=" + protocolVersion);
            p.put("protocolVersion", protocolVersion);
            p.put("status", w.protocolAgreed >= protocolVersion ? 1 : 0);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put(String.valueOf(SECURE_PROTOCOL), p);
            return out;
        });
        s.route("app-bff/v1/driver_protocol/save", c -> {
            Work w = work(st.me(c));
            JsonObject body = c.json();
            if (!body.has("protocolType") || body.get("protocolType").getAsInt() != SECURE_PROTOCOL) {
                throw new StandInServer.ApiError(400, "协议不存在");
            }
            if (!body.has("protocolVersion") || body.get("protocolVersion").getAsInt() != protocolVersion) {
                throw new StandInServer.ApiError(400, "协议已更新，请重新阅读");
            }
            if (body.has("status") && body.get("status").getAsInt() == 1) w.protocolAgreed = protocolVersion;
            return true;
        });
    }
}
