package com.torsavio.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Health reports, safety guard config and heat map. */
public final class HealthRoutes {
    private HealthRoutes() {
    }

    /** 发热的体温 */
    static final double FEVER = 37.3;
    /** 热力图：统计多远内的订单（米），方格的边长（度） */
    static final double HEAT_RADIUS = 5000, HEAT_CELL = 0.01;

    /** A driver's health reports (oldest first) and the reporting rule of the driver's city. */
    public static final class Health {
        public final List<JsonObject> reports = new ArrayList<>();
        /** 各申报项：1 必填，0 选填，不给不显示（HealthReportRuleBean.Rule 的字段） */
        public final Map<String, Integer> rule = new LinkedHashMap<>();
        /** 司机所在城市是否开启健康申报 */
        public boolean enable = true;
        /** 今天已提交的申诉次数 */
        public int appeals;
        public LocalDate appealDay = LocalDate.now();

        Health() {
            rule.put("nucleicAcidReport", 1);
            rule.put("nucleicAcidDate", 1);
            rule.put("contactAddress", 1);
            rule.put("detailedAddress", 1);
            rule.put("driverFamilySymptom", 1);
        }

        /** 今天最新的一份申报 */
        JsonObject today() {
            for (int i = reports.size() - 1; i >= 0; i--) {
                if (LocalDate.now().toString().equals(Backend.str(reports.get(i), "reportDate"))) return reports.get(i);
            }
            return null;
        }
    }

    /** Each driver's reports, by uid. */
    public static final Map<String, Health> health = new ConcurrentHashMap<>();

    public static Health health(State.Driver d) {
        Health h = health.computeIfAbsent(d.uid, k -> new Health());
        if (!h.appealDay.equals(LocalDate.now())) {
            h.appealDay = LocalDate.now();
            h.appeals = 0;
        }
        return h;
    }

    /** 按规则审核一份申报：通过为空，否则是未通过的原因 */
    static String audit(JsonObject r) {
        String t = Backend.str(r, "temperature");
        if (!t.isEmpty() && Double.parseDouble(t) >= FEVER) return "体温" + t + "℃，高于" + FEVER + "℃";
        if (r.has("driverFamilySymptom") && r.get("driverFamilySymptom").getAsInt() == 1) return "本人或家属有发热、咳嗽等症状";
        String code = Backend.str(r, "healthCodeStatus");
        if (!code.isEmpty() && !code.equals("绿码")) return "健康码为" + code;
        return null;
    }

