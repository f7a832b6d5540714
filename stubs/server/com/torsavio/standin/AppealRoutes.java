package com.torsavio.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/** Appeals: punishments, frozen orders, appeals. */
public final class AppealRoutes {
    private AppealRoutes() {
    }

    /** 处置已过期，不能再申诉（the app's code for it） */
    static final int EXPIRED = 1012001;

    /** 申诉原因（AppealCauseBean: id, name） */
    static final String[] CAUSES = {"乘客原因", "平台派单原因", "路况原因", "其他原因"};

    private static final AtomicLong IDS = new AtomicLong(1000);

    /** 一次处置：frozen = 订单处罚（冻结订单），否则为账户处罚. */
    public static final class Punish {
        public final long id = IDS.incrementAndGet();
        public final boolean frozen;
        public final String typeShow;
        public final String reason;
        public final String detail;
        public final List<String> orderNos;
        public long date = System.currentTimeMillis();
        /** 处置状态：-1 已过期，0 可申诉，1 申诉中，2 申诉成功，3 申诉失败 */
        public int state;
        public Appeal appeal;

        public Punish(boolean frozen, String typeShow, String reason, String detail, String... orderNos) {
            this.frozen = frozen;
            this.typeShow = typeShow;
            this.reason = reason;
            this.detail = detail;
            this.orderNos = Arrays.asList(orderNos);
        }
    }

    /** 司机对一次处置的申诉. */
    public static final class Appeal {
        public final long id = IDS.incrementAndGet();
        /** 申诉状态：0 审核中，1 审核通过，2 审核驳回，3 已过期，4 可重新申诉 */
        public int state;
        public int typeId;
        public String typeName;
        public String content;
        public List<String> orderNos = new ArrayList<>();
        /** 证据图片在 OSS 上的对象名 */
        public List<String> photos = new ArrayList<>();
        public long date = System.currentTimeMillis();
        public String auditContent = "";
    }

    private static final Map<State.Driver, List<Punish>> PUNISHES = new ConcurrentHashMap<>();

    /** The punishments of a driver, newest first. */
    public static List<Punish> punishes(State.Driver d) {
        return PUNISHES.computeIfAbsent(d, k -> new CopyOnWriteArrayList<>());
    }

    /** The backend's audit of an appeal: passed or rejected with [content]. */
    public static void audit(Punish p, boolean pass, String content) {
        p.appeal.state = pass ? 1 : 2;
        p.appeal.auditContent = content;
        p.state = pass ? 2 : 3;
    }

    static String punishStateShow(int state) {
        return new String[] {"已过期", "", "申诉中", "申诉成功", "申诉失败"}[state + 1];
    }

    static String appealStateShow(int state) {
        return new String[] {"审核中", "申诉通过", "申诉驳回", "已过期", "可重新申诉"}[state];
    }

