package com.torsavio.standin;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Incentive activities and points. */
public final class IncentiveRoutes {
    private IncentiveRoutes() {
    }

    /** 签到任务的编号（app 只给这个任务显示签到按钮）与每次签到的积分 */
    static final int SIGN_TASK = 1002;
    static final int SIGN_POINTS = 10;

    /** 奖励活动，所有司机共用 */
    public static final List<Activity> activities = new CopyOnWriteArrayList<>();
    /** 司机的积分，按 uid */
    public static final Map<String, Points> points = new ConcurrentHashMap<>();

    /** 一个奖励活动：规则与时间；司机的进度由他在活动时间内完成的订单算出 */
    public static final class Activity {
        public final String id;
        public final String title;
        /** 活动类型：1 冲单阶梯奖，5 排名瓜分奖池 */
        public final int type;
        public long startDate;
        public long endDate;
        public final List<String> describe = new ArrayList<>();
        public final List<String> require = new ArrayList<>();
        /** 阶梯：{完成单数, 奖励金额(元)}，由低到高 */
        public final List<double[]> ladders = new ArrayList<>();
        /** 围栏：名称 → "经度,纬度;经度,纬度;…" */
        public final Map<String, String> fences = new LinkedHashMap<>();
        /** 围栏所在的城市：围栏名称 → 城市名 */
        public final Map<String, String> fenceCities = new LinkedHashMap<>();
        /** 排名赛：解锁门槛（完单数、流水）与各名次的奖金（元） */
        public int minOrders;
        public double minPayment;
        public final List<Double> rankRewards = new ArrayList<>();

        public Activity(String id, String title, int type, long startDate, long endDate) {
            this.id = id;
            this.title = title;
            this.type = type;
            this.startDate = startDate;
            this.endDate = endDate;
        }
    }

    /** 司机的积分：余额、最近签到的日期、明细（新的在前） */
    public static final class Points {
        public int balance;
        public LocalDate signedOn;
        public final List<Map<String, Object>> details = new CopyOnWriteArrayList<>();
    }

    public static Points points(State.Driver d) {
        return points.computeIfAbsent(d.uid, k -> new Points());
    }

    static void install(StandInServer s) {
        State st = s.state;
        // 本周七天：有活动的日子可选（0），没有的置灰（1）
        s.route("app-bff/v1/rewardActivity/getActivationDay", c -> {
            st.me(c);
            List<Object> days = new ArrayList<>();
            LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
            for (int i = 0; i < 7; i++) {
                long start = millis(monday.plusDays(i));
                Map<String, Object> day = new LinkedHashMap<>();
                day.put("time", String.valueOf(start));
                day.put("status", runningIn(start, start + DAY).isEmpty() ? 1 : 0);
                days.add(day);
            }
            return days;
        });
        // 某天（startTime，不传为今天）进行的活动，带司机的进度
        s.route("app-bff/v1/rewardActivity/list", c -> {
            State.Driver d = st.me(c);
            String day = c.query.getOrDefault("startTime", "");
            long start = day.isEmpty() ? millis(LocalDate.now()) : Long.parseLong(day);
            List<Object> list = new ArrayList<>();
            for (Activity a : runningIn(start, start + DAY)) list.add(item(st, d, a));
            return list;
        });
        s.route("app-bff/v1/rewardActivity/getRewardActivityDetail", c -> {
            State.Driver d = st.me(c);
            return item(st, d, activity(c.query.getOrDefault("activityId", "")));
        });
        // 我的奖励：type 1 已达标、0 未达标的已开始活动，每个活动一组（汇总 + 活动）
        s.route("app-bff/v1/rewardActivity/rewardList", c -> {
            State.Driver d = st.me(c);
            int type = Integer.parseInt(c.query.getOrDefault("type", "0"));
            List<Map<String, Object>> groups = new ArrayList<>();
            for (Activity a : activities) {
                if (a.startDate > System.currentTimeMillis()) continue;
                Map<String, Object> item = item(st, d, a);
                if ((int) item.get("achieve") != type) continue;
                Map<String, Object> summary = new LinkedHashMap<>();
                summary.put("activityTime", item.get("activityTime"));
                summary.put("total", item.get("rewardAmount"));
                Map<String, Object> group = new LinkedHashMap<>();
                group.put("summary", summary);
                group.put("entity", List.of(item));
                groups.add(group);
            }
            return Backend.page(groups, c, g -> g);
        });

        s.route("points/v1/driver_points/info", c -> {
            State.Driver d = st.me(c);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("currentPointsCnt", points(d).balance);
            info.put("driverNo", d.uid);
            info.put("pointsStoreUrl", "http://" + c.headers.getOrDefault("host", "127.0.0.1") + "/points/mall");
            info.put("token", c.headers.getOrDefault("token", ""));
            return info;
        });
        s.route("points/v1/driver_points/tasks", c -> {
            State.Driver d = st.me(c);
            Points p = points(d);
            int done = HomeRoutes.finishedToday(st, d).size();
            List<Object> tasks = new ArrayList<>();
            tasks.add(task("每日签到", "每天签到一次得" + SIGN_POINTS + "积分", LocalDate.now().equals(p.signedOn) ? 1 : 0, SIGN_TASK));
            tasks.add(task("完成订单", "每完成一单得5积分，今日已完成" + done + "单", done > 0 ? 1 : 0, 1001));
            return Backend.page(tasks, c, t -> t);
        });
        s.route("points/v1/driver_points/details", c -> Backend.page(points(st.me(c)).details, c, x -> x));
        // 签到：一天一次
        s.route("points/v1/driver_points/sign_in", c -> {
            Points p = points(st.me(c));
            synchronized (p) {
                if (LocalDate.now().equals(p.signedOn)) throw new StandInServer.ApiError(400, "今日已签到");
                p.signedOn = LocalDate.now();
                p.balance += SIGN_POINTS;
                Map<String, Object> detail = new LinkedHashMap<>();
                detail.put("pointsCnt", SIGN_POINTS);
                detail.put("type", 0);
                detail.put("businessType", SIGN_TASK);
                detail.put("description", "每日签到");
                detail.put("createdAt", System.currentTimeMillis());
                p.details.add(0, detail);
            }
            return true;
        });
    }

