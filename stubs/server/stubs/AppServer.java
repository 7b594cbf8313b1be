/*
 * STAND-IN, NOT THE REAL SERVER. The app's own server cannot be had, so this small HTTP server on
 * 127.0.0.1 takes its place for runs and tests. It answers the paths of ApiUrls, and the help page
 * MineActivity opens, by doing their work on data held in memory, loaded from the seed file
 * /seed.json (stubs/data): users, the devices each user may open, blacklist tasks, news and help
 * entries. Sessions, real-name state, uploaded records, task reports and feedback live only while
 * it runs. It also answers the camera platform's two paths (HikkanService): the camera cloud's app
 * key and a fresh access token for a session's token, and the check of a device's function against
 * the privileges in the seed.
 */
package stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class AppServer {
    private final HttpServer http;
    private final Map<String, JSONObject> users = new LinkedHashMap<>();   // by phone
    private final Map<String, JSONObject> devices = new LinkedHashMap<>(); // by id
    private final List<JSONObject> tasks = new ArrayList<>();
    private final JSONArray news, help;
    private final JSONObject camera;                                      // ysAppKey, privileges by device
    private final Map<String, JSONObject> sessions = new HashMap<>();    // token -> user
    private final Map<String, String> faces = new HashMap<>();           // image ref -> base64
    private final List<JSONObject> records = new ArrayList<>();
    private final List<JSONObject> feedback = new ArrayList<>();
    private final List<JSONObject> taskReports = new ArrayList<>();

    private AppServer(int port) throws IOException {
        JSONObject seed;
        try (InputStream in = AppServer.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new IOException("seed.json not on the classpath (stubs/data)");
            seed = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8), Feature.OrderedField);
        }
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (Object o : seed.getJSONArray("devices")) {
            JSONObject d = (JSONObject) o;
            long days = d.getLongValue("limitDays");
            d.remove("limitDays");
            d.put("limitTime", fmt.format(new Date(System.currentTimeMillis() + days * 86_400_000L)));
            devices.put(d.getString("id"), d);
        }
        for (Object o : seed.getJSONArray("users")) users.put(((JSONObject) o).getString("phone"), (JSONObject) o);
        for (Object o : seed.getJSONArray("tasks")) {
            JSONObject t = (JSONObject) o, d = devices.get(t.getString("guardId"));
            t.put("guardCode", d.getString("code"));
            t.put("sn", d.getString("sn"));
            tasks.add(t);
        }
        news = seed.getJSONArray("news");
        help = seed.getJSONArray("help");
        camera = seed.getJSONObject("camera");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    /** Starts a fresh server (state from the seed) on this port of 127.0.0.1, or a free one for 0. */
    public static AppServer start(int port) {
        try {
            AppServer s = new AppServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void stop() { http.stop(0); }

    /** Uploaded open records, each as sent plus "uploaderId". */
    public synchronized List<JSONObject> records() { return new ArrayList<>(records); }

    /** Accepted feedback: userId, phone, content, model, appVersion, osVersion, time. */
    public synchronized List<JSONObject> feedback() { return new ArrayList<>(feedback); }

    /** Task reports: the body as sent plus userId, taskId, guardId, sn, cardId, time. */
    public synchronized List<JSONObject> taskReports() { return new ArrayList<>(taskReports); }

    /** Seed lookup for tests: a copy of the device with this MAC. */
    public synchronized JSONObject deviceByMac(String mac) {
        for (JSONObject d : devices.values()) if (d.getString("macNum").equalsIgnoreCase(mac)) return d.clone();
        return null;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            if (path.equals("help/helpList")) {
                if (!ex.getRequestMethod().equals("GET")) { send(ex, 405, "text/plain", "GET only"); return; }
                send(ex, 200, "text/html; charset=utf-8", helpPage());
                return;
            }
            if (!ex.getRequestMethod().equals("POST")) {
                send(ex, 405, "application/json", ans("0009", "请使用POST", null, null));
                return;
            }
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
            Object parsed;
            try {
                parsed = body.isEmpty() ? new JSONObject() : JSON.parse(body);
            } catch (RuntimeException e) {
                parsed = null;
            }
            String answer;
            synchronized (this) {
                answer = route(path, parsed, ex.getRequestHeaders().getFirst("token"));
            }
            send(ex, answer == null ? 404 : 200, "application/json; charset=utf-8",
                    answer == null ? ans("0404", "未知接口: " + path, null, null) : answer);
        } catch (RuntimeException e) {
            send(ex, 500, "application/json; charset=utf-8", ans("9999", "服务器错误: " + e, null, null));
        }
    }

    /** Returns the JSON answer, or null for an unknown path. */
    private String route(String path, Object parsed, String token) {
        if (parsed == null) return ans("0001", "请求格式错误", null, null);
        JSONObject p = parsed instanceof JSONObject ? (JSONObject) parsed : new JSONObject();
        if (path.startsWith("api/")) return cameraPlatform(path, p);
        if (path.equals("account/login")) {
            JSONObject u = users.get(p.getString("phone"));
            if (u == null) return ans("0001", "该手机号未注册", null, null);
            String t = UUID.randomUUID().toString().replace("-", "");
            sessions.put(t, u);
            return ans("0000", "登录成功", account(u), t);
        }
        JSONObject u = token == null ? null : sessions.get(token);
        switch (path) {
            case "account/check": case "account/verify": case "account/refresh": case "account/logout":
            case "account/register": case "account/faceCompare": case "account/checkRealName":
            case "device/list": case "news/list": case "task/list": case "record/upload":
            case "task/report": case "feedback/add":
                if (u == null) return ans("0003", "登录已失效", null, null);
                break;
            default:
                return null;
        }
        String phone = p.getString("phone");
        switch (path) {
            case "account/check": case "account/verify":
                if (phone != null && !phone.equals(u.getString("phone"))) return ans("0001", "账号与登录信息不符", null, null);
                return ans("0000", "账号有效", account(u), null);
            case "account/refresh":
                return ans("0000", "ok", account(u), null);
            case "account/logout":
                sessions.remove(token);
                return ans("0000", "已退出登录", account(u), null);
            case "account/register": {
                String idcard = first(p, "idCardNo", "idcardNo"), name = first(p, "username", "name");
                if (idcard == null || !idcard.matches("\\d{17}[\\dXx]")) return ans("0001", "证件号有误", null, null);
                if (name == null || name.trim().isEmpty()) return ans("0001", "姓名有误", null, null);
                u.put("idcardNo", idcard.toUpperCase());
                u.put("name", name.trim());
                // Name, id card and face image together are a complete real-name registration.
                if (notEmpty(p.getString("filedata"))) u.put("isreal", 1);
                return ans("0000", "注册成功", null, null);
            }
            case "account/faceCompare": {
                String img = first(p, "filedata", "img");
                if (!notEmpty(img)) return ans("0001", "未收到人脸图片", null, null);
                String ref = "face/" + u.getString("id") + "/" + (faces.size() + 1);
                faces.put(ref, img);
                u.put("isreal", 1);
                return ans("0000", "人脸比对通过", ref, null);
            }
            case "account/checkRealName":
                return u.getIntValue("isreal") == 1 ? ans("0000", "已实名认证", account(u), null)
                        : ans("0004", "未实名认证", account(u), null);
            case "device/list": {
                JSONArray list = new JSONArray();
                for (Object id : u.getJSONArray("devices")) list.add(devices.get(id));
                return ans("0000", "ok", list, null);
            }
            case "news/list": {
                StringBuilder sb = new StringBuilder();
                for (Object o : news) {
                    JSONObject n = (JSONObject) o;
                    sb.append(sb.length() == 0 ? "" : "\n").append(n.getString("title")).append("：").append(n.getString("content"));
                }
                return ans("0000", "ok", sb.toString(), null);
            }
            case "task/list": {
                JSONArray list = new JSONArray();
                for (JSONObject t : tasks) {
                    if (t.getString("userId").equals(u.getString("id")) && "0".equals(t.getString("status"))) {
                        JSONObject c = t.clone();
                        c.remove("userId");
                        list.add(c);
                    }
                }
                return ans("0000", "ok", list, null);
            }
            case "record/upload": {
                if (!(parsed instanceof JSONArray)) return ans("0001", "记录须为数组", null, null);
                for (Object o : (JSONArray) parsed) {
                    if (!(o instanceof JSONObject)) return ans("0001", "记录格式错误", null, null);
                }
                for (Object o : (JSONArray) parsed) {
                    JSONObject r = ((JSONObject) o).clone();
                    r.put("uploaderId", u.getString("id"));
                    records.add(r);
                }
                return ans("0000", "已上传" + ((JSONArray) parsed).size() + "条记录", null, null);
            }
            case "task/report": {
                String id = first(p, "id", "taskId");
                for (JSONObject t : tasks) {
                    if (t.getString("id").equals(id) && t.getString("userId").equals(u.getString("id"))) {
                        t.put("status", "1");
                        JSONObject r = p.clone();
                        r.put("userId", u.getString("id"));
                        r.put("taskId", id);
                        for (String k : new String[]{"guardId", "sn", "cardId"}) r.put(k, t.getString(k));
                        r.put("time", System.currentTimeMillis());
                        taskReports.add(r);
                        return ans("0000", "任务已上报", null, null);
                    }
                }
                return ans("0001", "任务不存在: " + id, null, null);
            }
            case "feedback/add": {
                JSONObject f = new JSONObject(true);
                f.put("userId", u.getString("id"));
                f.put("phone", u.getString("phone"));
                f.put("content", p.getString("content"));
                for (String k : new String[]{"model", "appVersion", "osVersion"}) f.put(k, p.getString(k));
                f.put("time", System.currentTimeMillis());
                feedback.add(f);
                return ans("0000", "意见已提交", null, null);
            }
            default:
                return null;
        }
    }

    /** The camera platform answers {code (200 = success), msg, data}; the token is in the body. */
    private String cameraPlatform(String path, JSONObject p) {
        if (!path.equals("api/ys/token/get") && !path.equals("api/cmr/c/hplg")) return null;
        if (p.getString("token") == null || !sessions.containsKey(p.getString("token"))) return cam(401, "令牌无效，请重新登录", null);
        if (path.equals("api/ys/token/get")) {
            JSONObject d = new JSONObject(true);
            d.put("ysAccessToken", "ys." + UUID.randomUUID().toString().replace("-", ""));
            d.put("ysAppKey", camera.getString("ysAppKey"));
            return cam(200, "ok", d);
        }
        JSONArray granted = camera.getJSONObject("privileges").getJSONArray(p.getString("indexCode"));
        if (granted == null) return cam(404, "设备不存在", null);
        if (!granted.contains(p.getString("privilege"))) return cam(403, "无权限: " + p.getString("privilege"), null);
        return cam(200, "ok", new JSONObject());
    }

    private String helpPage() {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>帮助</title></head><body><h1>使用帮助</h1>");
        synchronized (this) {
            for (Object o : help) {
                JSONObject h = (JSONObject) o;
                sb.append("<h3>").append(esc(h.getString("q"))).append("</h3><p>").append(esc(h.getString("a"))).append("</p>");
            }
        }
        return sb.append("</body></html>").toString();
    }

    // ---- helpers ----

    private static JSONObject account(JSONObject u) {
        JSONObject a = new JSONObject(true);
        for (String k : new String[]{"id", "phone", "name", "idcardNo"}) a.put(k, u.getString(k));
        a.put("isreal", u.getIntValue("isreal"));
        return a;
    }

    private static String ans(String code, String msg, Object obj, String extension) {
        JSONObject r = new JSONObject(true);
        r.put("code", code);
        r.put("msg", msg);
        r.put("obj", obj);
        r.put("extension", extension == null ? "" : extension);
        r.put("state", "0000".equals(code));
        r.put("time", System.currentTimeMillis());
        return JSON.toJSONString(r);
    }

    private static String cam(int code, String msg, Object data) {
        JSONObject r = new JSONObject(true);
        r.put("code", code);
        r.put("msg", msg);
        r.put("data", data);
        return JSON.toJSONString(r);
    }

    private static String first(JSONObject p, String a, String b) { return p.containsKey(a) ? p.getString(a) : p.getString(b); }

    private static boolean notEmpty(String s) { return s != null && !s.trim().isEmpty(); }

    private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }
}