    static Map<String, Object> status(JsonObject r) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status", r == null ? -1 : r.get("status").getAsInt());
        out.put("remark", r == null ? null : Backend.str(r, "remark"));
        return out;
    }

    static JsonObject byId(Health h, String id) {
        for (JsonObject r : h.reports) {
            if (r.get("id").getAsString().equals(id)) return r;
        }
        throw new StandInServer.ApiError(400, "申报不存在");
    }

    static void install(StandInServer s) {
        State st = s.state;
        s.route("app-bff/v1/drivers/health/rule", c -> {
            Health h = health(st.me(c));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("id", 1);
            out.put("enable", h.enable);
            out.put("rule", h.rule);
            out.put("customRules", new ArrayList<>());
            return out;
        });
        // 申报状态：-1 今天未申报，0 审核中，1 通过，2 未通过
        s.route("app-bff/v1/drivers/health/queryStatus", c -> {
            Health h = health(st.me(c));
            String id = c.query.getOrDefault("reportId", "");
            return status(id.isEmpty() ? h.today() : byId(h, id));
        });
        // 剩余的申诉次数：今天的申报未通过且未申诉过时可申诉一次
        s.route("app-bff/v1/drivers/health/count", c -> {
            Health h = health(st.me(c));
            JsonObject r = h.today();
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("count", r != null && r.get("status").getAsInt() == 2 && h.appeals == 0 ? 1 : 0);
            return out;
        });
        // 上一次填写的内容，没有时为空对象
        s.route("app-bff/v1/drivers/health/queryBefor", c -> {
            Health h = health(st.me(c));
            return h.reports.isEmpty() ? new JsonObject() : h.reports.get(h.reports.size() - 1);
        });
        s.route("app-bff/v1/drivers/health/query", c -> {
            Health h = health(st.me(c));
            String id = c.query.getOrDefault("id", "");
            if (!id.isEmpty()) return byId(h, id);
            JsonObject r = h.today();
            if (r == null) throw new StandInServer.ApiError(400, "今天还没有健康申报");
            return r;
        });
        // 提交申报：reportType 为空是重新上传（补在今天的申报上），"1" 是申诉
        s.route("app-bff/v1/drivers/health/insert", c -> {
            State.Driver d = st.me(c);
            Health h = health(d);
            JsonObject body = c.json();
            String type = Backend.str(body, "reportType");
            JsonObject r = new JsonObject();
            JsonObject last = h.today();
            if (type.isEmpty() && last != null) {
                for (Map.Entry<String, JsonElement> e : last.entrySet()) r.add(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, JsonElement> e : body.entrySet()) r.add(e.getKey(), e.getValue());
            for (Map.Entry<String, Integer> e : h.rule.entrySet()) {
                JsonElement v = r.get(e.getKey());
                if (e.getValue() == 1 && (v == null || v.isJsonNull() || v.getAsString().isEmpty())) {
                    throw new StandInServer.ApiError(102009, "申报规则已更新，请按最新规则填写");
                }
            }
            String reason = audit(r);
            int status;
            if ("1".equals(type)) {
                h.appeals++;
                status = 0;
            } else {
                status = reason == null ? 1 : 2;
            }
            r.addProperty("id", String.valueOf(h.reports.size() + 1));
            r.addProperty("reportDate", LocalDate.now().toString());
            r.addProperty("status", status);
            if (reason != null) r.addProperty("remark", reason);
            else r.remove("remark");
            h.reports.add(r);
            // 出车时的健康上报要求随审核结果变化
            HomeRoutes.work(d).healthCode = status == 1 ? 0 : status == 2 ? 102007 : 102008;
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("id", r.get("id").getAsString());
            return out;
        });
        // 口罩照片识别：2 已佩戴口罩，0 没有照片
        s.route("app-bff/v1/web/checkFace", c -> {
            st.me(c);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("status", c.query.getOrDefault("img", "").isEmpty() ? 0 : 2);
            return out;
        });
        // 热力图：司机位置或地图中心附近的订单，按上车点所在的方格计数，单数即热力等级（最高 5）
        s.route("app-bff-common/v1/heatMap/{uid}", c -> {
            State.Driver d = st.me(c);
            double lat = Double.parseDouble(c.query.get("lat"));
            double lng = Double.parseDouble(c.query.get("lng"));
            double cLat = Double.parseDouble(c.query.getOrDefault("centerLat", c.query.get("lat")));
            double cLng = Double.parseDouble(c.query.getOrDefault("centerLng", c.query.get("lng")));
            Map<List<Long>, Integer> cells = new LinkedHashMap<>();
            for (State.Order o : st.orders) {
                if (OrderRoutes.meters(o.startLat, o.startLon, lat, lng) > HEAT_RADIUS
                    && OrderRoutes.meters(o.startLat, o.startLon, cLat, cLng) > HEAT_RADIUS) continue;
                cells.merge(List.of(Math.round(o.startLat / HEAT_CELL), Math.round(o.startLon / HEAT_CELL)), 1, Integer::sum);
            }
            List<Map<String, Object>> area = new ArrayList<>();
            cells.forEach((cell, n) -> area.add(square(cell.get(0) * HEAT_CELL, cell.get(1) * HEAT_CELL, HEAT_CELL / 2, Math.min(n, 5))));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("driverNo", d.uid);
            out.put("area", area);
            return out;
        });
    }

    /** 以 (lat, lng) 为中心、半边长 half 度的方块，顶点为 "经度,纬度#…" */
    static Map<String, Object> square(double lat, double lng, double half, int level) {
        StringBuilder v = new StringBuilder();
        double[][] corners = {{-half, -half}, {-half, half}, {half, half}, {half, -half}};
        for (double[] k : corners) {
            if (v.length() > 0) v.append('#');
            v.append(lng + k[1]).append(',').append(lat + k[0]);
        }
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("heatLv", level);
        a.put("vertex", v.toString());
        return a;
    }
}
