// Stand-in for the app's backend server, which can't be had here: a small working HTTP server
// (JDK HttpServer + Gson) answering every call the app makes, computed from the in-memory State.
// Replies are HTTP 200 with {"code", "msg", "body"}; success is code 200, msg "success".
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

    static final String NOT_MERCHANT = "您还不是我们的加盟商户，欢迎联系加盟";
    static final String BAD_TOKEN = "登录已失效，请重新登录";
    static final String BAD_CODE = "验证码错误或已失效";
    static final String NO_WX = "未绑定微信";

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter MONTH_DAY = DateTimeFormatter.ofPattern("MM-dd");
    static final DateTimeFormatter QUERY_MONTH = DateTimeFormatter.ofPattern("yyyy/MM");
    static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final DateTimeFormatter SECOND = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A refusal: becomes {"code": code, "msg": msg, "body": null}. */
    static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Refusal(int code, String msg) { super(msg, null, false, false); this.code = code; }
    }

    /** One request as a handler sees it. */
    static final class Call {
        HttpExchange ex;
        JsonObject json;
        byte[] raw;
        String token;
        String base;   // "http://host:port"
    }

    interface Handler { Object handle(Call c) throws Exception; }

    private record Route(boolean needsToken, boolean rawBody, Handler handler) { }

    private final State state;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, Route> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private BackendServer(int port) throws IOException {
        state = State.load();
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        registerRoutes();
    }

    // ---------------------------------------------------------------- public API

    /** Starts a server on the port (0 = any free port). */
    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("backend could not start", e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    /** Puts the state back as the data file has it; tests call this before each test. */
    public void reset() {
        State fresh = State.load();
        synchronized (state) {
            try {
                for (java.lang.reflect.Field f : State.class.getFields())
                    if (!java.lang.reflect.Modifier.isStatic(f.getModifiers())) f.set(state, f.get(fresh));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Latest SMS code sent to that phone (any purpose), or null. */
    public String smsCode(String phone) {
        synchronized (state) { return state.lastSmsByPhone.get(normPhone(phone)); }
    }

    public State state() { return state; }

    public static void main(String[] args) {
        int port = Integer.getInteger("backend.port", 8080);
        BackendServer s = start(port);
        System.out.println("Backend stand-in listening on port " + s.port());
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            if (path.startsWith("files/")) { serveFile(ex, path.substring(6)); return; }
            if (path.equals("app/download")) { serveDownload(ex); return; }
            byte[] raw = ex.getRequestBody().readAllBytes();
            Object reply;
            Route route = routes.get(path);
            try {
                if (route == null) throw new Refusal(404, "接口不存在");
                Call c = new Call();
                c.ex = ex;
                c.raw = raw;
                String host = ex.getRequestHeaders().getFirst("Host");
                c.base = "http://" + (host == null || host.isBlank() ? "localhost:" + port() : host);
                c.json = route.rawBody() ? new JsonObject() : parseBody(raw);
                synchronized (state) {
                    if (route.needsToken()) {
                        String t = ex.getRequestHeaders().getFirst("token");
                        if (t == null || !state.tokens.contains(t)) throw new Refusal(403, BAD_TOKEN);
                        c.token = t;
                    }
                    Object body = route.handler().handle(c);
                    reply = body instanceof CustomMsg cm ? envelope(200, cm.msg, cm.body) : envelope(200, "success", body);
                }
            } catch (Refusal r) {
                reply = envelope(r.code, r.getMessage(), null);
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=utf-8",
                    gson.toJson(envelope(500, "服务器内部错误", null)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonObject parseBody(byte[] raw) {
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            throw new Refusal(400, "请求格式不正确");
        }
    }

    private static Map<String, Object> envelope(int code, String msg, Object body) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("body", body);
        return m;
    }

    /** A success whose msg is not "success" (e.g. WXLogin's "新微信未绑定账号"). */
    private static final class CustomMsg {
        final String msg; final Object body;
        CustomMsg(String msg, Object body) { this.msg = msg; this.body = body; }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private void serveFile(HttpExchange ex, String id) throws IOException {
        State.Resource r;
        synchronized (state) { r = state.resource(id); }
        if (r == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "png".equals(r.fileType) ? "image/png" : "image/jpeg", r.bytes);
        }
        ex.close();
    }

    private void serveDownload(HttpExchange ex) throws IOException {
        byte[] bytes;
        String name;
        synchronized (state) { bytes = state.app.bytes; name = state.app.file; }
        ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + name + "\"");
        send(ex, 200, "application/vnd.android.package-archive", bytes);
        ex.close();
    }

    // ---------------------------------------------------------------- request helpers

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String required(JsonObject o, String key, String msg) {
        String s = str(o, key);
        if (s == null || s.isBlank()) throw new Refusal(400, msg);
        return s.trim();
    }

    private static int integer(JsonObject o, String key, int def) {
        String s = str(o, key);
        if (s == null || s.isBlank()) return def;
        try { return new BigDecimal(s.trim()).intValueExact(); }
        catch (RuntimeException e) { throw new Refusal(400, "参数" + key + "不正确"); }
    }

    private static BigDecimal money(JsonObject o) {
        String s = str(o, "money");
        if (s == null || s.isBlank()) throw new Refusal(400, "请输入提现金额");
        try { return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP); }
        catch (RuntimeException e) { throw new Refusal(400, "请输入正确的金额"); }
    }

    static String fmt(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    /** Digits only; a leading 86 country code on a 13-digit number is dropped. */
    static String normPhone(String phone) {
        if (phone == null) return "";
        String d = phone.replaceAll("\\D", "");
        return d.length() == 13 && d.startsWith("86") ? d.substring(2) : d;
    }

    private String merchantPhone(JsonObject o) {
        String p = normPhone(str(o, "phone"));
        if (p.isEmpty()) throw new Refusal(400, "请输入手机号");
        if (!p.equals(normPhone(state.merchant.phone))) throw new Refusal(400, NOT_MERCHANT);
        return p;
    }

    private String newToken() {
        String t = UUID.randomUUID().toString();
        state.tokens.add(t);
        return t;
    }

    private void sendSms(String phone, String purpose) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        state.smsCodes.put(purpose + "|" + phone, new State.SmsCode(code, System.currentTimeMillis() + state.smsValidMillis));
        state.lastSmsByPhone.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
    }

    /** Checks and consumes the latest code for phone+purpose. */
    private void checkSms(String phone, String purpose, String code) {
        String key = purpose + "|" + phone;
        State.SmsCode sc = state.smsCodes.get(key);
        if (code == null || sc == null || !sc.code.equals(code.trim()) || System.currentTimeMillis() > sc.expiresAtMillis)
            throw new Refusal(400, BAD_CODE);
        state.smsCodes.remove(key);
    }

    private String wxCode(JsonObject o) { return required(o, "wxCode", "微信授权失败，请重试"); }

    private static <T> Map<String, Object> page(List<T> sorted, JsonObject o, java.util.function.Function<T, Object> row) {
        int page = Math.max(0, integer(o, "page", 0));
        int size = integer(o, "size", 10);
        if (size <= 0) size = 10;
        List<Object> content = new ArrayList<>();
        long from = (long) page * size;
        for (long i = from; i < Math.min(sorted.size(), from + size); i++) content.add(row.apply(sorted.get((int) i)));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("content", content);
        m.put("totalElements", sorted.size());
        return m;
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private void on(String path, boolean token, Handler h) { routes.put(path, new Route(token, false, h)); }

    // ---------------------------------------------------------------- routes

    private void registerRoutes() {
        State s = state;

        // ----- login and account (no token)
        on("merchant/login", false, c -> {
            String u = str(c.json, "username"), p = str(c.json, "password");
            if (u == null || p == null || !u.trim().equals(s.merchant.username) || !p.equals(s.merchant.password))
                throw new Refusal(400, "用户名或密码错误");
            return newToken();
        });
        on("merchant/wxLogin", false, c -> {
            String wx = wxCode(c.json);
            if (wx.equals(s.merchant.wxAccount)) return newToken();
            return new CustomMsg("新微信未绑定账号", null);
        });
        on("merchant/logout", true, c -> {
            s.tokens.remove(c.token);
            s.storeBindChecked.remove(c.token);
            return null;
        });
        on("sms/loginCode", false, c -> { sendSms(merchantPhone(c.json), "login"); return null; });
        on("merchant/codeLogin", false, c -> {
            String phone = normPhone(str(c.json, "phone"));
            if (phone.isEmpty()) throw new Refusal(400, "请输入手机号");
            checkSms(phone, "login", str(c.json, "code"));
            return newToken();
        });
        on("sms/bindCode", false, c -> { sendSms(merchantPhone(c.json), "bind"); return null; });
        on("merchant/wxBindLogin", false, c -> {
            String wx = wxCode(c.json);
            String phone = merchantPhone(c.json);
            String type = str(c.json, "loginType");
            if ("otherPhone".equals(type)) checkSms(phone, "bind", str(c.json, "smsCode"));
            else if (!"myPhone".equals(type)) throw new Refusal(400, "登录方式不正确");
            s.merchant.wxAccount = wx;
            return newToken();
        });
        on("sms/resetCode", false, c -> { sendSms(merchantPhone(c.json), "reset"); return null; });
        on("merchant/resetPassword", false, c -> {
            String phone = merchantPhone(c.json);
            String pw = str(c.json, "newPassword");
            if (pw == null || pw.length() < 9) throw new Refusal(400, "密码长度不能少于9位");
            checkSms(phone, "reset", str(c.json, "code"));
            s.merchant.password = pw;
            return "密码重置成功，请使用新密码登录";
        });
        on("joinUs", false, c -> {
            String phone = required(c.json, "phone", "请输入手机号");
            s.joinRequests.add(new State.JoinRequest(phone, str(c.json, "fromClient"), LocalDateTime.now()));
            return null;
        });
        on("app/version", false, c -> obj("versionNumber", s.app.versionNumber, "upgradeType", s.app.upgradeType,
                "downLoadUrl", c.base + "/app/download"));

        // ----- agreements
        on("treaty/pending", true, c -> {
            List<Object> out = new ArrayList<>();
            for (State.Agreement a : s.agreements)
                if (!a.agreed && !a.noJump) out.add(obj("id", a.id, "name", a.name, "protocolTemplate", obj("synopsis", a.synopsis)));
            return out;
        });
        on("treaty/agree", true, c -> { agree(agreement(c.json, "treatyId")); return null; });
        on("treaty/detailAgree", true, c -> { agree(agreement(c.json, "treatyId")); return null; });
        on("treaty/later", true, c -> {
            State.Agreement a = agreement(c.json, "treatyId");
            a.laterCount++;
            a.lastLaterAt = LocalDateTime.now();
            return null;
        });
        on("treaty/noJump", true, c -> {
            State.Agreement a = agreement(c.json, "treatyId");
            int jump = integer(c.json, "jump", -1);
            if (jump != 0 && jump != 1) throw new Refusal(400, "参数jump不正确");
            a.noJump = jump == 1;
            return null;
        });
        on("treaty/page", true, c -> {
            List<State.Agreement> list = new ArrayList<>(s.agreements);
            list.sort(Comparator.comparing((State.Agreement a) -> a.sendDate).thenComparingLong(a -> a.id).reversed());
            return page(list, c.json, a -> obj("id", a.id, "name", a.name, "sendTime", a.sendDate.format(DAY)));
        });
        on("treaty/detail", true, c -> {
            State.Agreement a = agreement(c.json, "id");
            return obj("name", a.name, "protocolDetail", a.detail, "btnMsg", a.agreed ? "已同意" : "同意");
        });
        on("treaty/opened", true, c -> { agreement(c.json, "treatyId").openCount++; return null; });

        // ----- income
        on("income/today", true, c -> {
            LocalDate today = LocalDate.now();
            return obj("todayMoney", fmt(s.incomeBetween(today, today)));
        });
        on("income/chart", true, c -> {
            List<Object> out = new ArrayList<>();
            LocalDate today = LocalDate.now();
            for (int i = 6; i >= 0; i--) {
                LocalDate d = today.minusDays(i);
                out.add(obj("time", d.format(MONTH_DAY), "money", fmt(s.incomeBetween(d, d))));
            }
            return out;
        });
        on("income/dimension", true, c -> {
            LocalDate y = LocalDate.now().minusDays(1), weekStart = y.minusDays(6);
            int plays = 0, spaces = 0;
            for (State.Income i : s.incomes) plays += i.playCount;
            for (State.Device d : s.devices) spaces += d.advSpaces;
            return obj("yesterdayMoney", fmt(s.incomeBetween(y, y)), "yesterdayCount", s.playsBetween(y, y),
                    "sevenMoney", fmt(s.incomeBetween(weekStart, y)), "sevenCount", s.playsBetween(weekStart, y),
                    "totalMoney", fmt(s.totalIncome()), "totalCount", plays,
                    "deviceCount", s.devices.size(), "advSpaceCount", spaces);
        });
        on("income/monthDetails", true, c -> {
            String q = str(c.json, "queryDate");
            if (q == null || q.isBlank()) throw new Refusal(404, "没有更多数据了");
            YearMonth ym;
            try { ym = YearMonth.parse(q.trim(), QUERY_MONTH); }
            catch (RuntimeException e) { throw new Refusal(400, "查询日期格式不正确"); }
            List<State.Income> rows = new ArrayList<>();
            boolean older = false;
            BigDecimal sum = BigDecimal.ZERO;
            for (State.Income i : s.incomes) {
                if (YearMonth.from(i.date).equals(ym)) { rows.add(i); sum = sum.add(i.income); }
                else if (i.date.isBefore(ym.atDay(1))) older = true;
            }
            rows.sort(Comparator.comparing((State.Income i) -> i.date).reversed());
            List<Object> detail = new ArrayList<>();
            for (State.Income i : rows)
                detail.add(obj("time", i.date.format(DAY), "income", fmt(i.income),
                        "playCount", i.playCount, "advertisementCount", i.advertisementCount));
            return obj("month", String.valueOf(ym.getMonthValue()), "profitAmount", fmt(sum), "detail", detail,
                    "nextQueryDate", older ? ym.minusMonths(1).format(QUERY_MONTH) : null);
        });

        // ----- wallet
        on("wallet/balance", true, c -> fmt(s.balance()));
        on("wallet/totalRevenue", true, c -> fmt(s.totalIncome()));
        on("wallet/withdrawn", true, c -> fmt(s.totalWithdrawn()));
        on("wallet/checkBindWX", true, c -> {
            if (s.merchant.wxAccount == null) throw new Refusal(401, NO_WX);
            return s.nickname(s.merchant.wxAccount);
        });
        on("wallet/bindWeChat", true, c -> { s.merchant.wxAccount = wxCode(c.json); return "绑定成功"; });
        on("wallet/withdrawPreview", true, c -> {
            BigDecimal m = money(c.json);
            if (m.signum() <= 0) throw new Refusal(400, "提现金额必须大于0");
            BigDecimal fee = State.fee(m);
            return obj("needMoney", fmt(m), "processMoney", fmt(fee), "actualMoney", fmt(m.subtract(fee)));
        });
        on("wallet/withdraw", true, c -> {
            if (s.merchant.wxAccount == null) throw new Refusal(401, NO_WX);
            BigDecimal m = money(c.json);
            if (m.signum() <= 0 || m.compareTo(s.balance()) > 0) throw new Refusal(400, "余额不足");
            BigDecimal fee = State.fee(m);
            s.withdrawals.add(new State.Withdrawal(LocalDateTime.now().withNano(0), m.subtract(fee), fee));
            return null;
        });
        on("wallet/history", true, c -> {
            List<State.Withdrawal> list = new ArrayList<>(s.withdrawals);
            java.util.Collections.reverse(list);   // later-added first among equal times
            list.sort(Comparator.comparing((State.Withdrawal w) -> w.at).reversed());
            List<Object[]> rows = new ArrayList<>();
            for (State.Withdrawal w : list) {
                rows.add(new Object[]{w.amount, "withdraw", w.at});
                rows.add(new Object[]{w.fee, "charge", w.at});
            }
            return page(rows, c.json, r -> obj("amount", fmt((BigDecimal) r[0]), "type", r[1],
                    "transactionTime", ((LocalDateTime) r[2]).format(SECOND)));
        });

        // ----- my center, messages, feedback
        on("merchant/info", true, c -> obj("username", s.merchant.displayName,
                "icon", s.merchant.icon == null ? "" : s.merchant.icon));
        on("message/unread", true, c -> s.messages.stream().anyMatch(m -> !m.read));
        on("message/page", true, c -> {
            List<State.Message> list = new ArrayList<>(s.messages);
            list.sort(Comparator.comparing((State.Message m) -> m.createTime).thenComparingLong(m -> m.id).reversed());
            return page(list, c.json, m -> obj("id", m.id, "createTime", m.createTime.format(MINUTE),
                    "read", m.read ? "read" : "unread", "msg", List.of(obj("title", m.title, "messageInfo", m.info))));
        });
        on("message/read", true, c -> {
            State.Message m = s.message(str(c.json, "id"));
            if (m == null) throw new Refusal(400, "消息不存在");
            m.read = true;
            return null;
        });
        on("feedback", true, c -> {
            String text = required(c.json, "content", "反馈内容不能为空");
            if (text.length() > 2000) throw new Refusal(400, "反馈内容不能超过2000字");
            s.feedbacks.add(new State.Feedback(text, LocalDateTime.now()));
            return null;
        });
        on("merchant/changePassword", true, c -> {
            String old = str(c.json, "originalPassword"), pw = str(c.json, "newPassword");
            if (old == null || !old.equals(s.merchant.password)) throw new Refusal(400, "原密码错误");
            if (pw == null || pw.isEmpty()) throw new Refusal(400, "新密码不能为空");
            s.merchant.password = pw;
            return null;
        });

        // ----- store
        on("store/devices", true, c -> {
            List<Object> out = new ArrayList<>();
            for (State.Device d : s.devices)
                out.add(obj("id", d.id, "code", d.code, "name", d.name, "deviceType", d.deviceType));
            return out;
        });
        on("store/info", true, c -> {
            List<Object> labels = new ArrayList<>();
            for (String l : s.store.labels) labels.add(obj("name", l));
            State.Resource thumb = s.thumbnail();
            boolean bound = s.merchant.wxAccount != null;
            return obj("storeName", s.store.name, "mobile", s.merchant.phone, "storeArea", s.store.area,
                    "storeAddress", s.store.address, "thumbnailUrl", thumb == null ? "" : c.base + "/files/" + thumb.id,
                    "bindWX", bound ? "已绑定" : "未绑定", "wxname", bound ? s.nickname(s.merchant.wxAccount) : "",
                    "labels", labels);
        });
        on("store/labels", true, c -> {
            JsonElement e = c.json.get("mutexNames");
            if (e == null || !e.isJsonArray()) throw new Refusal(400, "请选择标签");
            LinkedHashSet<String> names = new LinkedHashSet<>();
            for (JsonElement x : (JsonArray) e) if (x.isJsonPrimitive() && !x.getAsString().isBlank()) names.add(x.getAsString().trim());
            if (names.size() > 3) throw new Refusal(400, "最多选三个");
            s.store.labels = new ArrayList<>(names);
            return null;
        });
        on("store/unbindWeChat", true, c -> {
            if (s.merchant.wxAccount == null) throw new Refusal(400, NO_WX);
            s.merchant.wxAccount = null;
            return null;
        });
        on("store/bindWXCode", true, c -> { sendSms(ownPhone(c.json), "storeBind"); return null; });
        on("store/checkBindWXCode", true, c -> {
            checkSms(ownPhone(c.json), "storeBind", str(c.json, "code"));
            s.storeBindChecked.add(c.token);
            return null;
        });
        on("store/bindWeChat", true, c -> {
            if (!s.storeBindChecked.contains(c.token)) throw new Refusal(400, "请先验证手机号");
            s.merchant.wxAccount = wxCode(c.json);
            s.storeBindChecked.remove(c.token);
            return "绑定成功";
        });
        on("store/resources", true, c -> {
            int type = resourceType(str(c.json, "resourceType"));
            List<Object> out = new ArrayList<>();
            for (State.Resource r : s.resources)
                if (r.resourceType == type) out.add(obj("id", r.id, "url", c.base + "/files/" + r.id));
            return out;
        });
        on("store/resource", true, c -> {
            if (!"DELETE".equals(c.ex.getRequestMethod()) && !"POST".equals(c.ex.getRequestMethod()))
                throw new Refusal(405, "请求方式不正确");
            State.Resource r = s.resource(String.valueOf(str(c.json, "id")));
            String type = str(c.json, "resourceType");
            if (r == null || (type != null && resourceType(type) != r.resourceType)) throw new Refusal(400, "图片不存在");
            s.resources.remove(r);
            return null;
        });
        routes.put("store/upload", new Route(true, true, c -> {
            Map<String, String> q = query(c.ex.getRequestURI().getRawQuery());
            int type = resourceType(q.get("resourceType"));
            String ft = q.getOrDefault("fileType", "").trim().toLowerCase();
            if (!ft.equals("jpg") && !ft.equals("png")) throw new Refusal(400, "图片格式不正确");
            if (c.raw.length == 0) throw new Refusal(400, "图片内容为空");
            if (type == 1) s.resources.removeIf(r -> r.resourceType == 1);
            State.Resource r = new State.Resource();
            r.id = String.valueOf(s.nextResourceId++);
            r.resourceType = type;
            r.fileType = ft;
            r.file = "upload-" + r.id + "." + ft;
            r.bytes = c.raw;
            s.resources.add(r);
            return List.of(r.id);
        }));
    }

    private String ownPhone(JsonObject o) {
        String p = normPhone(str(o, "phone"));
        if (p.isEmpty()) throw new Refusal(400, "请输入手机号");
        if (!p.equals(normPhone(state.merchant.phone))) throw new Refusal(400, "请输入本店绑定的手机号");
        return p;
    }

    private static int resourceType(String v) {
        if ("1".equals(v == null ? null : v.trim())) return 1;
        if ("2".equals(v == null ? null : v.trim())) return 2;
        throw new Refusal(400, "资源类型不正确");
    }

    private State.Agreement agreement(JsonObject o, String key) {
        State.Agreement a = state.agreement(str(o, key));
        if (a == null) throw new Refusal(400, "协议不存在");
        return a;
    }

    private static void agree(State.Agreement a) {
        if (!a.agreed) { a.agreed = true; a.agreedAt = LocalDateTime.now(); }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String part : raw.split("&")) {
            int i = part.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(part.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(part.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }
}