    /** A punishment with its appeal, as PunishDetail's fields. */
    static Map<String, Object> show(State.Driver d, Punish p, String photoBase) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", p.id);
        m.put("driverNo", d.uid);
        m.put("punishType", p.frozen ? 1 : 0);
        m.put("punishTypeShow", p.typeShow);
        m.put("punishState", p.state);
        m.put("punishStateShow", punishStateShow(p.state));
        m.put("punishDetail", p.detail);
        m.put("punishReason", p.reason);
        m.put("punishDate", p.date);
        m.put("orderNoList", p.orderNos);
        m.put("punishOrderNoList", p.orderNos);
        Appeal a = p.appeal;
        if (a != null) {
            List<String> urls = new ArrayList<>();
            for (String key : a.photos) urls.add(photoBase + key);
            m.put("appealId", a.id);
            m.put("appealState", a.state);
            m.put("appealStateShow", appealStateShow(a.state));
            m.put("auditContent", a.auditContent);
            m.put("appealOrderNoList", a.orderNos);
            m.put("appealTypeId", a.typeId);
            m.put("appealTypeName", a.typeName);
            m.put("appealDate", a.date);
            m.put("appealContent", a.content);
            m.put("appealPhotoList", urls);
            m.put("originalAppealPhotoList", a.photos);
        }
        return m;
    }

    static Punish punish(State.Driver d, long id, boolean frozen) {
        for (Punish p : punishes(d)) {
            if (p.id == id && p.frozen == frozen) return p;
        }
        throw new StandInServer.ApiError(404, "查无此处置");
    }

    static List<String> strings(JsonObject body, String key) {
        List<String> out = new ArrayList<>();
        if (body.has(key) && body.get(key).isJsonArray()) {
            for (JsonElement e : (JsonArray) body.get(key)) out.add(e.getAsString());
        }
        return out;
    }

    /** Fills [a] from an appeal request's body (UploadAppealParams / EditAppealParams fields). */
    static void fill(Appeal a, JsonObject body) {
        a.typeId = body.get("appealTypeId").getAsInt();
        if (a.typeId < 1 || a.typeId > CAUSES.length) throw new StandInServer.ApiError(400, "请选择申诉原因");
        a.typeName = CAUSES[a.typeId - 1];
        a.content = Backend.str(body, "appealContent");
        a.orderNos = strings(body, "appealOrderNoList");
        a.photos = strings(body, "appealPhotoList");
        a.date = System.currentTimeMillis();
    }

    /** 提交申诉：处置须可申诉（或上次申诉驳回后可重新申诉）. */
    static Object create(State.Driver d, JsonObject body, boolean frozen) {
        Punish p = punish(d, body.get("punishId").getAsLong(), frozen);
        if (p.state == -1) throw new StandInServer.ApiError(EXPIRED, "该处置已过期，无法申诉");
        if (p.appeal != null && p.appeal.state != 4) throw new StandInServer.ApiError(400, "该处置已申诉");
        Appeal a = new Appeal();
        fill(a, body);
        p.appeal = a;
        p.state = 1;
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("appealId", a.id);
        return result;
    }

    static void install(StandInServer s) {
        State st = s.state;
        String photoBase = s.baseUrl(); // 图片在 OSS 绑定域名下的地址
        for (boolean frozen : new boolean[] {false, true}) {
            String base = frozen ? "app-bff/v1/risk/punish/frozenOrder/" : "app-bff/v1/risk/punish/";
            s.route(base + "appSearch", c -> {
                State.Driver d = st.me(c);
                List<Punish> mine = new ArrayList<>();
                for (Punish p : punishes(d)) {
                    if (p.frozen == frozen) mine.add(p);
                }
                Map<String, Object> page = Backend.page(mine, c, p -> show(d, p, photoBase));
                page.put("size", ((List<?>) page.get("list")).size());
                return page;
            });
            s.route(base + "appDetails/{id}", c -> {
                State.Driver d = st.me(c);
                long id = Long.parseLong(c.path.substring(c.path.lastIndexOf('/') + 1));
                return show(d, punish(d, id, frozen), photoBase);
            });
        }
        s.route("app-bff/v1/risk/appeal/appDetails/{id}", c -> {
            State.Driver d = st.me(c);
            long id = Long.parseLong(c.path.substring(c.path.lastIndexOf('/') + 1));
            for (Punish p : punishes(d)) {
                if (p.appeal != null && p.appeal.id == id) return show(d, p, photoBase);
            }
            throw new StandInServer.ApiError(404, "查无此申诉");
        });
        s.route("app-bff/v1/risk/appeal_type/option", c -> {
            st.me(c);
            List<Object> causes = new ArrayList<>();
            for (int i = 0; i < CAUSES.length; i++) {
                Map<String, Object> cause = new LinkedHashMap<>();
                cause.put("id", i + 1);
                cause.put("name", CAUSES[i]);
                causes.add(cause);
            }
            return causes;
        });
        // 处置涉及的行程（OrderBean: list of OrderDetail）
        s.route("app-bff/v1/risk/punish/orderList", c -> {
            State.Driver d = st.me(c);
            List<String> nos = Arrays.asList(c.query.getOrDefault("orderNos", "").split(","));
            List<Object> list = new ArrayList<>();
            for (State.Order o : st.ordersOf(d)) {
                if (!nos.contains(o.orderNo)) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("orderNo", o.orderNo);
                m.put("totalAmount", o.fare);
                m.put("publishOrderTime", o.createTime);
                m.put("startAddr", o.startAddress);
                m.put("endAddr", o.endAddress);
                m.put("orderStatus", o.status);
                m.put("orderStatusShow", OrderHistoryRoutes.statusShow(o.status));
                m.put("providerId", 0);
                m.put("withdrawn", false);
                list.add(m);
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("list", list);
            return bean;
        });
        s.route("app-bff/v1/risk/appeal/create", c -> create(st.me(c), c.json(), false));
        s.route("app-bff/v1/risk/appeal/frozenOrder/create", c -> create(st.me(c), c.json(), true));
        // 修改申诉：只有审核中的申诉可以修改
        s.route("app-bff/v1/risk/appeal/edit", c -> {
            State.Driver d = st.me(c);
            JsonObject body = c.json();
            long id = body.get("appealId").getAsLong();
            for (Punish p : punishes(d)) {
                if (p.appeal == null || p.appeal.id != id) continue;
                if (p.state == -1) throw new StandInServer.ApiError(EXPIRED, "该处置已过期，无法申诉");
                if (p.appeal.state != 0) throw new StandInServer.ApiError(400, "该申诉已审核，不能修改");
                fill(p.appeal, body);
                return true;
            }
            throw new StandInServer.ApiError(404, "查无此申诉");
        });
    }
}