    static final long DAY = 86_400_000L;

    static long millis(LocalDate day) {
        return day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    static List<Activity> runningIn(long from, long to) {
        List<Activity> out = new ArrayList<>();
        for (Activity a : activities) {
            if (a.startDate < to && a.endDate >= from) out.add(a);
        }
        return out;
    }

    static Activity activity(String id) {
        for (Activity a : activities) {
            if (a.id.equals(id)) return a;
        }
        throw new StandInServer.ApiError(400, "活动不存在");
    }

    /** 计入活动的订单：活动时间内完成（5–7）的订单，与活动订单列表的口径相同 */
    static List<State.Order> counted(State st, State.Driver d, Activity a) {
        List<State.Order> out = new ArrayList<>();
        for (State.Order o : st.ordersOf(d)) {
            if (o.status >= 5 && o.status <= 7 && o.createTime >= a.startDate && o.createTime <= a.endDate) out.add(o);
        }
        return out;
    }

    /** 活动的展示数据（ActivityItemBean 的字段），进度由司机的订单算出 */
    static Map<String, Object> item(State st, State.Driver d, Activity a) {
        long now = System.currentTimeMillis();
        int status = now < a.startDate ? 1 : now <= a.endDate ? 2 : 3;
        SimpleDateFormat day = new SimpleDateFormat("MM月dd日");
        SimpleDateFormat time = new SimpleDateFormat("MM月dd日 HH:mm");
        List<State.Order> orders = counted(st, d, a);
        double payment = 0;
        for (State.Order o : orders) payment += o.fare;

        Map<String, Object> m = new LinkedHashMap<>();
        m.put("activityId", a.id);
        m.put("title", a.title);
        m.put("activityType", a.type);
        m.put("describe", a.describe);
        m.put("require", a.require);
        m.put("activityStatus", status);
        m.put("startDate", a.startDate);
        m.put("endDate", a.endDate);
        m.put("activityTime", day.format(new Date(a.startDate)) + "-" + day.format(new Date(a.endDate)));
        m.put("durationList", List.of(time.format(new Date(a.startDate)) + " 至 " + time.format(new Date(a.endDate))));
        m.put("awareTimeText", status == 1 ? time.format(new Date(a.startDate)) + "开始"
            : status == 2 ? time.format(new Date(a.endDate)) + "结束" : "活动已结束");
        m.put("source", 1);
        m.put("brandName", st.config.get("brandName"));
        m.put("cityNameList", String.join("、", new LinkedHashSet<>(a.fenceCities.values())));
        List<Object> area = new ArrayList<>();
        int rail = 1;
        for (Map.Entry<String, String> f : a.fences.entrySet()) {
            Map<String, Object> fence = new LinkedHashMap<>();
            fence.put("fence", f.getValue());
            fence.put("name", f.getKey());
            fence.put("railId", rail++);
            area.add(fence);
        }
        m.put("area", area);
        m.put("completedOrderNum", orders.size());

        if (a.type == 5) {
            boolean unlocked = orders.size() >= a.minOrders && payment >= a.minPayment;
            int place = place(st, d, a);
            double total = 0;
            for (double r : a.rankRewards) total += r;
            Map<String, Object> pd = new LinkedHashMap<>();
            pd.put("curCompletedOrderNum", orders.size());
            pd.put("curDriverPayment", payment);
            pd.put("minCompletedOrderNum", a.minOrders);
            pd.put("minDriverPayment", a.minPayment);
            pd.put("unlockStatus", unlocked ? 1 : 0);
            pd.put("unlockStatusText", unlocked ? "已解锁，按排名瓜分奖池" : "未解锁");
            pd.put("remainOrderNum", Math.max(0, a.minOrders - orders.size()));
            pd.put("remainDriverPayment", Math.max(0, a.minPayment - payment));
            boolean placed = unlocked && place <= a.rankRewards.size();
            pd.put("rewardLadderText", placed ? "第" + place + "档" : "暂未上榜");
            pd.put("rewardAmount", placed ? a.rankRewards.get(place - 1) : 0);
            List<Object> rewards = new ArrayList<>();
            for (int i = 0; i < a.rankRewards.size(); i++) {
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("ladderLevel", String.valueOf(i + 1));
                r.put("ladderLevelText", "第" + (i + 1) + "档");
                r.put("rewardAmount", String.valueOf(a.rankRewards.get(i)));
                r.put("rewardPercentage", Math.round(a.rankRewards.get(i) * 100 / total) + "%");
                r.put("unlockStatus", String.valueOf(unlocked ? 1 : 0));
                rewards.add(r);
            }
            pd.put("rewardList", rewards);
            m.put("partitionData", pd);
            m.put("achieve", placed ? 1 : 0);
            m.put("rewardAmount", placed ? a.rankRewards.get(place - 1) : 0);
            return m;
        }

        List<Object> ladders = new ArrayList<>();
        int level = 0;
        double reward = 0;
        for (int i = 0; i < a.ladders.size(); i++) {
            double[] l = a.ladders.get(i);
            Map<String, Object> ladder = new LinkedHashMap<>();
            ladder.put("ladderLevel", i + 1);
            ladder.put("completeOrder", (int) l[0]);
            ladder.put("rewardAmount", l[1]);
            ladders.add(ladder);
            if (orders.size() >= l[0]) {
                level = i + 1;
                reward = l[1];
            }
        }
        m.put("ladderList", ladders);
        m.put("sumTotal", a.ladders.isEmpty() ? 0 : (int) a.ladders.get(a.ladders.size() - 1)[0]);
        m.put("ladderLevel", level);
        m.put("currentLadderLevel", level);
        m.put("achieve", level > 0 ? 1 : 0);
        m.put("rewardAmount", reward);
        return m;
    }

    /** 排名赛里司机按流水的名次（1 起） */
    static int place(State st, State.Driver d, Activity a) {
        double mine = 0;
        for (State.Order o : counted(st, d, a)) mine += o.fare;
        int place = 1;
        for (State.Driver other : st.drivers.values()) {
            if (other == d) continue;
            double theirs = 0;
            for (State.Order o : counted(st, other, a)) theirs += o.fare;
            if (theirs > mine) place++;
        }
        return place;
    }

    static Map<String, Object> task(String name, String description, int status, int taskNo) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("name", name);
        t.put("description", description);
        t.put("taskStatus", status);
        t.put("taskNo", taskNo);
        return t;
    }
}
