package com.torsavio.standin;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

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

    /** Orders of every driver, oldest first. */
    public final List<Order> orders = new CopyOnWriteArrayList<>();

    /** An order of the backend (the fields the app's screens read; each area adds what it needs). */
    public static final class Order {
        public final String orderNo;
        public final String driverUid;
        /** 订单状态，取值见 app 的订单状态常量 */
        public int status;
        public long createTime = System.currentTimeMillis();
        public Long finishTime;
        /** 实付金额，元 */
        public double fare;
        public String startAddress = "";
        public String endAddress = "";
        public String passengerPhone = "";
        /** 司机到达上车点的时间，未到达时为空 */
        public Long arriveTime;
        /** 起点、终点坐标 */
        public double startLat = 39.9087, startLon = 116.3975, endLat = 39.9151, endLon = 116.4039;
        /** 行程里程，公里（到达目的地时算出） */
        public double km;
        /** 计价类型：1 一口价，2 一口包时价，10 山区标准 */
        public int priceType = 10;
        /** 1：订单总价不再追加附加费 */
        public int surcharge;

        public Order(String orderNo, String driverUid) {
            this.orderNo = orderNo;
            this.driverUid = driverUid;
        }
    }

    /** The orders of a driver, newest first. */
    public List<Order> ordersOf(Driver d) {
        List<Order> out = new ArrayList<>();
        for (Order o : orders) {
            if (o.driverUid.equals(d.uid)) out.add(0, o);
        }
        return out;
    }

    /** A driver of the backend (the fields the app reads from the login answer). */
    public static final class Driver {
        public final String uid;
        public String phone;
        public String name = "张师傅";
        public String cityCode = "110100";
        /** 司机状态：2 正常 */
        public int driverStatus = 2;
        /** 认证状态：0 未认证，1 审核中，2 认证成功，3 认证失败 */
        public int auditStatus = 0;
        /** 认证失败的原因 */
        public String failMsg;
        /** 资料提交时间 */
        public long submitTime = System.currentTimeMillis();
        /** 资格证审核状态：1 无，2 审核中，3 通过，4 驳回（原因在 failMsg） */
        public int infoAudit = 1;
        /** 上次修改手机号的日期 */
        public LocalDate phoneChangedOn;
        /** 绑定的车辆：车牌号、车型、颜色（没有绑车时车牌号为空） */
        public String carNo, carTypeName, carColor;
        /** 身份证号（注册资料） */
        public String idcard;
        /** 长连接上最近上报的位置 (lat, lon)，没有上报过时为空 */
        public volatile double[] position;

        String infoAuditShow() {
            return new String[] {"", "未提交", "审核中", "审核通过", "审核驳回"}[infoAudit];
        }

        Driver(String uid, String phone) {
            this.uid = uid;
            this.phone = phone;
            this.idcard = String.format("11010819900101%04d", Integer.parseInt(uid.substring(1)) % 10000);
        }
    }

    /** The driver registered under a phone number (registered on first use). */
    public Driver driver(String phone) {
        return drivers.computeIfAbsent(phone, p -> new Driver("D" + (drivers.size() + 1), p));
    }

    /** The driver a request's token belongs to; an unknown token gets the token-expired answer. */
    public Driver me(StandInServer.Call c) {
        Driver d = tokens.get(c.headers.getOrDefault("token", ""));
        if (d == null) throw new StandInServer.ApiError(401, "登录已过期，请重新登录");
        return d;
    }

    State() {
        config.put("policePhone", "110");
        config.put("brandNo", "LX");
        config.put("brandName", "灵犀出行");
        config.put("safePhone", "4000000000");
    }
}
