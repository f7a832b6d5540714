package com.torsavio.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Wallet: balance, transactions, withdrawals, Alipay binding. Money in fen (分), as the app's entities carry it. */
public final class WalletRoutes {
    private WalletRoutes() {
    }

    /** 交易类型（BillConfig.ConfigType 的 typeId） */
    static final int TYPE_ORDER = 1, TYPE_WITHDRAW = 2;

    /** 一次提现：状态 1 处理中，2 提现成功，3 提现失败 */
    public static final class Withdrawal {
        public final String withdrawNo;
        public final long funds;
        public final long applyTime;
        public final String account;
        public int status = 1;

        Withdrawal(String withdrawNo, long funds, long applyTime, String account) {
            this.withdrawNo = withdrawNo;
            this.funds = funds;
            this.applyTime = applyTime;
            this.account = account;
        }
    }

    /** 每个司机的钱包：支付宝账号、提现记录、提现规则（分）、收入冻结天数 */
    public static final class Wallet {
        public String alipayLoginId;
        public final List<Withdrawal> withdrawals = new CopyOnWriteArrayList<>();
        public long minWithdrawMoney = 100;
        public long maxWithdrawMoney = 1000000;
        public int dailyCount = 3;
        public int freezeDays = 0;

        /** A withdrawal already made (apply time [at]). */
        public Withdrawal withdrawn(long funds, long at) {
            Withdrawal w = new Withdrawal("W" + at + withdrawals.size(), funds, at, alipayLoginId);
            withdrawals.add(w);
            return w;
        }
    }

    private static final Map<State.Driver, Wallet> WALLETS = new ConcurrentHashMap<>();

    public static Wallet wallet(State.Driver d) {
        return WALLETS.computeIfAbsent(d, k -> new Wallet());
    }

    /** 司机的所有交易（Bill 的字段），新的在前：完成的订单是收入，提现是支出（失败的提现不计）. */
    static List<Map<String, Object>> bills(State st, State.Driver d) {
        Wallet w = wallet(d);
        long frozenSince = System.currentTimeMillis() - w.freezeDays * 86_400_000L;
        List<Map<String, Object>> out = new ArrayList<>();
        for (State.Order o : st.ordersOf(d)) {
            if (o.status != 6 && o.status != 7) continue;
            long at = o.finishTime != null ? o.finishTime : o.createTime;
            boolean frozen = at > frozenSince;
            Map<String, Object> b = bill("T" + o.orderNo, Math.round(o.fare * 100), TYPE_ORDER, "订单收入", at);
            b.put("sourceNo", o.orderNo);
            b.put("sourceType", 1);
            b.put("sourceShow", o.startAddress + "-" + o.endAddress);
            b.put("frozenStatus", frozen ? 1 : 2);
            b.put("frozenStatusShow", frozen ? "冻结中" : "可提现");
            out.add(b);
        }
        for (Withdrawal x : w.withdrawals) {
            if (x.status == 3) continue;
            Map<String, Object> b = bill("T" + x.withdrawNo, -x.funds, TYPE_WITHDRAW, "提现", x.applyTime);
            b.put("sourceNo", x.withdrawNo);
            b.put("sourceShow", x.account);
            b.put("frozenStatus", 2);
            b.put("frozenStatusShow", "可提现");
            out.add(b);
        }
        out.sort((a, b) -> Long.compare((Long) b.get("createdAt"), (Long) a.get("createdAt")));
        return out;
    }

