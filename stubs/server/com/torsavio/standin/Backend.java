package com.torsavio.standin;

import com.google.gson.JsonObject;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

/** The backend's routes, computed from the request and the state. */
final class Backend {
    private Backend() {
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    static void install(StandInServer s) {
        State st = s.state;
        HomeRoutes.install(s);
        MessageRoutes.install(s);
        OrderHistoryRoutes.install(s);
        PersonRoutes.install(s);
        WebRoutes.install(s);
        OrderRoutes.install(s);
        WalletRoutes.install(s);
        IncentiveRoutes.install(s);
        AppealRoutes.install(s);
        HealthRoutes.install(s);
        s.route("app-bff/v1/config", c -> st.config);
        // 短信验证码：每个手机号生成一个，像短信网关一样打印出来
        s.route("app-bff/v1/login/verify_code", c -> {
            String phone = str(c.json(), "phone");
            if (!phone.matches("1\\d{10}")) throw new StandInServer.ApiError(400, "手机号格式不正确");
            String code = String.format("%04d", RANDOM.nextInt(10000));
            st.codes.put(phone, code);
            System.out.println("SMS to " + phone + ": " + code);
            return true;
        });
        s.route("app-bff/v1/login/byCode", c -> {
            JsonObject body = c.json();
            String phone = str(body, "phone");
            String code = st.codes.get(phone);
            if (code == null || !code.equals(str(body, "verifyCode"))) {
                throw new StandInServer.ApiError(401, "验证码错误");
            }
            st.codes.remove(phone);
            State.Driver d = st.driver(phone);
            String token = UUID.randomUUID().toString();
            st.tokens.put(token, d);
            Map<String, Object> dto = new LinkedHashMap<>();
            dto.put("uid", d.uid);
            dto.put("phone", d.phone);
            dto.put("name", d.name);
            dto.put("cityCode", d.cityCode);
            dto.put("driverStatus", d.driverStatus);
            dto.put("auditStatus", d.auditStatus);
            dto.put("token", token);
            return dto;
        });
        s.route("app-bff/v1/drivers/info", c -> driverInfo(st.me(c)));
        s.route("app-bff/v1/auditResult", c -> {
            State.Driver d = st.me(c);
            Map<String, Object> audit = new LinkedHashMap<>();
            audit.put("driverNo", d.uid);
            audit.put("statusShow", d.infoAuditShow());
            audit.put("status", d.infoAudit);
            audit.put("estimateAuditDate", LocalDate.now().plusDays(3).toString());
            audit.put("unvalid", d.failMsg);
            audit.put("createDate", LocalDate.now().toString());
            return audit;
        });
        // 修改手机号：0 可修改，1 当天已修改
        s.route("app-bff/v1/checkUpdatePhone", c -> LocalDate.now().equals(st.me(c).phoneChangedOn) ? 1 : 0);
        s.route("app-bff/v1/updatePhone", c -> {
            State.Driver d = st.me(c);
            JsonObject body = c.json();
            String phone = str(body, "phone");
            String code = st.codes.get(phone);
            if (code == null || !code.equals(str(body, "verifyCode"))) {
                throw new StandInServer.ApiError(401, "验证码错误");
            }
            if (st.drivers.containsKey(phone)) throw new StandInServer.ApiError(400, "该手机号已注册");
            st.codes.remove(phone);
            st.drivers.remove(d.phone);
            d.phone = phone;
            d.phoneChangedOn = LocalDate.now();
            st.drivers.put(phone, d);
            st.tokens.values().removeIf(t -> t == d);
            return true;
        });
    }

    /** The driver as app-bff/v1/drivers/info answers it (UserEntity's fields). */
    private static Map<String, Object> driverInfo(State.Driver d) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("uid", d.uid);
        info.put("phone", d.phone);
        info.put("name", d.name);
        info.put("idcard", d.idcard);
        info.put("cityCode", d.cityCode);
        info.put("driverStatus", d.driverStatus);
        info.put("auditStatus", d.auditStatus);
        info.put("failMsg", d.failMsg);
        info.put("submitTime", d.submitTime);
        info.put("carNo", d.carNo);
        info.put("carTypeName", d.carTypeName);
        info.put("carColor", d.carColor);
        return info;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** One page ({pageNum, pageSize, pages, total, list}) of [all] by the pageNum and pageSize of the request. */
    static <T> Map<String, Object> page(List<T> all, StandInServer.Call c, Function<T, Object> show) {
        int num = Integer.parseInt(c.query.getOrDefault("pageNum", "1"));
        int size = Integer.parseInt(c.query.getOrDefault("pageSize", "10"));
        List<Object> list = new ArrayList<>();
        for (int i = (num - 1) * size; i < Math.min(all.size(), num * size); i++) list.add(show.apply(all.get(i)));
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("pageNum", num);
        page.put("pageSize", size);
        page.put("pages", (all.size() + size - 1) / size);
        page.put("total", all.size());
        page.put("list", list);
        return page;
    }
}
