package com.torsavio.standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-app web pages and files: the H5 pages (a plain page whose buttons call the app's JS bridge), OSS credentials
 * (STS), the OSS bucket (objects put and read back path-style, refused when the credentials have expired) and the
 * file service (uploadWithStream, uploadWithStreamBatch). Stored files are read back at their path.
 */
public final class WebRoutes {
    private WebRoutes() {
    }

    /** The bucket the STS answer names. */
    public static final String BUCKET = "standin-bucket";
    /** Lifetime of the STS credentials issued from now on (a test shortens it). */
    public static volatile long stsSeconds = 3600;
    /** STS credentials issued: access key id → [secret, security token, expiry in ms]. */
    static final Map<String, String[]> sts = new ConcurrentHashMap<>();
    /** Stored files: path on this server → bytes. */
    public static final Map<String, byte[]> files = new ConcurrentHashMap<>();

    /** The H5 pages of the app, relative to its web base, with their titles. */
    static final Map<String, String> PAGES = new LinkedHashMap<>();

    static {
        PAGES.put("apply/support", "帮助中心");
        PAGES.put("apply/rule-list", "提现规则");
        PAGES.put("apply/bank-list", "支持的银行");
        PAGES.put("apply/bank-faq", "银行卡常见问题");
        PAGES.put("apply/join", "司机招募");
        PAGES.put("sharing_courtesy_app/index.html", "邀请有礼");
        PAGES.put("app-agreement/personal_information/index.html", "个人信息收集清单");
        PAGES.put("user-agreement/default/agreement.html", "用户协议");
        PAGES.put("user-agreement/default/privacy-policy.html", "隐私政策");
        PAGES.put("points/mall", "积分商城");
    }

    static void install(StandInServer s) {
        State st = s.state;
        PAGES.forEach((path, title) -> s.route(path, c -> html(page(c, title, st))));

        s.route("app-bff/v1/web/getSts", c -> {
            st.me(c);
            String id = "STS." + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            long expiry = System.currentTimeMillis() + stsSeconds * 1000;
            String[] cred = {UUID.randomUUID().toString(), "token-" + UUID.randomUUID(), String.valueOf(expiry)};
            sts.put(id, cred);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("accessKeyId", id);
            m.put("accessKeySecret", cred[0]);
            m.put("securityToken", cred[1]);
            m.put("expiration", java.time.Instant.ofEpochMilli(expiry).toString());
            m.put("bucketName", BUCKET);
            return m;
        });
        s.route("**", WebRoutes::oss);

        s.route("uploadWithStream", c -> store(c, st).get(0));
        s.route("uploadWithStreamBatch", c -> store(c, st));
    }

    /** A plain page: its script asks the app for its configuration, its buttons call the bridge. */
    static String page(StandInServer.Call c, String title, State st) {
        String base = "http://" + c.headers.getOrDefault("host", "") + "/";
        String[][] buttons = {
            {"我的位置", "skioBridge.nativeLocation('onLocation')"},
            {"版本信息", "skioBridge.nativeAppInfo('onAppInfo')"},
            {"拨打电话", "skioBridge.nativeDial('" + st.config.get("safePhone") + "')"},
            {"联系客服", "skioBridge.nativeContactCustomerService()"},
            {"分享给微信好友", "skioBridge.nativeShareUrlByWechat(0, '" + title + "', '', '', '" + base + c.path + "', 'onShare')"},
            {"在浏览器打开", "skioBridge.openUrl('" + base + c.path + "', 'onOpenUrl')"},
            {"查看规则", "skioBridge.nativeOpenWebView('" + base + "apply/rule-list?ldh=0', 'onOpenWebView')"},
            {"拍照", "skioBridge.nativeTakePhoto('onPhoto')"},
            {"从相册选择", "skioBridge.nativePickImage('onPicked')"},
            {"识别身份证", "skioBridge.callHandler('ocrTakePhoto', '{&quot;type&quot;:&quot;2&quot;}', 'onOcr')"},
            {"我的订单", "skioBridge.callHandler('navigationNative', '{&quot;url&quot;:&quot;/order/list&quot;}')"},
            {"重新登录", "skioBridge.nativeTokenExpired('401', '登录已过期，请重新登录')"},
            {"完成", "skioBridge.nativeCloseWebView(true)"},
        };
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
            .append(title).append("</title></head><body><h3>").append(title).append("</h3>\n");
        for (String[] button : buttons) {
            b.append("<button onclick=\"").append(button[1]).append("\">").append(button[0]).append("</button>\n");
        }
        return b.append("<script>skioBridge.nativeConfig('onConfig')</script></body></html>").toString();
    }

    static StandInServer.Raw html(String page) {
        return new StandInServer.Raw(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The OSS object API (requests for bucket.oss-….aliyuncs.com/key reach the stand-in as its proxy): PUT stores with
     * the STS credentials the app was given, POST ?append&position=N appends at the object's length (another position
     * is refused), GET and HEAD read what was stored (a public-read bucket).
     */
    static Object oss(StandInServer.Call c) {
        String auth = c.headers.getOrDefault("authorization", "");
        if (!auth.startsWith("OSS ") && !c.method.equals("PUT")) {
            byte[] b = files.get(c.path);
            if (b != null) return new StandInServer.Raw(200, "application/octet-stream", c.method.equals("HEAD") ? new byte[0] : b);
            String none = "{\"code\":404,\"msg\":\"no such path: " + c.path + "\"}"; // as for any path not served
            return new StandInServer.Raw(404, "application/json; charset=utf-8", none.getBytes(StandardCharsets.UTF_8));
        }
        String[] cred = sts.get(auth.replaceFirst("^OSS ", "").replaceFirst(":.*$", ""));
        if (cred == null || !cred[1].equals(c.headers.get("x-oss-security-token"))) {
            return ossError(403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.");
        }
        if (System.currentTimeMillis() > Long.parseLong(cred[2])) {
            return ossError(403, "SecurityTokenExpired", "The security token you provided has expired.");
        }
        String requestId = UUID.randomUUID().toString();
        if (c.method.equals("POST") && c.query.containsKey("append")) {
            synchronized (files) {
                byte[] old = files.getOrDefault(c.path, new byte[0]);
                if (!String.valueOf(old.length).equals(c.query.get("position"))) {
                    return ossError(409, "PositionNotEqualToLength", "Position is not equal to file length.")
                        .header("x-oss-next-append-position", String.valueOf(old.length));
                }
                byte[] joined = Arrays.copyOf(old, old.length + c.bytes.length);
                System.arraycopy(c.bytes, 0, joined, old.length, c.bytes.length);
                files.put(c.path, joined);
                return new StandInServer.Raw(200, "text/plain", new byte[0])
                    .header("x-oss-next-append-position", String.valueOf(joined.length)).header("x-oss-request-id", requestId);
            }
        }
        if (c.method.equals("PUT")) {
            files.put(c.path, c.bytes);
            return new StandInServer.Raw(200, "text/plain", new byte[0])
                .header("ETag", "\"" + Integer.toHexString(Arrays.hashCode(c.bytes)) + "\"").header("x-oss-request-id", requestId);
        }
        byte[] b = files.get(c.path);
        if (b == null) return ossError(404, "NoSuchKey", "The specified key does not exist.");
        return new StandInServer.Raw(200, "application/octet-stream", c.method.equals("HEAD") ? new byte[0] : b)
            .header("x-oss-request-id", requestId).header("Content-Length", String.valueOf(b.length));
    }

    static StandInServer.Raw ossError(int status, String code, String msg) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + msg
            + "</Message><RequestId>" + UUID.randomUUID() + "</RequestId><HostId>127.0.0.1</HostId></Error>";
        return new StandInServer.Raw(status, "application/xml", xml.getBytes(StandardCharsets.UTF_8))
            .header("x-oss-request-id", UUID.randomUUID().toString());
    }

    /** Stores the files of a multipart upload of the driver; answers a FileUploadEntity for each. */
    static List<Map<String, Object>> store(StandInServer.Call c, State st) {
        State.Driver d = st.me(c);
        String type = c.headers.getOrDefault("content-type", "");
        byte[] boundary = ("--" + type.replaceFirst(".*boundary=", "")).getBytes(StandardCharsets.ISO_8859_1);
        List<Map<String, Object>> out = new ArrayList<>();
        byte[] body = c.bytes;
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int start = at + boundary.length + 2;
            int next = indexOf(body, boundary, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            String name = head.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1");
            if (!name.equals(head)) {
                String key = "files/" + d.uid + "/" + UUID.randomUUID().toString().substring(0, 8) + "_" + name;
                files.put(key, Arrays.copyOfRange(body, headEnd + 4, next - 2));
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("key", key);
                m.put("validUrl", "http://" + c.headers.getOrDefault("host", "") + "/" + key);
                m.put("fileName", name);
                m.put("success", true);
                out.add(m);
            }
            at = next;
        }
        if (out.isEmpty()) throw new StandInServer.ApiError(400, "没有上传文件");
        return out;
    }

    static int indexOf(byte[] in, byte[] what, int from) {
        outer:
        for (int i = from; i <= in.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (in[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
