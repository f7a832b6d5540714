package com.torsavio.standin;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The personal centre: account, settings, dispatch mode, self test, about and app update. */
public final class PersonRoutes {
    private PersonRoutes() {
    }

    /** 个人中心的活动（the app's PersonalActivitiesResponse fields）. */
    public static final class Activity {
        public String title;
        public String pictureUrl;
        public String jumpUrl;

        public Activity(String title, String pictureUrl, String jumpUrl) {
            this.title = title;
            this.pictureUrl = pictureUrl;
            this.jumpUrl = jumpUrl;
        }
    }

    /** 每个司机的个人中心状态：活动、是否要健康上报、接单设置（ModeSettingResponse 的字段名）. */
    public static final class Person {
        public final List<Activity> activities = new ArrayList<>();
        public boolean healthReport;
        /** 允许注销账号（显示注销入口） */
        public boolean cancelable;
        public final Map<String, Object> screen = new LinkedHashMap<>();

        Person() {
            screen.put("filterOrderStatusDidiEnable", true);
            screen.put("filterOrderStatusDidi", 2);
            screen.put("filterOrderStatusDidiAirport", 0);
            screen.put("filterOrderStatusHxzEnable", true);
            screen.put("filterOrderStatusHxz", 3);
            screen.put("filterOrderStatusHxzStation", 1);
            screen.put("filterOrderStatusHxzAirport", 0);
        }
    }

    private static final Map<State.Driver, Person> PEOPLE = new ConcurrentHashMap<>();

    public static Person person(State.Driver d) {
        return PEOPLE.computeIfAbsent(d, k -> new Person());
    }

    static void install(StandInServer s) {
        State st = s.state;
        s.route("app-bff-common/v1/personCenter/requireActivityList", c -> person(st.me(c)).activities);
        s.route("app-bff/v1/drivers/health/rule", c -> {
            Map<String, Object> rule = new LinkedHashMap<>();
            rule.put("enable", person(st.me(c)).healthReport);
            return rule;
        });
        s.route("app-bff-common/v1/logout/visable/{phoneNo}", c -> {
            State.Driver d = st.me(c);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("logoutVisable", c.path.endsWith("/" + d.phone) && person(d).cancelable);
            return out;
        });
        s.route("app-bff/v3/drivers/screen", c -> person(st.me(c)).screen);
        s.route("app-bff/v3/drivers/put/screen", c -> {
            Person p = person(st.me(c));
            JsonObject body = c.json();
            for (String key : new ArrayList<>(p.screen.keySet())) {
                if (!body.has(key) || body.get(key).isJsonNull()) continue;
                p.screen.put(key, key.endsWith("Enable") ? (Object) body.get(key).getAsBoolean() : (Object) body.get(key).getAsInt());
            }
            return true;
        });
    }
}
