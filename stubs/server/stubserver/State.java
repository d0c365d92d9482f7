// Stand-in for the app server's data (part of the app-server replacement, see AppServer): the seed
// read from stubs/server/data/*.json and what a run adds to it (users, tokens, SMS codes, orders,
// coupon money, messages, guesses, uploads). Lives in memory only; AppServer.reset() starts it anew.
package stubserver;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class State {

    final Path dir;

    // seed
    final Map<String, Object> areas, welcome;
    final List<Map<String, Object>> stores, coupons, banners, famous, appImages, videoBanners, sections, hair, activities;
    final Map<Integer, Map<String, Object>> storeById = new HashMap<>(), couponById = new LinkedHashMap<>();

    // run
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, User> byPhone = new HashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, Sms> sms = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<Integer, List<Bid>> bids = new HashMap<>();
    final Map<Integer, Map<String, String>> applies = new LinkedHashMap<>();
    final Set<String> upTokens = new HashSet<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Random rnd = new Random();
    int nextUser = 10001, nextOrder = 1, nextMsg = 1, nextLedger = 1;

    static final class User {
        int id;
        String phone, password = "", name, sex = "", province = "", city = "", telephone, birth = "", headPic = "",
                intro = "", area = "", openId;
        long balance;                                   // coupon money, in cents
        final Set<Integer> friends = new LinkedHashSet<>(), stores = new LinkedHashSet<>(), likedHair = new LinkedHashSet<>();
        final List<Ledger> ledger = new ArrayList<>();
        final List<Msg> msgs = new ArrayList<>();
    }

    static final class Sms {
        String code;
        boolean used;
    }

    /** One coupon-money row: type get (adds), use or send (takes off). */
    static final class Ledger {
        int id, companyId, orderId;
        String type, name, companyName = "";
        long money, left, time;
    }

    static final class Msg {
        int uuid, from, group, type;
        boolean read;
        String title, content, image, fromName, fromHead;
        long time;
    }

    static final class Code {
        String num;
        long used;                                      // unix seconds, 0 = not used
    }

    static final class Order {
        int id, userId, couponId, companyId, amount;
        String num, phone = "", payType = "", tradeNo = "";
        long unit, money, balanceUsed, cardUsed, time, payTime;
        boolean quick, deleted, refunded;
        final List<Code> codes = new ArrayList<>();

        long due() {
            return money - balanceUsed - cardUsed;
        }

        boolean paid() {
            return payTime > 0;
        }

        boolean used() {
            if (!paid() || codes.isEmpty()) return false;
            for (Code c : codes) if (c.used == 0) return false;
            return true;
        }
    }

    static final class Bid {
        int userId;
        String userName, win;
        long money, time;
    }

    State(Path dir) {
        this.dir = dir;
        areas = read("areas.json");
        Map<String, Object> home = read("home.json");
        stores = list(read("stores.json"), "stores");
        coupons = list(read("coupons.json"), "coupons");
        banners = list(home, "banner");
        famous = list(home, "famous");
        appImages = list(home, "app_image");
        videoBanners = list(home, "video_banner");
        sections = list(read("deals.json"), "sections");
        hair = list(read("hair.json"), "hair");
        activities = list(read("guesses.json"), "activities");
        welcome = read("welcome.json");
        for (Map<String, Object> s : stores) storeById.put(i(s, "id"), s);
        for (Map<String, Object> c : coupons) couponById.put(i(c, "coupon_id"), c);
        // bills the stores have issued for quick pay, waiting for a customer to scan them
        for (Map<String, Object> b : list(read("quickpay.json"), "bills")) {
            Order o = new Order();
            o.id = nextOrder++;
            o.num = s(b, "order_num");
            o.quick = true;
            o.companyId = i(b, "company_id");
            o.amount = 1;
            o.money = o.unit = Math.round(d(b, "money") * 100);
            orders.put(o.num, o);
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> read(String name) {
        try (Reader in = Files.newBufferedReader(dir.resolve(name), StandardCharsets.UTF_8)) {
            return AppServer.GSON.fromJson(in, Map.class);
        } catch (IOException e) {
            throw new IllegalStateException("stubserver: can't read " + dir.resolve(name), e);
        }
    }

    // ---- reading seed records (Gson gives numbers as Double)

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Map<String, Object> m, String k) {
        Object v = m.get(k);
        return v == null ? new ArrayList<>() : (List<Map<String, Object>>) v;
    }

    static int i(Map<String, Object> m, String k) {
        Object v = m.get(k);
        return v instanceof Number ? ((Number) v).intValue() : v == null ? 0 : Integer.parseInt(v.toString());
    }

    static double d(Map<String, Object> m, String k) {
        Object v = m.get(k);
        return v instanceof Number ? ((Number) v).doubleValue() : v == null ? 0 : Double.parseDouble(v.toString());
    }

    static String s(Map<String, Object> m, String k) {
        Object v = m.get(k);
        return v == null ? "" : v.toString();
    }

    /** Money of a seed field, in cents. */
    static long cents(Map<String, Object> m, String k) {
        return Math.round(d(m, k) * 100);
    }

    // ---- users

    User byToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    String newToken(User u) {
        String t = hex(32);
        tokens.put(t, u.id);
        return t;
    }

    String hex(int n) {
        StringBuilder b = new StringBuilder();
        while (b.length() < n) b.append(Integer.toHexString(rnd.nextInt(16)));
        return b.toString();
    }

    /** A new account: its initial coupon money and the welcome messages. */
    User newUser(String phone) {
        User u = new User();
        u.id = nextUser++;
        u.phone = phone;
        u.telephone = phone;
        u.name = phone; // an account is its phone number until the member sets a nickname
        u.openId = hex(16);
        users.put(u.id, u);
        byPhone.put(phone, u);
        long money = cents(welcome, "initial_money");
        if (money > 0) move(u, "get", money, s(welcome, "ledger_name"), null);
        for (Map<String, Object> m : list(welcome, "messages")) {
            String text = s(m, "content").replace("{money}", AppServer.money(money).stripTrailingZeros().toPlainString());
            message(u, null, i(m, "msg_type"), s(m, "title"), text, AppServer.img(s(m, "image")));
        }
        return u;
    }

    /** Moves coupon money: type get adds, use and send take off; a ledger row records it. */
    void move(User u, String type, long cents, String name, Order o) {
        u.balance += "get".equals(type) ? cents : -cents;
        Ledger l = new Ledger();
        l.id = nextLedger++;
        l.type = type;
        l.money = cents;
        l.name = name;
        l.left = u.balance;
        l.time = AppServer.now();
        if (o != null) {
            l.orderId = o.id;
            l.companyId = o.companyId;
            Map<String, Object> s = storeById.get(o.companyId);
            l.companyName = s == null ? "" : s(s, "company_name");
        }
        u.ledger.add(l);
    }

    /** A message to u, from another user or (from null) the system. */
    void message(User to, User from, int type, String title, String content, String image) {
        Msg m = new Msg();
        m.uuid = nextMsg++;
        m.from = from == null ? 0 : from.id;
        m.group = from == null ? 0 : 1;
        m.fromName = from == null ? "系统消息" : from.name;
        m.fromHead = from == null ? "" : from.headPic;
        m.type = type;
        m.title = title;
        m.content = content;
        m.image = image;
        m.time = AppServer.now();
        to.msgs.add(m);
    }

    // ---- shop

    /** The city an area ID belongs to: a city ID itself, a district's father, 0 when unknown. */
    int cityOf(int areaId) {
        for (Map<String, Object> c : list(areas, "city")) if (i(c, "cityID") == areaId) return areaId;
        for (Map<String, Object> a : list(areas, "area")) if (i(a, "areaID") == areaId) return i(a, "father");
        return 0;
    }

    Map<String, Object> storeOf(Map<String, Object> coupon) {
        return storeById.get(i(coupon, "company_id"));
    }

    /** Units of a coupon u holds in orders that still count (not deleted, not refunded). */
    int bought(User u, int couponId) {
        int n = 0;
        for (Order o : orders.values())
            if (o.userId == u.id && o.couponId == couponId && !o.deleted && !o.refunded) n += o.amount;
        return n;
    }
}