    private static Map<String, Object> bill(String no, long funds, int type, String typeName, long at) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("transactionsNo", no);
        b.put("funds", String.valueOf(funds));
        b.put("typeCode", String.valueOf(type));
        b.put("typeName", typeName);
        b.put("createdAt", at);
        b.put("produceAt", at);
        b.put("status", funds >= 0 ? 1 : 2);
        b.put("statusShow", funds >= 0 ? "收入" : "支出");
        return b;
    }

    private static long funds(Map<String, Object> bill) {
        return Long.parseLong((String) bill.get("funds"));
    }

    /** 账户金额：总额、冻结、可提现（分） */
    static long[] balance(State st, State.Driver d) {
        long amount = 0, frozen = 0;
        for (Map<String, Object> b : bills(st, d)) {
            amount += funds(b);
            if (Integer.valueOf(1).equals(b.get("frozenStatus"))) frozen += funds(b);
        }
        return new long[] {amount, frozen, amount - frozen};
    }

    private static int withdrawnToday(Wallet w) {
        int n = 0;
        for (Withdrawal x : w.withdrawals) {
            if (day(x.applyTime).equals(LocalDate.now())) n++;
        }
        return n;
    }

    private static LocalDate day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static String yuan(long fen) {
        return new java.math.BigDecimal(fen).movePointLeft(2).toPlainString();
    }

    static void install(StandInServer s) {
        State st = s.state;
        s.route("app-bff/v1/accounts/real", c -> {
            State.Driver d = st.me(c);
            long[] money = balance(st, d);
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("freeze", String.valueOf(wallet(d).freezeDays));
            a.put("frozenAmount", String.valueOf(money[1]));
            a.put("amount", String.valueOf(money[0]));
            a.put("canDraw", String.valueOf(money[2]));
            a.put("alipayLoginId", wallet(d).alipayLoginId);
            return a;
        });
        s.route("app-bff/v1/accounts/getConfig", c -> {
            st.me(c);
            Map<String, Object> types = new LinkedHashMap<>();
            types.put("income", List.of(Map.of("typeId", TYPE_ORDER, "typeName", "订单收入")));
            types.put("expend", List.of(Map.of("typeId", TYPE_WITHDRAW, "typeName", "提现")));
            return Map.of("transactionsType", types);
        });
        // 交易列表：按时间段、收支方向、交易类型筛选，按天汇总后分页（一页 pageSize 天）
        s.route("app-bff/v1/accounts/getTransactionsList", c -> {
            State.Driver d = st.me(c);
            JsonObject q = c.json();
            long start = q.has("startTime") ? q.get("startTime").getAsLong() : 0;
            long end = q.has("endTime") ? q.get("endTime").getAsLong() : Long.MAX_VALUE;
            int direction = q.has("direction") ? q.get("direction").getAsInt() : 0;
            Set<String> types = new HashSet<>();
            if (q.has("typeId") && q.get("typeId").isJsonArray()) {
                for (JsonElement t : q.getAsJsonArray("typeId")) types.add(t.getAsString());
            }
            long income = 0, expend = 0;
            TreeMap<LocalDate, List<Map<String, Object>>> days = new TreeMap<>((a, b) -> b.compareTo(a));
            for (Map<String, Object> b : bills(st, d)) {
                long at = (Long) b.get("createdAt"), f = funds(b);
                if (at < start || at > end) continue;
                if (direction == 1 && f < 0 || direction == 2 && f >= 0) continue;
                if (!types.isEmpty() && !types.contains((String) b.get("typeCode"))) continue;
                if (f >= 0) income += f; else expend -= f;
                days.computeIfAbsent(day(at), k -> new ArrayList<>()).add(b);
            }
            int num = q.has("pageNum") ? q.get("pageNum").getAsInt() : 1;
            int size = q.has("pageSize") ? q.get("pageSize").getAsInt() : 3;
            List<Object> list = new ArrayList<>();
            List<LocalDate> keys = new ArrayList<>(days.keySet());
            for (int i = (num - 1) * size; i < Math.min(keys.size(), num * size); i++) {
                long total = 0;
                for (Map<String, Object> b : days.get(keys.get(i))) total += funds(b);
                Map<String, Object> daily = new LinkedHashMap<>();
                daily.put("time", String.valueOf(keys.get(i).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()));
                daily.put("totalFunds", String.valueOf(total));
                daily.put("transactionsList", days.get(keys.get(i)));
                list.add(daily);
            }
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("incomeMoneyTotal", income);
            page.put("remainMoneyTotal", expend);
            page.put("pageNum", num);
            page.put("totalPageCnt", (keys.size() + size - 1) / size);
            page.put("list", list);
            return page;
        });
        s.route("app-bff/v1/accounts/trans/{transNo}/detail", c -> {
            String no = c.path.split("/")[4];
            for (Map<String, Object> b : bills(st, st.me(c))) {
                if (b.get("transactionsNo").equals(no)) return b;
            }
            throw new StandInServer.ApiError(400, "交易不存在");
        });
        s.route("app-bff/v1/accounts/queryRule", c -> {
            Wallet w = wallet(st.me(c));
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("limitApplyCount", w.dailyCount);
            r.put("withdrawCount", Math.max(0, w.dailyCount - withdrawnToday(w)));
            r.put("maxWithdrawMoney", w.maxWithdrawMoney);
            r.put("minWithdrawMoney", w.minWithdrawMoney);
            return r;
        });
        // 提现：未绑定支付宝、超出规则或可提现余额的申请被拒绝（提示与 app 的提现页一致）
        s.route("app-bff/v1/accounts/extract", c -> {
            State.Driver d = st.me(c);
            Wallet w = wallet(d);
            long funds = Long.parseLong(Backend.str(c.json(), "funds"));
            if (w.alipayLoginId == null) throw new StandInServer.ApiError(209, "尚未绑定支付宝");
            if (withdrawnToday(w) >= w.dailyCount) throw new StandInServer.ApiError(400, "提现次数超过限制");
            if (funds < w.minWithdrawMoney) throw new StandInServer.ApiError(400, "提现额度最低" + yuan(w.minWithdrawMoney) + "元");
            if (funds > w.maxWithdrawMoney) throw new StandInServer.ApiError(400, "提现额度最高" + yuan(w.maxWithdrawMoney) + "元");
            if (funds > balance(st, d)[2]) throw new StandInServer.ApiError(400, "可提现余额不足");
            return Map.of("withdrawNo", w.withdrawn(funds, System.currentTimeMillis()).withdrawNo);
        });
        s.route("app-bff/v1/accounts/getExtractList", c -> {
            List<Withdrawal> all = new ArrayList<>(wallet(st.me(c)).withdrawals);
            java.util.Collections.reverse(all);
            return Backend.page(all, c, x -> {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("withdrawNo", x.withdrawNo);
                m.put("funds", String.valueOf(x.funds));
                m.put("withdrawTime", x.applyTime);
                m.put("status", x.status);
                m.put("statusShow", new String[] {"", "处理中", "提现成功", "提现失败"}[x.status]);
                return m;
            });
        });
        s.route("app-bff/v1/accounts/extract/details", c -> {
            for (Withdrawal x : wallet(st.me(c)).withdrawals) {
                if (!x.withdrawNo.equals(c.query.get("withdrawNo"))) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("withdrawNo", x.withdrawNo);
                m.put("funds", String.valueOf(x.funds));
                m.put("withdrawStatus", x.status);
                m.put("applyTime", x.applyTime);
                m.put("withdrawTime", x.applyTime);
                m.put("arrivalTime", x.applyTime + 2 * 3_600_000L);
                m.put("withdrawAccount", x.account);
                return m;
            }
            throw new StandInServer.ApiError(400, "提现记录不存在");
        });
        // 绑定支付宝：要司机手机号收到的短信验证码（app-bff/v1/login/verify_code 发的）
        s.route("app-bff/v1/accounts/alipay/binding", c -> {
            State.Driver d = st.me(c);
            JsonObject body = c.json();
            String code = st.codes.get(d.phone);
            if (code == null || !code.equals(Backend.str(body, "verifyCode"))) {
                throw new StandInServer.ApiError(401, "验证码错误");
            }
            st.codes.remove(d.phone);
            wallet(d).alipayLoginId = Backend.str(body, "alipayLoginId");
            return true;
        });
    }
}
