package com.torsavio.standin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The stand-in backend's in-memory state. */
public final class State {
    /** The app configuration that app-bff/v1/config hands out (AppConfigResponse's fields). */
    public final Map<String, Object> config = new LinkedHashMap<>();

    /** Drivers by phone number. */
    public final Map<String, Driver> drivers = new ConcurrentHashMap<>();
    /** The SMS code last sent to each phone number. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Logged-in drivers by token. */
    public final Map<String, Driver> tokens = new ConcurrentHashMap<>();

    /** A driver of the backend (the fields the app reads from the login answer). */
    public static final class Driver {
        public final String uid;
        public final String phone;
        public String name = "张师傅";
        public String cityCode = "110100";
        /** 司机状态：2 正常 */
        public int driverStatus = 2;
        /** 认证状态：0 未认证，1 审核中，2 认证成功，3 认证失败 */
        public int auditStatus = 0;

        Driver(String uid, String phone) {
            this.uid = uid;
            this.phone = phone;
        }
    }

    /** The driver registered under a phone number (registered on first use). */
    public Driver driver(String phone) {
        return drivers.computeIfAbsent(phone, p -> new Driver("D" + (drivers.size() + 1), p));
    }

    State() {
        config.put("policePhone", "110");
        config.put("brandNo", "LX");
        config.put("brandName", "灵犀出行");
        config.put("agreement", "agreement.html");
        config.put("privacy", "privacy.html");
        config.put("helpCenter", "help.html");
        config.put("safePhone", "4000000000");
    }
}
