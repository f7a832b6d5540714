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

    /** 一类证件的照片（DriversPhoto.Photo 的字段）. */
    public static final class Photo {
        public String name;
        public List<Map<String, String>> photoUrls = new ArrayList<>();

        public Photo(String name, String... urls) {
            this.name = name;
            for (String url : urls) {
                Map<String, String> u = new LinkedHashMap<>();
                u.put("name", name);
                u.put("url", url);
                photoUrls.add(u);
            }
        }
    }

    /** 可升级到的新版本（UpgradeResponse 的字段）；安装包由本服务提供. */
    public static final class Release {
        public String lastVersion;
        public String content;
        /** "1" 强制更新 */
        public String policy;
        public byte[] apk;

        public Release(String lastVersion, String content, boolean force, byte[] apk) {
            this.lastVersion = lastVersion;
            this.content = content;
            this.policy = force ? "1" : "0";
            this.apk = apk;
        }
    }

    /** 每个司机的个人中心状态：活动、接单设置（ModeSettingResponse 的字段名）. */
    public static final class Person {
        public final List<Activity> activities = new ArrayList<>();
        /** 允许注销账号（显示注销入口） */
        public boolean cancelable;
        public final Map<String, Object> screen = new LinkedHashMap<>();
        /** 证件照片："driver" 司机、"car" 车辆 */
        public final Map<String, List<Photo>> photos = new ConcurrentHashMap<>();
        /** 提供给该司机的新版本，null 为已是最新 */
        public Release release;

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
        s.route("app-bff/v1/drivers/photo", c -> {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("photos", person(st.me(c)).photos.getOrDefault(c.query.get("type"), new ArrayList<>()));
            return out;
        });
        s.route("app-bff/v1/appupgrade", c -> {
            Release r = person(st.me(c)).release;
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("upgrade", r == null ? "0" : "1");
            if (r != null) {
                out.put("lastVersion", r.lastVersion);
                out.put("title", "发现新版本");
                out.put("content", r.content);
                out.put("policy", r.policy);
                out.put("url", s.baseUrl() + "apk/" + st.me(c).uid + "/" + r.lastVersion + ".apk");
            }
            return out;
        });
        // 安装包：按下载地址里的司机找到提供给他的版本
        s.route("apk/{uid}/{file}", c -> {
            String uid = c.path.split("/")[1];
            Release r = PEOPLE.entrySet().stream().filter(e -> e.getKey().uid.equals(uid)).map(e -> e.getValue().release)
                .findFirst().orElse(null);
            if (r == null || !c.path.endsWith("/" + r.lastVersion + ".apk")) return new StandInServer.Raw(404, "text/plain", new byte[0]);
            return new StandInServer.Raw(200, "application/vnd.android.package-archive", r.apk);
        });
    }
}
