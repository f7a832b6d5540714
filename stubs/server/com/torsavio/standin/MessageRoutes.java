package com.torsavio.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/** Messages and push: the message lists, read and delete, the push client id; the splash ads. */
public final class MessageRoutes {
    private MessageRoutes() {
    }

    private static final AtomicLong IDS = new AtomicLong(1000);
    private static final Map<State.Driver, Mailbox> BOXES = new ConcurrentHashMap<>();
    private static final Map<State, Map<Integer, List<Ad>>> ADS = new ConcurrentHashMap<>();

    /** A system message (the app's SystemMessage fields); msgRead 1 unread, 2 read; homeFlag 0 shown on home. */
    public static final class SystemMsg {
        public final String msgId = "S" + IDS.incrementAndGet();
        public String msgTitle;
        public String msgContent;
        public long msgDate = System.currentTimeMillis();
        public Integer appCode;
        public String skipId;
        public int msgRead = 1;
        public int homeFlag = 0;

        public SystemMsg(String title, String content, Integer appCode, String skipId) {
            msgTitle = title;
            msgContent = content;
            this.appCode = appCode;
            this.skipId = skipId;
        }
    }

    /** A notice pushed to the driver (the app's EventMessage fields); contextType 0 detail, 1 url, 2 page. */
    public static final class EventMsg {
        public final String id = String.valueOf(IDS.incrementAndGet());
        public final String messageNo = "M" + id;
        public String title;
        public String summary;
        public String coverPicture;
        public Integer contextType;
        public String context;
        public long sendTime = System.currentTimeMillis();
        public int msgRead = 1;
        public int homeFlag = 0;
        /** 置顶 */
        public transient boolean top;

        public EventMsg(String title, String summary, Integer contextType, String context) {
            this.title = title;
            this.summary = summary;
            this.contextType = contextType;
            this.context = context;
        }
    }

    /** A driver's messages, newest last, and the push client id the app reported. */
    public static final class Mailbox {
        public final List<SystemMsg> system = new CopyOnWriteArrayList<>();
        public final List<EventMsg> events = new CopyOnWriteArrayList<>();
        public volatile String clientId;
    }

    /** An advertisement (the app's AdsResponse.Ads fields); shown between startTime and endTime. */
    public static final class Ad {
        public int showAdFlag = 1;
        public String pictureUrl;
        public String jumpUrl;
        public long startTime = System.currentTimeMillis() - 60_000;
        public long endTime = System.currentTimeMillis() + 3_600_000;
        public Integer jumpLinkType;

        public Ad(String pictureUrl, String jumpUrl) {
            this.pictureUrl = pictureUrl;
            this.jumpUrl = jumpUrl;
        }
    }

    public static Mailbox mailbox(State.Driver d) {
        return BOXES.computeIfAbsent(d, k -> new Mailbox());
    }

    /** The ads of an ad place (1 = splash). */
    public static List<Ad> ads(State st, int placeId) {
        return ADS.computeIfAbsent(st, k -> new ConcurrentHashMap<>())
                .computeIfAbsent(placeId, k -> new CopyOnWriteArrayList<>());
    }

    static void install(StandInServer s) {
        State st = s.state;
        s.route("app-bff-common/v1/ad", c -> {
            long now = System.currentTimeMillis();
            List<Ad> live = new ArrayList<>();
            for (Ad ad : ads(st, Integer.parseInt(c.query.getOrDefault("adPlaceId", "0")))) {
                if (ad.startTime <= now && now < ad.endTime) live.add(ad);
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("adList", live);
            out.put("stayTime", 3);
            return out;
        });
        s.route("app-bff/v1/message/list", c -> Backend.page(newestFirst(mailbox(st.me(c)).system), c, m -> m));
        s.route("app-bff/v1/message/updateAllRead", c -> {
            for (SystemMsg m : mailbox(st.me(c)).system) m.msgRead = 2;
            return true;
        });
        s.route("app-bff/v1/message/delete", c -> {
            String no = Backend.str(c.json(), "messageNo");
            if (!mailbox(st.me(c)).system.removeIf(m -> m.msgId.equals(no))) throw new StandInServer.ApiError(400, "消息不存在");
            return true;
        });
        s.route("app-bff/v1/message/activity/getList", c -> {
            List<EventMsg> list = newestFirst(mailbox(st.me(c)).events);
            EventMsg top = list.stream().filter(m -> m.top).findFirst().orElse(null);
            list.remove(top);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("page", Backend.page(list, c, m -> m));
            out.put("topping", top);
            return out;
        });
        s.route("app-bff/v1/message/activity/detail", c -> {
            String no = c.query.getOrDefault("messageNo", "");
            EventMsg m = mailbox(st.me(c)).events.stream().filter(e -> e.messageNo.equals(no)).findFirst()
                    .orElseThrow(() -> new StandInServer.ApiError(400, "消息不存在"));
            m.msgRead = 2;
            return m;
        });
        s.route("app-bff/v1/message/index/getList", c -> {
            Mailbox box = mailbox(st.me(c));
            List<EventMsg> push = new ArrayList<>();
            EventMsg top = null;
            for (EventMsg m : newestFirst(box.events)) {
                if (m.top && top == null) top = m;
                else push.add(m);
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("topping", top);
            out.put("pushMsgList", push);
            out.put("routeMsgList", newestFirst(box.system));
            return out;
        });
        // 首页删除通知：只从首页移除
        s.route("app-bff/v1/message/index/pushMsgDelete", c -> {
            String id = Backend.str(c.json(), "id");
            EventMsg m = mailbox(st.me(c)).events.stream().filter(e -> e.id.equals(id)).findFirst()
                    .orElseThrow(() -> new StandInServer.ApiError(400, "消息不存在"));
            m.homeFlag = 1;
            return true;
        });
        s.route("app-bff/v1/message/save/driverCid", c -> {
            String cid = Backend.str(c.json(), "clientId");
            if (cid.isEmpty()) throw new StandInServer.ApiError(400, "clientId 不能为空");
            mailbox(st.me(c)).clientId = cid;
            return true;
        });
    }

    private static <T> List<T> newestFirst(List<T> list) {
        List<T> out = new ArrayList<>();
        for (T t : list) out.add(0, t);
        return out;
    }
}
