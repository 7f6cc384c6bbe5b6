// Stand-in for the app's backend server, which can't be had here: the server's in-memory state.
// It is loaded once from /backend-data.json on the class path (records there are dated by
// "daysAgo", counted back from the server's today), and every reply is computed from it.
// Fields are public so tests can read or change them; hold the State's lock while doing so
// if the server is running.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class State {

    /** The one merchant account. wxAccount is the bound WeChat account's code, or null. */
    public static class Merchant {
        public String username, password, phone, displayName, icon = "", wxAccount;
    }

    public static class Store {
        public String name, area, address;
        public List<String> labels = new ArrayList<>();
    }

    public static class Device {
        public long id;
        public String code, name, deviceType;
        public int advSpaces;
    }

    public static class WxAccount {
        public String code, nickname;
    }

    /** One day's income record. */
    public static class Income {
        public int daysAgo;            // data file only
        public LocalDate date;
        public BigDecimal income = BigDecimal.ZERO;
        public int playCount, advertisementCount;

        public Income() { }
        public Income(LocalDate date, String income, int playCount, int advertisementCount) {
            this.date = date; this.income = new BigDecimal(income);
            this.playCount = playCount; this.advertisementCount = advertisementCount;
        }
    }

    /** One withdrawal: amount is what was paid out, fee the charge; together they leave the balance. */
    public static class Withdrawal {
        public int daysAgo; public String time;   // data file only ("HH:mm:ss")
        public LocalDateTime at;
        public BigDecimal amount = BigDecimal.ZERO, fee = BigDecimal.ZERO;

        public Withdrawal() { }
        public Withdrawal(LocalDateTime at, BigDecimal amount, BigDecimal fee) {
            this.at = at; this.amount = amount; this.fee = fee;
        }
        public BigDecimal total() { return amount.add(fee); }
    }

    public static class Agreement {
        public long id;
        public String name, synopsis, detail;
        public int sendDaysAgo;                    // data file only
        public LocalDate sendDate;
        public boolean agreed, noJump;
        public LocalDateTime agreedAt, lastLaterAt;
        public int laterCount, openCount;
    }

    public static class Message {
        public long id;
        public String title, info;
        public int daysAgo; public String time;    // data file only ("HH:mm")
        public LocalDateTime createTime;
        public boolean read;
    }

    public static class AppInfo {
        public String versionNumber, upgradeType, file;
        public byte[] bytes;                       // the update file, loaded from backend-files/
    }

    /** A store image: resourceType 1 = thumbnail, 2 = detail. */
    public static class Resource {
        public String id, file, fileType;
        public int resourceType;
        public byte[] bytes;
    }

    public static class JoinRequest {
        public String phone, fromClient;
        public LocalDateTime time;
        public JoinRequest(String phone, String fromClient, LocalDateTime time) {
            this.phone = phone; this.fromClient = fromClient; this.time = time;
        }
    }

    public static class Feedback {
        public String content;
        public LocalDateTime time;
        public Feedback(String content, LocalDateTime time) { this.content = content; this.time = time; }
    }

    /** An SMS code as sent; only the latest per phone+purpose is kept. */
    public static class SmsCode {
        public String code;
        public long expiresAtMillis;
        public SmsCode(String code, long expiresAtMillis) { this.code = code; this.expiresAtMillis = expiresAtMillis; }
    }

    // ---- data-file content ----
    public Merchant merchant;
    public Store store;
    public List<Device> devices = new ArrayList<>();
    public List<WxAccount> wechatAccounts = new ArrayList<>();
    public List<Income> incomes = new ArrayList<>();
    public List<Withdrawal> withdrawals = new ArrayList<>();
    public List<Agreement> agreements = new ArrayList<>();
    public List<Message> messages = new ArrayList<>();
    public AppInfo app;
    public List<Resource> resources = new ArrayList<>();

    // ---- runtime only ----
    public List<JoinRequest> joinRequests = new ArrayList<>();
    public List<Feedback> feedbacks = new ArrayList<>();
    /** Valid login tokens. */
    public Set<String> tokens = new HashSet<>();
    /** Tokens whose store-bind SMS check passed (consumed by store/bindWeChat). */
    public Set<String> storeBindChecked = new HashSet<>();
    /** Key "purpose|phone"; purposes: login, bind, reset, storeBind. */
    public Map<String, SmsCode> smsCodes = new HashMap<>();
    /** Latest code sent to each phone, any purpose. */
    public Map<String, String> lastSmsByPhone = new HashMap<>();
    public long smsValidMillis = 5 * 60 * 1000;
    public long nextResourceId = 100;

    /** Withdrawal fee rate: 0.6 %, rounded half-up to cents. */
    public static final BigDecimal FEE_RATE = new BigDecimal("0.006");

    // ---- derived values ----
    public BigDecimal incomeBetween(LocalDate from, LocalDate to) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Income i : incomes) if (!i.date.isBefore(from) && !i.date.isAfter(to)) sum = sum.add(i.income);
        return sum;
    }

    public int playsBetween(LocalDate from, LocalDate to) {
        int sum = 0;
        for (Income i : incomes) if (!i.date.isBefore(from) && !i.date.isAfter(to)) sum += i.playCount;
        return sum;
    }

    public BigDecimal totalIncome() {
        BigDecimal sum = BigDecimal.ZERO;
        for (Income i : incomes) sum = sum.add(i.income);
        return sum;
    }

    public BigDecimal totalWithdrawn() {
        BigDecimal sum = BigDecimal.ZERO;
        for (Withdrawal w : withdrawals) sum = sum.add(w.total());
        return sum;
    }

    public BigDecimal balance() { return totalIncome().subtract(totalWithdrawn()); }

    public static BigDecimal fee(BigDecimal money) { return money.multiply(FEE_RATE).setScale(2, RoundingMode.HALF_UP); }

    public String nickname(String wxCode) {
        if (wxCode == null) return null;
        for (WxAccount a : wechatAccounts) if (wxCode.equals(a.code)) return a.nickname;
        return "微信用户" + wxCode;
    }

    public Resource thumbnail() {
        for (Resource r : resources) if (r.resourceType == 1) return r;
        return null;
    }

    public Resource resource(String id) {
        for (Resource r : resources) if (r.id.equals(id)) return r;
        return null;
    }

    public Agreement agreement(String id) {
        for (Agreement a : agreements) if (String.valueOf(a.id).equals(id)) return a;
        return null;
    }

    public Message message(String id) {
        for (Message m : messages) if (String.valueOf(m.id).equals(id)) return m;
        return null;
    }

    // ---- loading ----
    private static class IsoAdapter<T> extends TypeAdapter<T> {
        private final java.util.function.Function<String, T> parse;
        IsoAdapter(java.util.function.Function<String, T> parse) { this.parse = parse; }
        @Override public void write(JsonWriter out, T v) throws IOException {
            if (v == null) out.nullValue(); else out.value(v.toString());
        }
        @Override public T read(JsonReader in) throws IOException { return parse.apply(in.nextString()); }
    }

    /** Loads /backend-data.json from the class path, dating records relative to today. */
    public static State load() {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(LocalDate.class, new IsoAdapter<>(LocalDate::parse))
                .registerTypeAdapter(LocalDateTime.class, new IsoAdapter<>(LocalDateTime::parse))
                .create();
        State s;
        try (InputStream in = State.class.getResourceAsStream("/backend-data.json")) {
            if (in == null) throw new IllegalStateException("backend-data.json not on the class path");
            Reader r = new InputStreamReader(in, StandardCharsets.UTF_8);
            s = gson.fromJson(r, State.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        LocalDate today = LocalDate.now();
        for (Income i : s.incomes) if (i.date == null) i.date = today.minusDays(i.daysAgo);
        for (Withdrawal w : s.withdrawals) if (w.at == null)
            w.at = today.minusDays(w.daysAgo).atTime(w.time == null ? LocalTime.NOON : LocalTime.parse(w.time));
        for (Agreement a : s.agreements) if (a.sendDate == null) a.sendDate = today.minusDays(a.sendDaysAgo);
        for (Message m : s.messages) if (m.createTime == null)
            m.createTime = today.minusDays(m.daysAgo).atTime(m.time == null ? LocalTime.of(9, 0) : LocalTime.parse(m.time));
        for (Resource res : s.resources) {
            res.bytes = file(res.file);
            if (res.fileType == null) res.fileType = res.file.toLowerCase().endsWith(".png") ? "png" : "jpg";
        }
        if (s.app != null && s.app.file != null) s.app.bytes = file(s.app.file);
        return s;
    }

    static byte[] file(String name) {
        try (InputStream in = State.class.getResourceAsStream("/backend-files/" + name)) {
            if (in == null) throw new IllegalStateException("missing /backend-files/" + name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
