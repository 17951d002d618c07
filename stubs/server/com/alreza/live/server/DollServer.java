/*
 * Stand-in for the app's servers (HTTP API, WebSocket game server, Qiniu upload host, web pages
 * and images), as one plain process on okhttp's MockWebServer. Not part of the app.
 */
package com.alreza.live.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The servers' stand-in. Start it with {@link #start()} (free port) or {@link #start(int)}; point the
 * app at it with the system property {@code dolllive.server} = {@link #hostSetting()}. All state is
 * the JSON tree {@link #db()} (seed data plus what the app changed); every request and WebSocket
 * event is handled under this object's lock.
 */
public class DollServer extends Dispatcher {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static volatile DollServer current;

    private final MockWebServer server = new MockWebServer();
    private JsonObject db;
    private String base;
    private Random random = new Random(42);
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final List<String> requestLog = new ArrayList<>();
    final List<String> socketLog = new ArrayList<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "doll-server-timer");
        t.setDaemon(true);
        return t;
    });
    final Map<Integer, List<GameSocket>> sockets = new HashMap<>();   // uid -> open sockets
    private final Map<Integer, Game> games = new HashMap<>();          // room id -> machine state
    private long nextId = 50000;

    // ---- knobs for tests ----
    /** Chance that a catch wins (the draw uses a Random seeded by {@link #setSeed}). */
    public volatile double catchProbability = 0.3;
    /** null: draw; TRUE/FALSE: the next catch wins/loses (then back to null). */
    public volatile Boolean forcedCatch;
    /** Delay between the catch move and game.result, ms. */
    public volatile long resultDelayMs = 1500;
    /** Seconds a user has to answer game.subscribe.your_turn, and after a result to play again. */
    public volatile int turnTimeoutSeconds = 15;
    /** While set, API requests whose path ends with it answer HTTP 500. */
    public volatile String failingPath;

    // ======================================================================= start / stop

    public static DollServer start() throws IOException {
        return start(0);
    }

    public static DollServer start(int port) throws IOException {
        DollServer s = new DollServer();
        s.server.setDispatcher(s);
        s.server.start(InetAddress.getByName("127.0.0.1"), port);
        s.base = "http://127.0.0.1:" + s.server.getPort();
        s.db = JsonParser.parseString(loadSeedText().replace("{base}", s.base)).getAsJsonObject();
        s.catchProbability = s.db.get("catch_probability").getAsDouble();
        current = s;
        return s;
    }

    /** The instance last started in this process, or null. */
    public static DollServer current() {
        return current;
    }

    public static void main(String[] args) throws Exception {
        DollServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("DollServer at " + s.url() + "  (app: -Ddolllive.server=" + s.hostSetting() + ")");
        Thread.currentThread().join();
    }

    public void stop() throws IOException {
        timer.shutdownNow();
        server.shutdown();
        if (current == this) {
            current = null;
        }
    }

    /** e.g. "http://127.0.0.1:8080" (no trailing slash). */
    public String url() {
        return base;
    }

    public int port() {
        return server.getPort();
    }

    /** Value for the app's host setting (system property "dolllive.server"). */
    public String hostSetting() {
        return "127.0.0.1:" + server.getPort();
    }

    /**
     * Seed text: system property "dollserver.seed" (a path), else the classpath resource /seed.json
     * or com/alreza/live/server/seed.json, else stubs/server/seed.json under the working directory or
     * above the directory this class was loaded from (target/test-classes).
     */
    static String loadSeedText() throws IOException {
        String prop = System.getProperty("dollserver.seed");
        if (prop != null) {
            return new String(Files.readAllBytes(new File(prop).toPath()), StandardCharsets.UTF_8);
        }
        for (String res : new String[]{"/seed.json", "/com/alreza/live/server/seed.json"}) {
            try (InputStream in = DollServer.class.getResourceAsStream(res)) {
                if (in != null) {
                    return new String(readAll(in), StandardCharsets.UTF_8);
                }
            }
        }
        List<File> candidates = new ArrayList<>();
        candidates.add(new File("stubs/server/seed.json"));
        try {
            File dir = new File(DollServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; dir != null; dir = dir.getParentFile()) {
                candidates.add(new File(dir, "stubs/server/seed.json"));
                candidates.add(new File(dir, "seed.json"));
            }
        } catch (Exception ignored) {
        }
        for (File f : candidates) {
            if (f.isFile()) {
                return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            }
        }
        throw new IOException("seed.json not found (set -Ddollserver.seed=path)");
    }

    // ======================================================================= test hooks

    /** The whole state (seed plus changes). Alter it under synchronized(server). */
    public JsonObject db() {
        return db;
    }

    /** The SMS code last sent to this phone (GET account/auth_code), or null. */
    public String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized JsonObject user(int uid) {
        return findById(arr("users"), uid);
    }

    public synchronized JsonObject userByPhone(String phone) {
        for (JsonElement e : arr("users")) {
            if (phone.equals(str(e.getAsJsonObject(), "phone"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public synchronized int balance(int uid) {
        return user(uid).get("balance").getAsInt();
    }

    public synchronized void setBalance(int uid, int coins) {
        user(uid).addProperty("balance", coins);
    }

    /** Rows of a state list ("possessions", "receipts", "orders", "pays", "shows", ...) owned by uid. */
    public synchronized List<JsonObject> rows(String list, int uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(list)) {
            if (int0(e.getAsJsonObject(), "uid") == uid) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** Makes the app_update entry newer than the app (220) and forced or not. */
    public synchronized void setAppUpdate(int versionCode, boolean force) {
        JsonObject u = db.getAsJsonObject("app_update");
        u.addProperty("version_code", versionCode);
        u.addProperty("is_force", force);
    }

    public void setSeed(long seed) {
        random = new Random(seed);
    }

    /** Method and path of every HTTP request so far, e.g. "GET /api/v1/account/info". */
    public synchronized List<String> requests() {
        return new ArrayList<>(requestLog);
    }

    /** "uid event" of every WebSocket frame received so far, e.g. "10001 ping". */
    public synchronized List<String> socketEvents() {
        return new ArrayList<>(socketLog);
    }

    /** Sends an event to every open socket of uid (uid 0: to everyone). */
    public synchronized void push(int uid, String event, JsonElement data) {
        for (Map.Entry<Integer, List<GameSocket>> e : sockets.entrySet()) {
            if (uid == 0 || e.getKey() == uid) {
                for (GameSocket s : e.getValue()) {
                    s.send(event, data);
                }
            }
        }
    }

    // ======================================================================= HTTP

    @Override
    public MockResponse dispatch(RecordedRequest req) {
        try {
            String path = req.getRequestUrl().encodedPath();
            synchronized (this) {
                requestLog.add(req.getMethod() + " " + path);
            }
            if (path.startsWith("/ws_stream/app/")) {
                return GameSocket.upgrade(this, req);
            }
            if (path.startsWith("/api/v1/") || path.startsWith("/api/v2/")) {
                if (failingPath != null && path.endsWith(failingPath)) {
                    return new MockResponse().setResponseCode(500).setBody(envelope(500, "failing", null));
                }
                synchronized (this) {
                    return api(req, path.startsWith("/api/v2/") ? path.substring(5) : path.substring(8));
                }
            }
            if (path.startsWith("/page/")) {
                String name = path.substring(6);
                return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                        .setBody("<html><head><title>" + name + "</title></head><body><h1>" + name
                                + "</h1><p>" + String.valueOf(str(db.getAsJsonObject("pages"), name)).replace("null", "") + "</p></body></html>");
            }
            if (path.startsWith("/img/")) {
                return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png(path)));
            }
            if (path.equals("/") && "POST".equals(req.getMethod())) {
                return qiniuUpload(req);
            }
            // Qiniu's zone query answers with the upload and download hosts of the bucket's
            // region; this stub names only its own host for every role and does not read the
            // request's parameters, so uploads come back to this server.
            if (path.equals("/v2/query") || path.equals("/v3/query")) {
                String host = hostSetting();
                return new MockResponse().setHeader("Content-Type", "application/json").setBody("{\"ttl\":86400,"
                        + "\"io\":{\"src\":{\"main\":[\"" + host + "\"]}},\"up\":{\"acc\":{\"main\":[\"" + host
                        + "\"]},\"src\":{\"main\":[\"" + host + "\"]},\"old_acc\":{\"main\":[\"" + host
                        + "\"]},\"old_src\":{\"main\":[\"" + host + "\"]}}}");
            }
            byte[] file = uploads.get(URLDecoder.decode(path.substring(1), "UTF-8"));
            if (file != null) {
                return new MockResponse().setHeader("Content-Type", "image/jpeg").setBody(new Buffer().write(file));
            }
            return new MockResponse().setResponseCode(404).setBody("not found");
        } catch (Exception e) {
            e.printStackTrace();
            return new MockResponse().setResponseCode(500).setBody(envelope(500, String.valueOf(e), null));
        }
    }

    private static String envelope(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return GSON.toJson(o);
    }

    private static MockResponse json(int http, String body) {
        return new MockResponse().setResponseCode(http).setHeader("Content-Type", "application/json; charset=utf-8").setBody(body);
    }

    static MockResponse ok(Object data) {
        return json(200, envelope(0, "ok", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data)));
    }

    /** A refused request: HTTP 400, body code 1 and the reason (the app toasts msg). */
    static MockResponse fail(String msg) {
        return json(400, envelope(1, msg, null));
    }

    /** Unknown or stale token: HTTP 401 with code 105 makes the app log in again. */
    static MockResponse expired() {
        return json(401, envelope(105, "授权已过期，请重新登录", null));
    }

    private MockResponse api(RecordedRequest req, String p) throws Exception {
        String method = req.getMethod();
        Map<String, String> q = new HashMap<>();
        for (String n : req.getRequestUrl().queryParameterNames()) {
            q.put(n, req.getRequestUrl().queryParameter(n));
        }
        String contentType = String.valueOf(req.getHeader("Content-Type"));
        String body = req.getBody().readUtf8();
        JsonObject jsonBody = null;
        if (contentType.contains("json")) {
            jsonBody = JsonParser.parseString(body).getAsJsonObject();
        } else {
            for (String pair : body.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    q.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        String key = method + " " + p;

        // ---- no login needed
        switch (key) {
            case "POST account/login/wechat/code": {
                String code = q.get("code");
                if (code == null || code.isEmpty()) {
                    return fail("微信授权失败");
                }
                JsonElement known = db.getAsJsonObject("wechat_codes").get(code);
                JsonObject u = known != null ? user(known.getAsInt()) : newUser(null, "微信用户");
                return ok(login(u));
            }
            case "POST account/login/wechat/token": {
                for (JsonElement e : arr("users")) {
                    if (q.get("token") != null && q.get("token").equals(str(e.getAsJsonObject(), "access_token"))) {
                        return ok(login(e.getAsJsonObject()));
                    }
                }
                return fail("登录已失效，请重新登录");
            }
            case "POST account/login/phone": {
                String phone = q.get("phone");
                String code = smsCodes.get(String.valueOf(phone));
                if (code == null || !code.equals(q.get("code"))) {
                    return fail("验证码错误");
                }
                smsCodes.remove(phone);
                JsonObject u = userByPhone(phone);
                return ok(login(u != null ? u : newUser(phone, "用户" + phone.substring(phone.length() - 4))));
            }
            case "GET account/geetest_captcha": {
                JsonObject c = new JsonObject();
                c.addProperty("gt", "0123456789abcdef0123456789abcdef");
                c.addProperty("challenge", hex(32));
                c.addProperty("new_captcha", true);
                c.addProperty("success", 1);
                return ok(c).addHeader("Set-Cookie", "gtsession=" + hex(16) + "; Path=/");
            }
            case "GET account/auth_code": {
                String phone = q.get("phone");
                if (phone == null || !phone.matches("1\\d{10}")) {
                    return fail("手机号格式不正确");
                }
                if (empty(q.get("geetest_challenge")) || empty(q.get("geetest_validate")) || empty(q.get("geetest_seccode"))) {
                    return fail("请先完成验证");
                }
                if ("bind_phone".equals(q.get("use")) && userByPhone(phone) != null) {
                    return fail("该手机号已被绑定");
                }
                smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
                return ok(null);
            }
            case "GET app_update":
                return ok(db.get("app_update"));
            case "POST app_track/active":
                db.addProperty("active_tracks", int0(db, "active_tracks") + 1);
                return ok(null);
            case "GET recommend/launch":
                return ok(db.get("recommend_launch"));
            default:
        }

        JsonObject me = authUser(req.getHeader("X-USER-ID"), req.getHeader("X-USER-TOKEN"));
        if (me == null) {
            return expired();
        }
        int uid = me.get("id").getAsInt();
        int page = Math.max(1, intq(q, "page", 1));
        int count = Math.max(1, intq(q, "count", 20));
        Matcher m;

        switch (key) {
            case "POST account/logout":
                db.getAsJsonObject("tokens").remove(req.getHeader("X-USER-TOKEN"));
                return ok(null);
            case "GET account/info":
                return ok(me);
            case "GET account/center":
                return ok(center(me));
            case "POST account/update": {
                for (String f : new String[]{"nickname", "avatar", "age"}) {
                    if (q.containsKey(f)) {
                        if (f.equals("nickname") && q.get(f).trim().isEmpty()) {
                            return fail("昵称不能为空");
                        }
                        me.addProperty(f, q.get(f));
                    }
                }
                if (q.containsKey("gender")) {
                    me.addProperty("gender", Integer.parseInt(q.get("gender")));
                }
                return ok(new JsonObject());
            }
            case "POST account/update_phone": {
                String phone = q.get("phone");
                String code = smsCodes.get(String.valueOf(phone));
                if (code == null || !code.equals(q.get("code"))) {
                    return fail("验证码错误");
                }
                smsCodes.remove(phone);
                me.addProperty("phone", phone);
                return ok(new JsonObject());
            }
            case "GET banners":
                return ok(page("banners", arr("banners"), page, count));
            case "GET doll/categories":
                return ok(arr("doll_categories"));
            case "GET dolls": {
                JsonArray out = new JsonArray();
                for (JsonElement e : arr("dolls")) {
                    JsonObject d = e.getAsJsonObject();
                    if (!q.containsKey("cid") || intq(q, "cid", 0) == 0 || contains(d.getAsJsonArray("category_ids"), intq(q, "cid", 0))) {
                        out.add(doll(d));
                    }
                }
                JsonObject pg = page("dolls", out, page, count);
                pg.addProperty("game_timeout", int0(db, "game_timeout"));
                return ok(pg);
            }
            case "GET recommend/index":
                return ok(db.get("recommend_index"));
            case "GET my/catch_records":
                return ok(page("records", reversed(toArray(mine("catch_records", uid, null))), page, count));
            case "GET my/caught_dolls":
            case "GET user/possessions":
                return ok(possessionPage(me, q, page, count));
            case "GET receipts":
                return ok(mine("receipts", uid, null));
            case "GET regions": {
                JsonArray out = new JsonArray();
                for (JsonElement e : arr("regions")) {
                    if (int0(e.getAsJsonObject(), "pid") == intq(q, "rid", 0)) {
                        out.add(e);
                    }
                }
                return ok(out);
            }
            case "POST receipt/add": {
                String err = checkReceipt(q);
                if (err != null) {
                    return fail(err);
                }
                JsonObject r = new JsonObject();
                int id = (int) nextId();
                r.addProperty("id", id);
                r.addProperty("uid", uid);
                fillReceipt(r, q, mine("receipts", uid, null).size() == 0);
                arr("receipts").add(r);
                return ok(id);
            }
            case "GET receipt/express_fee": {
                JsonObject r = findOwned("receipts", intq(q, "rid", 0), uid);
                if (r == null) {
                    return fail("收货地址不存在");
                }
                return ok(expressFee(r));
            }
            case "GET orders":
                return ok(page("orders", reversed(toArray(mine("orders", uid, null))), page, count));
            case "POST order/awards": {
                List<Long> ids = new ArrayList<>();
                for (String s : q.get("oids").split(",")) {
                    if (!s.isEmpty()) {
                        ids.add(Long.parseLong(s.trim()));
                    }
                }
                Object res = deliver(uid, ids, intq(q, "receipt_id", 0), q.get("remark"));
                return res instanceof String ? fail((String) res) : ok(null);
            }
            case "POST possession/application": {
                List<Long> ids = new ArrayList<>();
                for (JsonElement e : jsonBody.getAsJsonArray("pids")) {
                    ids.add(e.getAsLong());
                }
                Object res = deliver(uid, ids, int0(jsonBody, "rid"), str(jsonBody, "remark"));
                return res instanceof String ? fail((String) res) : ok(res);
            }
            case "GET v2/pay/amounts": {
                JsonObject r = db.getAsJsonObject("recharge").deepCopy();
                JsonArray amounts = new JsonArray();
                for (JsonElement e : r.getAsJsonArray("amounts")) {
                    // the first-charge gift (group 1) is offered until the user has charged once
                    if (int0(e.getAsJsonObject(), "group") != 1 || me.get("is_first_charge").getAsBoolean()) {
                        amounts.add(e);
                    }
                }
                r.add("amounts", amounts);
                return ok(r);
            }
            case "GET pay/types":
                return ok(arr("pay_types"));
            case "GET pay/coupons": {
                JsonArray out = new JsonArray();
                JsonObject charge = purchase(intq(q, "charge_id", 0), null);
                for (JsonObject c : mine("coupons", uid, 1)) {
                    if (int0(c, "type") == intq(q, "type", 1) && charge != null && charge.get("price").getAsFloat() >= int0(c, "min_price")) {
                        out.add(c);
                    }
                }
                return ok(couponPage(out, uid));
            }
            case "POST pay/create": {
                JsonObject order = findOwned("orders", Long.parseLong(q.getOrDefault("ship_order_id", "0")), uid);
                JsonObject charge = purchase(intq(q, "charge_id", 0), order == null ? null : order.getAsJsonObject("recipients"));
                if (charge == null) {
                    return fail("充值项不存在");
                }
                JsonObject pay = new JsonObject();
                long id = nextId();
                pay.addProperty("id", id);
                pay.addProperty("uid", uid);
                pay.addProperty("type", intq(q, "type", 0));
                pay.addProperty("charge_id", intq(q, "charge_id", 0));
                pay.addProperty("ship_order_id", Long.parseLong(q.getOrDefault("ship_order_id", "0")));
                pay.addProperty("coins", int0(charge, "coins") + int0(charge, "gift_amount"));
                pay.add("price", charge.get("price"));
                pay.addProperty("status", 0);
                pay.addProperty("remark", str(charge, "title"));
                pay.addProperty("created_time", now());
                arr("pays").add(pay);
                return ok(id);
            }
            case "GET credit/product/categories":
                return ok(arr("goods_categories"));
            case "GET credit/products": {
                JsonArray out = new JsonArray();
                for (JsonElement e : arr("credit_products")) {
                    if (!q.containsKey("cid") || intq(q, "cid", 0) == 0 || int0(e.getAsJsonObject(), "cid") == intq(q, "cid", 0)) {
                        out.add(e);
                    }
                }
                return ok(page("products", out, page, count));
            }
            case "GET credit/records":
                return ok(page("records", reversed(toArray(mine("credit_records", uid, null))), page, count));
            case "GET shows": {
                JsonArray out = new JsonArray();
                for (JsonElement e : arr("shows")) {
                    if (int0(e.getAsJsonObject(), "status") == 3) {
                        out.add(show(e.getAsJsonObject()));
                    }
                }
                return ok(page("shows", reversed(out), page, count));
            }
            case "GET my/shows": {
                JsonArray out = new JsonArray();
                for (JsonObject s : mine("shows", uid, null)) {
                    out.add(show(s));
                }
                return ok(page("shows", reversed(out), page, count));
            }
            case "POST show/submit": {
                JsonObject order = findOwned("orders", Long.parseLong(q.getOrDefault("order_id", "0")), uid);
                if (order == null) {
                    return fail("订单不存在");
                }
                JsonObject s = new JsonObject();
                s.addProperty("id", (int) nextId());
                s.addProperty("uid", uid);
                s.addProperty("order_id", order.get("id").getAsLong());
                s.addProperty("created_time", now());
                s.addProperty("status", 0);
                editShow(s, q);
                arr("shows").add(s);
                order.addProperty("status", 4);
                return ok(new JsonObject());
            }
            // The token has Qiniu's three-field form (access key, signature, base64url policy),
            // but the middle field is random hex rather than the HMAC-SHA1 signature of the policy
            // that Qiniu checks; it passes here only because qiniuUpload counts the fields and
            // checks nothing else.
            case "GET qn_token": {
                JsonObject policy = new JsonObject();
                policy.addProperty("scope", "dolls");
                policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
                JsonObject a = new JsonObject();
                a.addProperty("domain", base + "/");
                a.addProperty("token", "stubAccessKey:" + hex(20) + ":" + java.util.Base64.getUrlEncoder()
                        .encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8)));
                return ok(a);
            }
            case "GET transactions": {
                Integer type = q.containsKey("type") ? intq(q, "type", 0) : null;
                JsonArray out = new JsonArray();
                for (JsonObject t : mine("transactions", uid, null)) {
                    if (type == null || int0(t, "type") == type) {
                        out.add(t);
                    }
                }
                return ok(page("records", reversed(out), page, count));
            }
            case "GET pay/records":
                return ok(page("records", reversed(toArray(mine("pays", uid, null))), page, count));
            case "GET coupon":
                return ok(couponPage(paged(toArray(mine("coupons", uid, intq(q, "status", 1))), page, count), uid));
            case "GET red_envelope": {
                JsonObject pg = page("red_envelopes", toArray(mine("red_envelopes", uid, intq(q, "status", 2))), page, count);
                pg.add("title_sum", titleSum("red_envelopes", uid, 1, 2, 3));
                return ok(pg);
            }
            case "GET top_rank/charge":
            case "GET top_rank/possession":
                return ok(rank(me, p.endsWith("charge")));
            case "GET vip/page": {
                JsonObject v = db.getAsJsonObject("vip_page").deepCopy();
                v.add("user", me);
                v.addProperty("privilege", int0(me, "privilege"));
                v.addProperty("credit", int0(me, "vip_credit"));
                v.addProperty("expire_days", daysUntil(str(me, "vip_expire")));
                return ok(v);
            }
            case "GET vip/status": {
                JsonObject v = new JsonObject();
                JsonArray types = new JsonArray();
                if (int0(me, "privilege") > 0) {
                    types.add(int0(me, "privilege"));
                }
                v.add("vip_types", types);
                v.addProperty("can_receive", int0(me, "privilege") > 0 && !today().equals(str(me, "vip_reward_day")));
                return ok(v);
            }
            case "POST vip/daily_reward": {
                if (int0(me, "privilege") == 0) {
                    return fail("开通会员后可领取");
                }
                if (today().equals(str(me, "vip_reward_day"))) {
                    return fail("今天已领取");
                }
                me.addProperty("vip_reward_day", today());
                int reward = int0(db, "vip_daily_reward");
                addCoins(me, reward, "会员每日奖励", 2);
                JsonObject r = new JsonObject();
                r.addProperty("reward", reward);
                return ok(r);
            }
            case "POST vip/experience_card":
            case "POST vip/award":
            case "POST privilege/gift": {
                String k = p + "#" + q.get("nid");
                if (me.has("claimed") && contains(me.getAsJsonArray("claimed"), k)) {
                    return fail("已领取");
                }
                if (!me.has("claimed")) {
                    me.add("claimed", new JsonArray());
                }
                me.getAsJsonArray("claimed").add(k);
                JsonObject r = new JsonObject();
                r.addProperty("title", "领取成功");
                r.add("icon_list", new JsonArray());
                return ok(p.equals("vip/experience_card") ? new JsonObject() : r);
            }
            case "GET vip/brief_info":
                return ok(vipBrief(me));
            case "GET daily_sign/status":
                return ok(signState(me));
            case "POST daily_sign/receive": {
                if (today().equals(str(me, "sign_day"))) {
                    return fail("今天已经签到过了");
                }
                int times = yesterday().equals(str(me, "sign_day")) ? int0(me, "sign_times") % 7 + 1 : 1;
                me.addProperty("sign_day", today());
                me.addProperty("sign_times", times);
                addCoins(me, arr("sign_rewards").get(times - 1).getAsInt(), "每日签到", 2);
                return ok(signState(me));
            }
            case "GET lottery/info":
                return ok(lotteryInfo(me));
            case "POST lottery/withdraw": {
                int n = Math.max(1, intq(q, "count", 1));
                JsonObject l = db.getAsJsonObject("lottery");
                int free = lotteryFree(me);
                int cost = Math.max(0, n - free) * int0(l, "price");
                if (cost > int0(me, "balance")) {
                    return fail("金币不足");
                }
                me.addProperty("lottery_day", today());
                me.addProperty("lottery_used", (today().equals(str(me, "lottery_day")) ? int0(me, "lottery_used") : 0) + Math.min(n, free));
                if (cost > 0) {
                    addCoins(me, -cost, "翻牌抽奖", 4);
                }
                JsonArray items = new JsonArray();
                JsonArray prizes = l.getAsJsonArray("prizes");
                for (int i = 0; i < n; i++) {
                    JsonObject prize = prizes.get(random.nextInt(prizes.size())).getAsJsonObject();
                    items.add(prize);
                    if (prize.has("coupon")) {
                        giveCoupon(uid, prize.getAsJsonObject("coupon"));
                    }
                    if (int0(prize, "coins") > 0) {
                        addCoins(me, int0(prize, "coins"), "翻牌奖励", 2);
                    }
                }
                JsonObject d = new JsonObject();
                d.add("coupons", items);
                d.add("info", lotteryInfo(me));
                return ok(d);
            }
            case "GET inviter/content": {
                JsonObject c = db.getAsJsonObject("campaign").deepCopy();
                c.addProperty("inviter_id", uid);
                return ok(c);
            }
            case "POST inviter/add": {
                int inviter = intq(q, "inviter_id", -1);
                if (me.has("inviter_id")) {
                    return fail("你已经接受过邀请");
                }
                if (inviter == uid || user(inviter) == null) {
                    return fail("邀请码无效");
                }
                me.addProperty("inviter_id", inviter);
                int reward = int0(db, "invite_reward");
                addCoins(me, reward, "接受邀请奖励", 16);
                addCoins(user(inviter), reward, "邀请好友奖励", 16);
                return ok(null);
            }
            case "GET inviter/infos": {
                JsonObject inviter = me.has("inviter_id") ? user(int0(me, "inviter_id")) : null;
                if (inviter == null) {
                    return ok(null);
                }
                JsonObject i = new JsonObject();
                i.add("id", inviter.get("id"));
                i.add("nickname", inviter.get("nickname"));
                return ok(i);
            }
            case "POST share_event":
                me.addProperty("shares", int0(me, "shares") + 1);
                return ok(new JsonObject());
            case "GET notifications": {
                JsonObject pg = page("notifications", arr("notifications"), page, count);
                pg.addProperty("game_timeout", int0(db, "game_timeout"));
                return ok(pg);
            }
            case "GET home_popups": {
                JsonArray out = new JsonArray();
                long nowSec = System.currentTimeMillis() / 1000;
                for (JsonElement e : arr("popups")) {
                    JsonObject po = e.getAsJsonObject().deepCopy();
                    po.addProperty("start_time", nowSec - 86400);
                    po.addProperty("end_time", nowSec + 30L * 86400);
                    out.add(po);
                }
                return ok(page("popups", out, page, count));
            }
            default:
        }

        if ((m = match("GET doll/(\\d+)/rooms", key)) != null) {
            JsonObject d = findById(arr("dolls"), Integer.parseInt(m.group(1)));
            if (d == null) {
                return fail("娃娃不存在");
            }
            JsonObject pg = new JsonObject();
            JsonArray rooms = new JsonArray();
            for (JsonElement id : d.getAsJsonArray("room_ids")) {
                rooms.add(room(id.getAsInt(), uid));
            }
            pg.add("rooms", rooms);
            pg.addProperty("video_source", "tencent");
            pg.addProperty("game_timeout", int0(db, "game_timeout"));
            pg.addProperty("credit", int0(me, "credit"));   // the user's credit, shown against the product price
            pg.addProperty("campaign_price", int0(d, "campaign_price"));
            pg.addProperty("room_price", int0(d, "room_price"));
            pg.addProperty("d_type", int0(d, "d_type"));
            pg.add("product", doll(d).get("product"));
            pg.addProperty("count", rooms.size());
            return ok(pg);
        }
        if ((m = match("GET room/(\\d+)", key)) != null) {
            JsonObject r = room(Integer.parseInt(m.group(1)), uid);
            return r == null ? fail("房间不存在") : ok(r);
        }
        if ((m = match("GET room/(\\d+)/caught_records", key)) != null) {
            JsonArray out = new JsonArray();
            for (JsonElement e : arr("catch_records")) {
                JsonObject c = e.getAsJsonObject();
                if (int0(c, "room_id") == Integer.parseInt(m.group(1)) && int0(c, "status") == 1) {
                    JsonObject u = user(int0(c, "uid"));
                    JsonObject cr = new JsonObject();
                    cr.add("uid", c.get("uid"));
                    cr.add("nickname", u.get("nickname"));
                    cr.add("avatar", u.get("avatar"));
                    cr.add("time", c.get("created_time"));
                    out.add(cr);
                }
            }
            return ok(reversed(out));
        }
        if ((m = match("GET user/possessions/(\\d+)", key)) != null) {
            JsonObject other = user(Integer.parseInt(m.group(1)));
            return other == null ? fail("用户不存在") : ok(possessionPage(other, q, page, count));
        }
        if ((m = match("GET possession/(\\d+)", key)) != null) {
            JsonObject po = findOwned("possessions", Long.parseLong(m.group(1)), uid);
            return po == null ? fail("娃娃不存在") : ok(possessionDetail(po));
        }
        if ((m = match("POST possession/exchange/(\\d+)", key)) != null) {
            JsonObject po = findOwned("possessions", Long.parseLong(m.group(1)), uid);
            if (po == null || int0(po, "status") != 2) {
                return fail("该娃娃不能兑换");
            }
            po.addProperty("status", 3);
            addCoins(me, int0(dollOf(po), "exchange_amount"), "娃娃兑换金币", 8);
            return ok(new JsonObject());
        }
        if ((m = match("GET order/(\\d+)/status", key)) != null) {
            JsonObject o = findOwned("orders", Long.parseLong(m.group(1)), uid);
            if (o == null) {
                return fail("订单不存在");
            }
            JsonObject info = o.deepCopy();
            info.add("receipt", o.get("recipients"));
            return ok(info);
        }
        if ((m = match("GET receipt/(\\d+)", key)) != null) {
            JsonObject r = findOwned("receipts", Integer.parseInt(m.group(1)), uid);
            return r == null ? fail("收货地址不存在") : ok(r);
        }
        if ((m = match("POST receipt/(\\d+)/update", key)) != null) {
            JsonObject r = findOwned("receipts", Integer.parseInt(m.group(1)), uid);
            String err = r == null ? "收货地址不存在" : checkReceipt(q);
            if (err != null) {
                return fail(err);
            }
            fillReceipt(r, q, false);
            return ok(null);
        }
        if ((m = match("POST receipt/(\\d+)/delete", key)) != null) {
            JsonObject r = findOwned("receipts", Integer.parseInt(m.group(1)), uid);
            if (r == null) {
                return fail("收货地址不存在");
            }
            arr("receipts").remove(r);
            List<JsonObject> left = mine("receipts", uid, null);
            if (r.get("is_default").getAsBoolean() && !left.isEmpty()) {
                left.get(0).addProperty("is_default", true);
            }
            return ok(null);
        }
        if ((m = match("POST pay/(\\d+)/submit", key)) != null) {
            JsonObject pay = findOwned("pays", Long.parseLong(m.group(1)), uid);
            if (pay == null) {
                return fail("订单不存在");
            }
            if (q.containsKey("coupon_id")) {
                JsonObject c = findOwned("coupons", intq(q, "coupon_id", 0), uid);
                if (c == null || int0(c, "status") != 1) {
                    return fail("优惠券不可用");
                }
                pay.addProperty("coupon_id", int0(c, "id"));
            }
            // submitted, never paid: this stand-in takes no money
            pay.addProperty("status", 1);
            // The sign values in both answers are random hex, not signatures that WeChat Pay or
            // Alipay would verify.
            if (int0(pay, "type") == 0) {
                JsonObject w = new JsonObject();
                w.addProperty("partnerid", "1900000109");
                w.addProperty("prepayid", "wx" + pay.get("id").getAsLong() + hex(8));
                w.addProperty("noncestr", hex(16));
                w.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                w.addProperty("package", "Sign=WXPay");
                w.addProperty("sign", hex(32));
                return ok(w);
            }
            return ok("app_id=2021000000000000&method=alipay.trade.app.pay&out_trade_no=" + pay.get("id").getAsLong()
                    + "&total_amount=" + pay.get("price").getAsString() + "&sign=" + hex(32));
        }
        if ((m = match("GET pay/(\\d+)/status", key)) != null) {
            JsonObject pay = findOwned("pays", Long.parseLong(m.group(1)), uid);
            if (pay == null) {
                return fail("订单不存在");
            }
            JsonObject r = new JsonObject();
            r.add("status", pay.get("status"));
            return ok(r);
        }
        if ((m = match("POST red_envelope/(\\d+)", key)) != null) {
            JsonObject h = findOwned("red_envelopes", Integer.parseInt(m.group(1)), uid);
            if (h == null || int0(h, "status") != 2) {
                return fail("红包不可拆开");
            }
            h.addProperty("status", 1);
            return ok(giveCoupon(uid, h.getAsJsonObject("coupon")));
        }
        if ((m = match("GET credit/product/(\\d+)", key)) != null) {
            JsonObject g = findById(arr("credit_products"), Integer.parseInt(m.group(1)));
            return g == null ? fail("商品不存在") : ok(g);
        }
        if ((m = match("POST credit/product/(\\d+)/exchange", key)) != null) {
            JsonObject g = findById(arr("credit_products"), Integer.parseInt(m.group(1)));
            if (g == null) {
                return fail("商品不存在");
            }
            JsonObject r = int0(g, "type") == 0 ? findOwned("receipts", intq(q, "receipt_id", 0), uid) : null;
            if (int0(g, "type") == 0 && r == null) {
                return fail("请选择收货地址");
            }
            if (int0(me, "credit") < int0(g, "price")) {
                return fail("积分不足");
            }
            me.addProperty("credit", int0(me, "credit") - int0(g, "price"));
            JsonObject rec = new JsonObject();
            rec.addProperty("uid", uid);
            rec.addProperty("title", "兑换" + str(g, "title"));
            rec.addProperty("amount", -int0(g, "price"));
            rec.addProperty("created_time", now());
            arr("credit_records").add(rec);
            JsonObject o = newOrder(uid, r, null);
            JsonObject dr = new JsonObject();
            dr.addProperty("id", nextId());
            JsonObject asDoll = new JsonObject();
            asDoll.add("id", g.get("id"));
            asDoll.add("title", g.get("title"));
            asDoll.add("cover", g.get("cover"));
            asDoll.addProperty("d_type", int0(g, "type"));
            dr.add("doll", asDoll);
            dr.addProperty("created_time", now());
            o.getAsJsonArray("records").add(dr);
            o.addProperty("type", int0(g, "type") == 0 ? 1 : 2);
            if (int0(g, "type") != 0) {
                o.addProperty("status", 3);
                o.addProperty("card_number", String.valueOf(1000000000L + random.nextInt(999999999)));
                o.addProperty("card_pwd", hex(12));
            }
            return ok(new JsonObject());
        }
        if ((m = match("GET show/(\\d+)", key)) != null) {
            JsonObject s = findById(arr("shows"), Integer.parseInt(m.group(1)));
            return s == null || (int0(s, "status") != 3 && int0(s, "uid") != uid) ? fail("晒单不存在") : ok(show(s));
        }
        if ((m = match("POST show/(\\d+)/update", key)) != null) {
            JsonObject s = findOwned("shows", Integer.parseInt(m.group(1)), uid);
            if (s == null) {
                return fail("晒单不存在");
            }
            editShow(s, q);
            s.addProperty("status", 0);
            return ok(new JsonObject());
        }
        return json(404, envelope(404, "no such api: " + key, null));
    }

    // ======================================================================= model helpers

    JsonArray arr(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    static String str(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    static int int0(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : 0;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static int intq(Map<String, String> q, String k, int def) {
        try {
            return q.containsKey(k) ? Integer.parseInt(q.get(k).trim()) : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static boolean contains(JsonArray a, Object v) {
        if (a != null) {
            for (JsonElement e : a) {
                if (e.getAsString().equals(String.valueOf(v))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Matcher match(String regex, String s) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.matches() ? m : null;
    }

    static JsonObject findById(JsonArray a, long id) {
        for (JsonElement e : a) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject findOwned(String list, long id, int uid) {
        JsonObject o = findById(arr(list), id);
        return o != null && int0(o, "uid") == uid ? o : null;
    }

    /** Rows of a list owned by uid, optionally with the given status. */
    private List<JsonObject> mine(String list, int uid, Integer status) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(list)) {
            JsonObject o = e.getAsJsonObject();
            if (int0(o, "uid") == uid && (status == null || int0(o, "status") == status)) {
                out.add(o);
            }
        }
        return out;
    }

    private static JsonArray toArray(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }

    private static JsonArray reversed(JsonArray a) {
        JsonArray r = new JsonArray();
        for (int i = a.size() - 1; i >= 0; i--) {
            r.add(a.get(i));
        }
        return r;
    }

    private static JsonArray paged(JsonArray all, int page, int count) {
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * count; i < Math.min(all.size(), page * count); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    /** A page bean: the list under its key, plus DataPage's page/pageSize/count (count = total). */
    private static JsonObject page(String listKey, JsonArray all, int page, int count) {
        JsonObject o = new JsonObject();
        o.add(listKey, paged(all, page, count));
        o.addProperty("page", page);
        o.addProperty("pageSize", count);
        o.addProperty("count", all.size());
        return o;
    }

    long nextId() {
        return ++nextId;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static String yesterday() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
    }

    String hex(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }

    JsonObject authUser(String id, String token) {
        JsonElement owner = token == null ? null : db.getAsJsonObject("tokens").get(token);
        if (owner == null || id == null || !owner.getAsString().equals(id.trim())) {
            return null;
        }
        return user(owner.getAsInt());
    }

    private JsonObject login(JsonObject u) {
        String token = "t" + u.get("id").getAsInt() + "-" + hex(24);
        u.addProperty("token", token);
        db.getAsJsonObject("tokens").addProperty(token, u.get("id").getAsInt());
        return u;
    }

    private JsonObject newUser(String phone, String nickname) {
        JsonObject u = arr("users").get(0).getAsJsonObject().deepCopy();
        for (String k : new ArrayList<>(u.keySet())) {
            if (!k.matches("avatar|gender|age")) {
                u.remove(k);
            }
        }
        int id = (int) nextId();
        u.addProperty("id", id);
        u.addProperty("nickname", nickname);
        u.addProperty("avatar", base + "/img/avatar-" + id + ".png");
        u.addProperty("phone", phone == null ? "" : phone);
        u.addProperty("access_token", "wx-" + hex(16));
        u.addProperty("balance", int0(db, "new_user_coins"));
        u.addProperty("credit", 0);
        u.addProperty("email", "");
        u.addProperty("easemob_user", "em" + id);
        u.addProperty("easemob_pwd", hex(8));
        u.addProperty("tim_account", "tim" + id);
        u.addProperty("tim_account_sign", hex(32));
        u.addProperty("is_first_charge", true);
        u.addProperty("privilege", 0);
        arr("users").add(u);
        return u;
    }

    private JsonObject publicUser(JsonObject u) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "nickname", "avatar", "gender"}) {
            o.add(k, u.get(k));
        }
        return o;
    }

    void addCoins(JsonObject u, int coins, String title, int type) {
        u.addProperty("balance", int0(u, "balance") + coins);
        JsonObject t = new JsonObject();
        t.addProperty("uid", int0(u, "id"));
        t.addProperty("title", title);
        t.addProperty("coins", coins);
        t.addProperty("type", type);
        t.addProperty("created_time", now());
        arr("transactions").add(t);
    }

    private JsonObject giveCoupon(int uid, JsonObject template) {
        JsonObject c = template.deepCopy();
        c.addProperty("id", (int) nextId());
        c.addProperty("uid", uid);
        c.addProperty("status", 1);
        c.addProperty("time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 7 * 86400000L)));
        arr("coupons").add(c);
        return c;
    }

    private JsonObject titleSum(String list, int uid, int s1, int s2, int s3) {
        JsonObject t = new JsonObject();
        t.addProperty("first_count", mine(list, uid, s1).size());
        t.addProperty("second_count", mine(list, uid, s2).size());
        t.addProperty("third_count", s3 == 0 ? 0 : mine(list, uid, s3).size());
        return t;
    }

    private JsonObject couponPage(JsonArray coupons, int uid) {
        JsonObject o = new JsonObject();
        o.add("coupons", coupons);
        o.add("title_sum", titleSum("coupons", uid, 1, 2, 3));
        o.addProperty("has_unopen_coupon", !mine("red_envelopes", uid, 2).isEmpty());
        o.addProperty("count", coupons.size());
        return o;
    }

    /** The postage to the receipt: the base express_fee, priced by the receipt's province when it sets one. */
    private JsonObject expressFee(JsonObject receipt) {
        JsonObject fee = db.getAsJsonObject("express_fee").deepCopy();
        JsonArray regions = receipt == null ? null : receipt.getAsJsonArray("regions");
        JsonObject province = regions != null && regions.size() > 0 ? findById(arr("regions"), int0(regions.get(0).getAsJsonObject(), "id")) : null;
        if (province != null && province.has("express_fee")) {
            fee.add("price", province.get("express_fee"));
        }
        return fee;
    }

    /** A recharge amount, or the postage (priced to the receipt, base price without one). */
    private JsonObject purchase(int chargeId, JsonObject receipt) {
        JsonObject p = findById(db.getAsJsonObject("recharge").getAsJsonArray("amounts"), chargeId);
        if (p == null && chargeId == int0(db.getAsJsonObject("express_fee"), "charge_id")) {
            p = new JsonObject();
            p.addProperty("id", chargeId);
            p.addProperty("title", "邮费");
            p.add("price", expressFee(receipt).get("price"));
        }
        return p;
    }

    /** A doll as listed: status follows its rooms (0 a room is free, 1 all busy, 2 none open). */
    JsonObject doll(JsonObject d) {
        JsonObject o = d.deepCopy();
        if (d.has("product_id")) {
            o.add("product", findById(arr("credit_products"), int0(d, "product_id")));
        }
        int status = 2;
        for (JsonElement id : d.getAsJsonArray("room_ids")) {
            int rs = roomStatus(id.getAsInt());
            if (rs == 0) {
                status = 0;
            } else if (rs == 1 && status == 2) {
                status = 1;
            }
        }
        o.addProperty("status", status);
        return o;
    }

    JsonObject dollOf(JsonObject possession) {
        return findById(arr("dolls"), int0(possession.getAsJsonObject("doll"), "id"));
    }

    int roomStatus(int roomId) {
        JsonObject r = findById(arr("rooms"), roomId);
        if (r == null) {
            return 10;
        }
        if (int0(r, "status") >= 2) {
            return int0(r, "status");
        }
        Game g = games.get(roomId);
        return g != null && g.player != 0 ? 1 : 0;
    }

    /** RoomInfo as the user sees it now. */
    JsonObject room(int roomId, int uid) {
        JsonObject seed = findById(arr("rooms"), roomId);
        if (seed == null) {
            return null;
        }
        JsonObject r = seed.deepCopy();
        JsonObject d = findById(arr("dolls"), int0(seed, "doll_id"));
        Game g = game(roomId);
        r.add("doll", doll(d));
        r.addProperty("status", roomStatus(roomId));
        r.addProperty("waiting", g.queue.size());
        r.addProperty("is_subscribe", g.queue.contains(uid));
        r.addProperty("left", g.queue.indexOf(uid));
        r.add("player", g.player == 0 ? JsonNull.INSTANCE : publicUser(user(g.player)));
        JsonArray watching = new JsonArray();
        for (int w : g.watchers) {
            watching.add(publicUser(user(w)));
        }
        r.addProperty("watching", watching.size());
        r.add("watching_accounts", watching);
        r.addProperty("game_timeout", int0(db, "game_timeout"));
        r.addProperty("has_privilege", int0(user(uid), "privilege") >= int0(d, "required_privilege"));
        r.addProperty("times", g.player == uid ? g.times : 0);
        return r;
    }

    List<Integer> rooms() {
        return new ArrayList<>(games.keySet());
    }

    Game game(int roomId) {
        return games.computeIfAbsent(roomId, Game::new);
    }

    private JsonObject possession(JsonObject po) {
        JsonObject o = po.deepCopy();
        JsonObject d = dollOf(po);
        o.add("doll", d == null ? po.get("doll") : doll(d));
        o.addProperty("d_type", int0(d, "d_type"));
        o.addProperty("cover", str(d, "cover"));
        o.addProperty("title", str(d, "title"));
        return o;
    }

    private JsonObject possessionPage(JsonObject owner, Map<String, String> q, int page, int count) {
        JsonArray out = new JsonArray();
        for (JsonObject po : mine("possessions", int0(owner, "id"), null)) {
            JsonObject d = dollOf(po);
            boolean virtual = int0(d, "d_type") == 2 || int0(d, "d_type") == 3;
            int type = intq(q, "type", 0); // delivery type: 1 physical, 2 virtual, else all
            if ((intq(q, "status", 0) <= 0 || int0(po, "status") == intq(q, "status", 0))
                    && (type != 1 || !virtual) && (type != 2 || virtual)) {
                out.add(possession(po));
            }
        }
        JsonObject pg = page("dolls", reversed(out), page, count);
        pg.add("account", publicUser(owner));
        pg.addProperty("tips", str(db, "possession_tips"));
        pg.addProperty("total_count", out.size());
        return pg;
    }

    private JsonObject possessionDetail(JsonObject po) {
        JsonObject d = dollOf(po);
        JsonObject i = new JsonObject();
        i.addProperty("cover", str(d, "cover"));
        i.addProperty("source", str(po, "source"));
        i.addProperty("title", str(d, "title"));
        i.add("created_time", po.get("created_time"));
        i.addProperty("d_type", int0(d, "d_type"));
        i.add("status", po.get("status"));
        i.addProperty("count", 1);
        i.addProperty("deposit_days", int0(db, "deposit_days"));
        i.addProperty("valid_days", int0(db, "deposit_days") - daysSince(str(po, "created_time")));
        i.addProperty("exchange_amount", int0(d, "exchange_amount"));
        i.add("is_gift", po.get("is_gift"));
        i.addProperty("qq", str(db, "service_qq"));
        i.addProperty("privilege", 0);
        JsonObject o = po.has("order_id") ? findById(arr("orders"), po.get("order_id").getAsLong()) : null;
        if (o != null) {
            JsonObject e = new JsonObject();
            e.add("status", o.get("status"));
            e.add("created_time", o.get("created_time"));
            e.add("updated_time", o.get("updated_time"));
            e.add("ship_no", o.get("ship_no"));
            e.add("ship_way", o.get("ship_way"));
            e.add("remark", o.get("remark"));
            e.add("order_id", o.get("id"));
            i.add("express_info", e);
            if (o.has("card_number")) {
                JsonObject card = new JsonObject();
                card.add("no", o.get("card_number"));
                card.add("key", o.get("card_pwd"));
                i.add("card", card);
            }
        }
        JsonObject r = new JsonObject();
        r.add("detail", i);
        return r;
    }

    private static int daysSince(String time) {
        try {
            return (int) Math.max(0, (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime()) / 86400000L);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Days from today to the date (yyyy-MM-dd); 0 when absent or past. */
    private static int daysUntil(String date) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            return (int) Math.max(0, Math.round((f.parse(date).getTime() - f.parse(today()).getTime()) / 86400000.0));
        } catch (Exception e) {
            return 0;
        }
    }

    private String checkReceipt(Map<String, String> q) {
        if (empty(q.get("name")) || empty(q.get("address"))) {
            return "请填写完整的收货信息";
        }
        if (q.get("phone") == null || !q.get("phone").matches("1\\d{10}")) {
            return "手机号格式不正确";
        }
        try {
            if (JsonParser.parseString(q.get("areas")).getAsJsonArray().size() == 0) {
                return "请选择所在地区";
            }
        } catch (Exception e) {
            return "请选择所在地区";
        }
        return null;
    }

    private void fillReceipt(JsonObject r, Map<String, String> q, boolean first) {
        JsonArray regions = JsonParser.parseString(q.get("areas")).getAsJsonArray();
        StringBuilder full = new StringBuilder();
        for (JsonElement e : regions) {
            full.append(str(e.getAsJsonObject(), "name"));
        }
        r.addProperty("name", q.get("name"));
        r.addProperty("phone", q.get("phone"));
        r.addProperty("address", q.get("address"));
        r.add("regions", regions);
        r.addProperty("full_address", full + q.get("address"));
        boolean def = first || intq(q, "default", 0) == 1;
        if (def) {
            for (JsonObject o : mine("receipts", int0(r, "uid"), null)) {
                o.addProperty("is_default", false);
            }
        }
        r.addProperty("is_default", def);
    }

    private JsonObject newOrder(int uid, JsonObject receipt, String remark) {
        JsonObject o = new JsonObject();
        o.addProperty("id", nextId());
        o.addProperty("uid", uid);
        o.addProperty("created_time", now());
        o.addProperty("updated_time", now());
        o.addProperty("status", 1);
        o.add("recipients", receipt == null ? new JsonObject() : receipt.deepCopy());   // card orders: no address, still an object (the list reads it)
        o.addProperty("ship_way", "顺丰速运");
        o.addProperty("ship_no", "");
        o.addProperty("remark", remark == null ? "" : remark);
        o.addProperty("type", 1);
        o.add("records", new JsonArray());
        arr("orders").add(o);
        return o;
    }

    /** Ships stored dolls: free from free_count dolls on, else the order waits for the postage (never paid here). */
    private Object deliver(int uid, List<Long> ids, int receiptId, String remark) {
        JsonObject r = findOwned("receipts", receiptId, uid);
        if (ids.isEmpty()) {
            return "请选择要发货的娃娃";
        }
        List<JsonObject> items = new ArrayList<>();
        for (long id : ids) {
            JsonObject po = findOwned("possessions", id, uid);
            if (po == null || int0(po, "status") != 2) {
                return "娃娃状态已变化，请刷新";
            }
            items.add(po);
        }
        JsonObject fee = expressFee(r);
        int dtype = int0(dollOf(items.get(0)), "d_type");
        boolean virtual = dtype == 2 || dtype == 3;
        if (r == null && !virtual) {   // cards need no address
            return "请选择收货地址";
        }
        JsonObject o = newOrder(uid, r, remark);
        boolean needPay = !virtual && ids.size() < int0(fee, "free_count");
        o.addProperty("status", needPay ? 0 : virtual ? 3 : 1);
        o.addProperty("type", virtual ? (dtype == 3 ? 3 : 4) : 0);   // MyExpressOrderInfo.ORDER_TYPE_*
        if (virtual) {   // cards are "shipped" at once: number and secret on the order
            o.addProperty("card_number", String.valueOf(1000000000L + random.nextInt(999999999)));
            o.addProperty("card_pwd", hex(12));
        }
        for (JsonObject po : items) {
            po.addProperty("status", virtual ? 5 : 4);
            po.addProperty("order_id", o.get("id").getAsLong());
            JsonObject rec = new JsonObject();
            rec.add("id", po.get("id"));
            rec.add("doll", doll(dollOf(po)));
            rec.add("created_time", po.get("created_time"));
            o.getAsJsonArray("records").add(rec);
        }
        JsonObject res = new JsonObject();
        res.add("order_id", o.get("id"));
        res.addProperty("need_pay", needPay);
        res.add("price", needPay ? fee.get("price") : new com.google.gson.JsonPrimitive(0));
        res.add("charge_id", fee.get("charge_id"));
        return res;
    }

    private JsonObject show(JsonObject s) {
        JsonObject o = s.deepCopy();
        o.add("account", publicUser(user(int0(s, "uid"))));
        JsonObject order = findById(arr("orders"), s.get("order_id").getAsLong());
        if (order != null) {
            JsonObject os = new JsonObject();
            os.add("id", order.get("id"));
            os.add("create_time", order.get("created_time"));
            JsonArray images = new JsonArray();
            for (JsonElement rec : order.getAsJsonArray("records")) {
                images.add(rec.getAsJsonObject().getAsJsonObject("doll").get("cover"));
            }
            os.add("images", images);
            o.add("order", os);
        }
        return o;
    }

    private static void editShow(JsonObject s, Map<String, String> q) {
        JsonArray images = new JsonArray();
        for (String i : String.valueOf(q.get("images")).split(",")) {
            if (!i.trim().isEmpty() && !i.equals("null")) {
                images.add(i.trim());
            }
        }
        s.addProperty("title", q.get("title"));
        s.addProperty("content", q.get("content"));
        s.add("images", images);
    }

    private JsonObject center(JsonObject me) {
        int uid = int0(me, "id");
        JsonObject c = new JsonObject();
        c.add("userInfo", me);
        c.addProperty("charge_txt", str(db, "charge_txt"));
        c.addProperty("task_center_spot", false);
        JsonObject asset = new JsonObject();
        asset.addProperty("coupon", mine("coupons", uid, 1).size());
        asset.addProperty("unopen_coupon", !mine("red_envelopes", uid, 2).isEmpty());
        asset.add("balance", me.get("balance"));
        asset.add("credit", me.get("credit"));
        c.add("asset", asset);
        c.add("vip_brief", vipBrief(me));
        JsonObject dolls = new JsonObject();
        JsonArray covers = new JsonArray();
        List<JsonObject> stored = mine("possessions", uid, 2);
        for (int i = stored.size() - 1; i >= 0 && covers.size() < 3; i--) {
            covers.add(str(dollOf(stored.get(i)), "cover"));
        }
        dolls.addProperty("count", stored.size());
        dolls.add("covers", covers);
        c.add("possessions", dolls);
        JsonObject pr = new JsonObject();
        pr.addProperty("vip", int0(me, "privilege") == 1);
        pr.addProperty("svip", int0(me, "privilege") == 2);
        pr.addProperty("permanent_coin", false);
        pr.addProperty("month_card", false);
        pr.addProperty("week_card", false);
        c.add("privilege", pr);
        return c;
    }

    private JsonObject vipBrief(JsonObject me) {
        JsonObject v = new JsonObject();
        v.addProperty("privilege", int0(me, "privilege"));
        v.addProperty("expire", str(me, "vip_expire") == null ? "" : str(me, "vip_expire"));
        return v;
    }

    private JsonObject signState(JsonObject me) {
        boolean signedToday = today().equals(str(me, "sign_day"));
        int times = signedToday || yesterday().equals(str(me, "sign_day")) ? int0(me, "sign_times") : 0;
        if (times == 7 && !signedToday) {
            times = 0;
        }
        JsonObject s = new JsonObject();
        s.addProperty("today_sign", signedToday);
        s.addProperty("continuous_times", times);
        JsonArray items = new JsonArray();
        JsonArray rewards = arr("sign_rewards");
        for (int i = 0; i < rewards.size(); i++) {
            JsonObject d = new JsonObject();
            d.addProperty("index", i + 1);
            d.addProperty("reward", rewards.get(i).getAsInt());
            d.addProperty("signed", i < times);
            items.add(d);
        }
        s.add("items", items);
        s.addProperty("today_reward", rewards.get(signedToday ? Math.max(0, times - 1) : times % 7).getAsInt());
        return s;
    }

    private int lotteryFree(JsonObject me) {
        int used = today().equals(str(me, "lottery_day")) ? int0(me, "lottery_used") : 0;
        return Math.max(0, int0(db.getAsJsonObject("lottery"), "free_count") - used);
    }

    private JsonObject lotteryInfo(JsonObject me) {
        JsonObject l = db.getAsJsonObject("lottery");
        JsonObject i = new JsonObject();
        i.add("price", l.get("price"));
        i.addProperty("free_count", lotteryFree(me));
        i.add("balance", me.get("balance"));
        i.add("description", l.get("description"));
        return i;
    }

    private JsonObject rank(JsonObject me, boolean charge) {
        List<JsonObject> ranks = new ArrayList<>();
        for (JsonElement e : arr("users")) {
            JsonObject u = e.getAsJsonObject();
            JsonObject r = new JsonObject();
            r.add("id", u.get("id"));
            r.addProperty("money", charge ? int0(u, "charged") : mine("possessions", int0(u, "id"), null).size());
            r.add("avatar", u.get("avatar"));
            r.add("nickname", u.get("nickname"));
            r.add("gender", u.get("gender"));
            ranks.add(r);
        }
        ranks.sort((a, b) -> int0(b, "money") - int0(a, "money"));
        JsonObject list = new JsonObject();
        JsonArray top = new JsonArray();
        for (int i = 0; i < ranks.size(); i++) {
            ranks.get(i).addProperty("rank", i + 1);
            if (int0(ranks.get(i), "money") > 0) {
                top.add(ranks.get(i));
            }
            if (int0(ranks.get(i), "id") == int0(me, "id")) {
                list.add("user", ranks.get(i));
            }
        }
        list.add("top_rank", top);
        return list;
    }

    // ======================================================================= game (called from GameSocket)

    /** Machine state of one room. */
    static class Game {
        final int roomId;
        final List<Integer> queue = new ArrayList<>();
        final List<Integer> watchers = new ArrayList<>();
        int player;          // uid at the machine (your turn, playing or deciding to play again)
        String gid;
        String phase = "idle"; // idle, your_turn, gaming, waiting_result, result
        int times;
        ScheduledFuture<?> timeout;

        Game(int roomId) {
            this.roomId = roomId;
        }
    }

    static JsonObject reply(int roomId, boolean ok, String reason) {
        JsonObject d = new JsonObject();
        d.addProperty("room_id", roomId);
        d.addProperty("result", ok ? 1 : 0);
        d.addProperty("reason", ok ? "" : reason);
        return d;
    }

    void toRoom(Game g, String event, JsonElement data) {
        List<Integer> to = new ArrayList<>(g.watchers);
        for (int q : g.queue) {
            if (!to.contains(q)) {
                to.add(q);
            }
        }
        if (g.player != 0 && !to.contains(g.player)) {
            to.add(g.player);
        }
        for (int uid : to) {
            push(uid, event, data);
        }
    }

    void watchingUpdated(Game g) {
        JsonObject d = new JsonObject();
        JsonArray acc = new JsonArray();
        for (int w : g.watchers) {
            acc.add(publicUser(user(w)));
        }
        d.addProperty("room_id", g.roomId);
        d.addProperty("watching", acc.size());
        d.add("watching_accounts", acc);
        toRoom(g, "room.watching.updated", d);
    }

    void queueUpdated(Game g) {
        JsonObject d = new JsonObject();
        d.addProperty("room_id", g.roomId);
        d.addProperty("waiting", g.queue.size());
        toRoom(g, "room.subscribe.updated", d);
        for (int i = 0; i < g.queue.size(); i++) {
            JsonObject l = new JsonObject();
            l.addProperty("room_id", g.roomId);
            l.addProperty("left", i);
            push(g.queue.get(i), "room.subscribe.left", l);
        }
    }

    void playerUpdated(Game g) {
        JsonObject d = new JsonObject();
        d.addProperty("room_id", g.roomId);
        d.add("player", g.player == 0 || !g.phase.equals("gaming") && !g.phase.equals("waiting_result") && !g.phase.equals("result")
                ? JsonNull.INSTANCE : publicUser(user(g.player)));
        toRoom(g, "game.update_player", d);
    }

    private void schedule(Game g, long delayMs, Runnable r) {
        if (g.timeout != null) {
            g.timeout.cancel(false);
        }
        g.timeout = timer.schedule(() -> {
            synchronized (DollServer.this) {
                r.run();
            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }

    /** Frees the machine and offers it to the head of the queue. */
    /**
     * Gives a free machine to the next in line a moment after the ready reply: the app parses each
     * event on its own thread, so an immediate turn may overtake the reply.
     */
    void nextTurnSoon(Game g) {
        schedule(g, 300, () -> {
            if (g.player == 0) {
                nextTurn(g);
            }
        });
    }

    void nextTurn(Game g) {
        if (g.timeout != null) {
            g.timeout.cancel(false);
        }
        boolean wasPlaying = !g.phase.equals("idle") && !g.phase.equals("your_turn");
        g.player = 0;
        g.gid = null;
        g.phase = "idle";
        g.times = 0;
        if (wasPlaying) {
            playerUpdated(g);
        }
        if (!g.queue.isEmpty()) {
            g.player = g.queue.remove(0);
            g.gid = "g" + g.roomId + "-" + nextId();
            g.phase = "your_turn";
            JsonObject d = new JsonObject();
            d.addProperty("room_id", g.roomId);
            d.addProperty("gid", g.gid);
            push(g.player, "game.subscribe.your_turn", d);
            final String gid = g.gid;
            schedule(g, turnTimeoutSeconds * 1000L, () -> {
                if (gid.equals(g.gid) && g.phase.equals("your_turn")) {
                    nextTurn(g);
                }
            });
        }
        queueUpdated(g);
    }

    JsonObject ready(int uid, Game g) {
        JsonObject room = findById(arr("rooms"), g.roomId);
        JsonObject d;
        if (room == null || int0(room, "status") >= 2) {
            d = reply(g.roomId, false, "机器维护中");
        } else if (int0(user(uid), "balance") < int0(room, "price")) {
            d = reply(g.roomId, false, "金币不足，请充值");
            d.addProperty("no_enough_balance", true);
        } else if (g.player == uid || g.queue.contains(uid)) {
            d = reply(g.roomId, false, "已在排队中");
        } else {
            d = reply(g.roomId, true, null);
            g.queue.add(uid);
        }
        return d;
    }

    JsonObject start(int uid, Game g, String gid) {
        JsonObject room = findById(arr("rooms"), g.roomId);
        JsonObject u = user(uid);
        if (g.player != uid || !(g.phase.equals("your_turn") || g.phase.equals("result")) || gid == null || !gid.equals(g.gid)) {
            return reply(g.roomId, false, "还没轮到你");
        }
        if (int0(u, "balance") < int0(room, "price")) {
            JsonObject d = reply(g.roomId, false, "金币不足，请充值");
            d.addProperty("no_enough_balance", true);
            return d;
        }
        addCoins(u, -int0(room, "price"), "抓娃娃-" + str(findById(arr("dolls"), int0(room, "doll_id")), "title"), 4);
        g.phase = "gaming";
        g.times++;
        final String current = g.gid;
        final int round = g.times;
        // the app catches by itself at its countdown; this only frees a machine left alone
        schedule(g, (int0(db, "game_timeout") + 15) * 1000L, () -> {
            if (current.equals(g.gid) && g.times == round && g.phase.equals("gaming")) {
                result(g);
            }
        });
        JsonObject d = reply(g.roomId, true, null);
        d.addProperty("gid", g.gid);
        return d;
    }

    JsonObject play(int uid, Game g, String gid, String action) {
        if (g.player != uid || !g.phase.equals("gaming") || gid == null || !gid.equals(g.gid)) {
            return reply(g.roomId, false, "游戏已结束");
        }
        if ("catch".equals(action)) {
            g.phase = "waiting_result";
            final String current = g.gid;
            schedule(g, resultDelayMs, () -> {
                if (current.equals(g.gid) && g.phase.equals("waiting_result")) {
                    result(g);
                }
            });
        }
        return reply(g.roomId, true, null);
    }

    /** Decides the catch and tells the player; a win adds the doll and is announced to everyone. */
    void result(Game g) {
        JsonObject u = user(g.player);
        JsonObject room = findById(arr("rooms"), g.roomId);
        JsonObject d = findById(arr("dolls"), int0(room, "doll_id"));
        boolean win = forcedCatch != null ? forcedCatch : random.nextDouble() < catchProbability;
        forcedCatch = null;
        JsonObject rec = new JsonObject();
        rec.addProperty("id", nextId());
        rec.addProperty("uid", g.player);
        rec.addProperty("room_id", g.roomId);
        rec.add("doll", doll(d));
        rec.addProperty("created_time", now());
        rec.addProperty("status", win ? 1 : 0);
        rec.addProperty("gid", g.gid);
        arr("catch_records").add(rec);
        if (win) {
            if (int0(d, "d_type") == 1) {
                u.addProperty("credit", int0(u, "credit") + int0(d, "credit"));
                JsonObject cr = new JsonObject();
                cr.addProperty("uid", g.player);
                cr.addProperty("title", "抓中" + str(d, "title"));
                cr.addProperty("amount", int0(d, "credit"));
                cr.addProperty("created_time", now());
                arr("credit_records").add(cr);
            } else {
                JsonObject po = new JsonObject();
                po.addProperty("id", nextId());
                po.addProperty("uid", g.player);
                JsonObject ref = new JsonObject();
                ref.add("id", d.get("id"));
                po.add("doll", ref);
                po.addProperty("created_time", now());
                po.addProperty("status", 2);
                po.addProperty("is_gift", false);
                po.addProperty("source", "房间" + g.roomId + "抓中");
                arr("possessions").add(po);
            }
            JsonObject msg = new JsonObject();
            msg.add("avatar", u.get("avatar"));
            msg.addProperty("message", str(u, "nickname") + " 抓中了 " + str(d, "title"));
            push(0, "global_caught_msg", msg);
        }
        JsonObject r = reply(g.roomId, true, null);
        r.addProperty("gid", g.gid);
        r.addProperty("success", win ? 1 : 0);
        r.add("doll", doll(d));
        r.addProperty("is_discounting", false);
        r.addProperty("times", g.times);
        r.addProperty("left_seconds", turnTimeoutSeconds);
        r.addProperty("discounted_price", int0(room, "price"));
        r.addProperty("left_times", 0);
        g.phase = "result";
        push(g.player, "game.result", r);
        final String current = g.gid;
        final int round = g.times;
        schedule(g, turnTimeoutSeconds * 1000L, () -> {
            if (current.equals(g.gid) && g.times == round && g.phase.equals("result")) {
                nextTurn(g);
            }
        });
    }

    // ======================================================================= uploads, images

    /** Qiniu's form upload: multipart fields token, key, file; answers {"key","hash"}. */
    private MockResponse qiniuUpload(RecordedRequest req) throws IOException {
        String ct = String.valueOf(req.getHeader("Content-Type"));
        int b = ct.indexOf("boundary=");
        if (b < 0) {
            return json(400, "{\"error\":\"not multipart\"}");
        }
        String boundary = ct.substring(b + 9).replace("\"", "");
        Map<String, byte[]> parts = multipart(req.getBody().readByteArray(), boundary);
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : "";
        // Qiniu rejects a token whose signature, scope or deadline does not check out; this stub
        // accepts any token that splits into exactly three fields on ':' and ignores the policy,
        // so an expired or foreign token still uploads.
        if (token.split(":").length != 3) {
            return json(401, "{\"error\":\"bad token\"}").setHeader("X-Reqid", hex(16));
        }
        byte[] file = parts.get("file");
        if (file == null) {
            return json(400, "{\"error\":\"file is empty\"}").setHeader("X-Reqid", hex(16));
        }
        // Qiniu, when given no key and no save-key rule in the policy, stores the file under its
        // hash; this stub uses "upload-" plus 12 random hex digits instead.
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : "upload-" + hex(12);
        uploads.put(key, file);
        CRC32 crc = new CRC32();
        crc.update(file);
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        // Qiniu answers with the file's etag, derived from SHA-1 digests of its blocks; this stub
        // gives "Fh" followed by the CRC32 and the length in hex.
        o.addProperty("hash", "Fh" + Long.toHexString(crc.getValue()) + Integer.toHexString(file.length));
        return json(200, o.toString()).setHeader("X-Reqid", hex(16));
    }

    /** Files the app uploaded, by key. */
    public Map<String, byte[]> uploads() {
        return uploads;
    }

    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> out = new LinkedHashMap<>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;                               // past CRLF
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (m.find()) {
                byte[] v = new byte[next - 2 - (headerEnd + 4)];
                System.arraycopy(body, headerEnd + 4, v, 0, v.length);
                out.put(m.group(1), v);
            }
            pos = next;
        }
        return out;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = from; i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A small solid PNG whose colour follows its name. */
    static byte[] png(String name) throws IOException {
        int w = 64, h = 64, rgb = name.hashCode() & 0xffffff | 0x404040;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                boolean border = x < 2 || y < 2 || x >= w - 2 || y >= h - 2;
                raw[i++] = (byte) (border ? 255 : rgb >> 16);
                raw[i++] = (byte) (border ? 255 : rgb >> 8);
                raw[i++] = (byte) (border ? 255 : rgb);
            }
        }
        Deflater def = new Deflater();
        def.setInput(raw);
        def.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!def.finished()) {
            z.write(buf, 0, def.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        Buffer ihdr = new Buffer().writeInt(w).writeInt(h).writeByte(8).writeByte(2).writeByte(0).writeByte(0).writeByte(0);
        chunk(out, "IHDR", ihdr.readByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.ISO_8859_1));
        crc.update(data);
        out.write(new Buffer().writeInt(data.length).writeUtf8(type).write(data).writeInt((int) crc.getValue()).readByteArray());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
