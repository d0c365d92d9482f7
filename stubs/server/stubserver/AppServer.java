// Stand-in for the app's own server (v2.api.example, www.api.example, api.example, www.demo-site.example,
// v2.payments.example, and the picture bucket example-bucket.qiniudn.com), which can't be had: a small
// working replacement. It keeps real state in memory for one run (State), answers only the calls the
// app makes (/work/shared/api.md) from that state and from the seed files in stubs/server/data, and
// serves its placeholder pictures under http://v2.api.example/img/. stubs/hosts points the names at
// 127.0.0.1; it listens on 127.0.0.1 port 80, and on 443 (HTTPS, data/tls.p12) for the https callers
// (pay packages, the video portal, and the account calls that carry a password or SMS code, refused over http).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class AppServer {

    /** Where the seed pictures are served from. */
    static final String IMG = "http://v2.api.example/img/";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String TLS_PASSWORD = "stubtls";

    /** One call of the API: computes the reply's info from the request and the state. */
    interface Api {
        Object call(Req r) throws ApiError;
    }

    /** A reply written as it stands, for the calls that carry their fields at the root (E_Login, 21002). */
    static final class Root extends LinkedHashMap<String, Object> {
    }

    /** A refused call: status is the error code. */
    static final class ApiError extends Exception {
        final int code;

        ApiError(int code) {
            this(code, text(code));
        }

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final Map<String, Api> ROUTES = new HashMap<>();
    /** The calls that carry a password or an SMS code: served over https only. */
    private static final List<String> SECURE = List.of("user/login", "user/quick_login", "user/reg", "user/set_password",
            "user/set_new_password");

    static {
        Accounts.routes(ROUTES);
        Shop.routes(ROUTES);
        Orders.routes(ROUTES);
        Messages.routes(ROUTES);
        Misc.routes(ROUTES);
    }

    static State st;
    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService pool;
    private static final AtomicLong did = new AtomicLong();

    private AppServer() {
    }

    /**
     * Robolectric loads this class once per sandbox (e.g. per graphics mode), and each copy would bind the same
     * ports: the copy that starts stops the one that ran before, through a JVM-wide system property.
     */
    static void takeOver(String key, Runnable stopOurs) {
        Object running = System.getProperties().get(key);
        if (running instanceof Runnable) {
            ((Runnable) running).run();
        }
        System.getProperties().put(key, stopOurs);
    }

    /** The loopback address to listen on: -Dstubs.ip (the hosts file points the app's names there), else 127.0.0.1. */
    public static String address() {
        return System.getProperty("stubs.ip", "127.0.0.1");
    }

    /** Starts the server (once; later calls do nothing) with fresh state. */
    public static synchronized void start() {
        if (http != null) return;
        takeOver("stubserver.running", AppServer::stop);
        try {
            Path dir = dataDir();
            st = new State(dir);
            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            });
            InetAddress lo = InetAddress.getByName(address());
            http = HttpServer.create(new InetSocketAddress(lo, 80), 50);
            http.createContext("/", AppServer::serve);
            http.setExecutor(pool);
            http.start();
            Path ks = dir.resolve("tls.p12");
            if (Files.exists(ks)) {
                https = HttpsServer.create(new InetSocketAddress(lo, 443), 50);
                https.setHttpsConfigurator(new HttpsConfigurator(tls(ks)));
                https.createContext("/", AppServer::serve);
                https.setExecutor(pool);
                https.start();
                // the app's https callers (v2.payments.example, v2.api.example's account calls) must trust the self-signed certificate
                if (System.getProperty("javax.net.ssl.trustStore") == null) {
                    System.setProperty("javax.net.ssl.trustStore", ks.toString());
                    System.setProperty("javax.net.ssl.trustStorePassword", TLS_PASSWORD);
                    System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
                }
            }
            System.out.println("[stubserver] listening on " + lo.getHostAddress() + ":80" + (https != null ? " and :443" : "") + ", data " + dir);
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("stubserver: can't start", e);
        }
    }

    public static synchronized void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        if (pool != null) pool.shutdownNow();
        http = null;
        https = null;
        pool = null;
    }

    /** Back to the seed state: no users, orders or messages. */
    public static synchronized void reset() {
        st = new State(dataDir());
    }

    /** The last SMS code the server "sent" to this phone (user/set_user_reg_code), or null. */
    public static synchronized String smsCode(String phone) {
        State.Sms s = st == null ? null : st.sms.get(phone);
        return s == null ? null : s.code;
    }

    /** The pay service's notice that an order is paid. Only a test's own call makes an order paid this way. */
    public static synchronized void markPaid(String orderNum) {
        State.Order o = st.orders.get(orderNum);
        if (o == null || o.paid()) throw new IllegalArgumentException("no unpaid order " + orderNum);
        Orders.pay(o, "1");
    }

    /** The store takes a coupon (by its number) from the customer. */
    public static synchronized void useCoupon(String couponNum) {
        for (State.Order o : st.orders.values())
            for (State.Code c : o.codes)
                if (c.num.equals(couponNum) && o.paid() && c.used == 0) {
                    c.used = now();
                    return;
                }
        throw new IllegalArgumentException("no usable coupon " + couponNum);
    }

    /** The store refunds a paid order: the coupon money used on it goes back, the gift money it gave is taken back. */
    public static synchronized void refund(String orderNum) {
        State.Order o = st.orders.get(orderNum);
        if (o == null || !o.paid() || o.refunded) throw new IllegalArgumentException("no paid order " + orderNum);
        o.refunded = true;
        State.User u = st.users.get(o.userId);
        if (o.balanceUsed > 0) st.move(u, "get", o.balanceUsed, "订单退款退回", o);
        Map<String, Object> c = st.couponById.get(o.couponId);
        long gift = c == null ? 0 : Math.min(u.balance, State.cents(c, "gift_money") * o.amount);
        if (gift > 0) st.move(u, "use", gift, "订单退款扣回返现", o);
    }

    /** A member likes a hair picture (done on the web pages, outside the app's own calls). */
    public static synchronized void likeHair(String phone, int hairId) {
        st.byPhone.get(phone).likedHair.add(hairId);
    }

    // ---- HTTP

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String host = host(ex);
            String path = ex.getRequestURI().getRawPath();
            if (host.equals(Misc.BUCKET)) {
                Misc.bucket(ex, path);
                return;
            }
            if (host.equals("img.hb.aicdn.com")) {          // the avatar the guessing screens name
                sendFile(ex, "avatar.png");
                return;
            }
            if (path.startsWith("/img/")) {
                sendFile(ex, path.substring(5));
                return;
            }
            int at = path.indexOf("/index.php/api/");
            String route = at < 0 ? null : path.substring(at + 15).replaceAll("/+", "/").replaceAll("^/|/$", "");
            Api api = route == null ? null : ROUTES.get(route);
            if (api != null && SECURE.contains(route) && !(ex instanceof HttpsExchange)) {   // passwords and codes: TLS only
                send(ex, 403, "text/plain", ("https only: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (api == null) {
                send(ex, 404, "text/plain", ("no such call: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = new Req(params(ex));
            Map<String, Object> out;
            synchronized (AppServer.class) {
                try {
                    out = reply(api.call(r));
                } catch (ApiError e) {
                    out = new LinkedHashMap<>();
                    out.put("status", e.code);
                    out.put("info", e.getMessage());
                    out.put("did", 0);
                    out.put("sertime", now());
                }
            }
            System.out.println("[stubserver] " + route + " -> " + out.get("status"));
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static Map<String, Object> reply(Object info) {
        Map<String, Object> m;
        if (info instanceof Root) {
            m = (Root) info;
            m.putIfAbsent("status", 1);
        } else {
            m = new LinkedHashMap<>();
            m.put("status", 1);
            m.put("info", info == null ? "" : info);
        }
        m.put("did", did.incrementAndGet());
        m.put("sertime", now());
        return m;
    }

    private static String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        if (h == null) return "";
        int colon = h.indexOf(':');
        return (colon < 0 ? h : h.substring(0, colon)).trim().toLowerCase();
    }

    /** Form fields of a POST body plus the query string (the app's calls are form-encoded UTF-8). */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = query(ex);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            try (InputStream in = ex.getRequestBody()) {
                parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
            }
        }
        return p;
    }

    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> p = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        return p;
    }

    private static void parse(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8);
            p.put(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static void sendFile(HttpExchange ex, String name) throws IOException {
        Path f = dataDir().resolve("img").resolve(name.matches("[A-Za-z0-9_.-]+") ? name : "-");
        if (!Files.isRegularFile(f)) send(ex, 404, "text/plain", new byte[0]);
        else send(ex, 200, "image/png", Files.readAllBytes(f));
    }

    private static SSLContext tls(Path ks) throws Exception {
        KeyStore k = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(ks)) {
            k.load(in, TLS_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(k, TLS_PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** stubs/server/data, looked for from the working directory upwards. */
    static Path dataDir() {
        for (Path d = Paths.get("").toAbsolutePath(); d != null; d = d.getParent()) {
            Path c = d.resolve("stubs/server/data");
            if (Files.isDirectory(c)) return c;
        }
        throw new IllegalStateException("stubserver: no stubs/server/data above " + Paths.get("").toAbsolutePath());
    }

    // ---- a request

    static final class Req {
        final Map<String, String> p;

        Req(Map<String, String> p) {
            this.p = p;
        }

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        boolean has(String k) {
            return !s(k).isEmpty();
        }

        int i(String k, int def) {
            try {
                return new BigDecimal(s(k)).intValue();
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** A money field, in cents; -1 when it is no number. */
        long cents(String k) {
            try {
                return new BigDecimal(s(k)).movePointRight(2).setScale(0, java.math.RoundingMode.HALF_UP).longValueExact();
            } catch (NumberFormatException | ArithmeticException e) {
                return -1;
            }
        }

        /** lat/lng the caller sent, or null. */
        double[] at() {
            try {
                return new double[]{Double.parseDouble(s("lat")), Double.parseDouble(s("lng"))};
            } catch (NumberFormatException e) {
                return null;
            }
        }

        State.User user() throws ApiError {
            State.User u = st.byToken(s("token"));
            if (u == null) throw new ApiError(-10004);
            return u;
        }

        int page() {
            return Math.max(1, i("page", 1));
        }

        int perPage() {
            int n = i("per_page", 10);
            return n < 1 ? 10 : n;
        }
    }

    // ---- shared helpers

    /** A list page: {"total":n,"list":[...]} for page/per_page of the request. */
    static Map<String, Object> page(List<?> all, Req r) {
        int from = Math.min(all.size(), (r.page() - 1) * r.perPage());
        int to = Math.min(all.size(), from + r.perPage());
        return map("total", all.size(), "list", new ArrayList<>(all.subList(from, to)));
    }

    /** A whole list in the list shape. */
    static Map<String, Object> all(List<?> all) {
        return map("total", all.size(), "list", all);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static BigDecimal money(long cents) {
        return BigDecimal.valueOf(cents, 2);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String time(long unix) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(unix * 1000));
    }

    /** Unix seconds of a "yyyy-MM-dd HH:mm:ss" seed time. */
    static long unix(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000;
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    static String img(String name) {
        return name == null || name.isEmpty() ? "" : IMG + name;
    }

    /** HTML the app URL-decodes before showing it. */
    static String enc(String html) {
        return URLEncoder.encode(html, StandardCharsets.UTF_8);
    }

    /** Great-circle distance in km, two decimals. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return Math.round(6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 100) / 100.0;
    }

    static boolean phone(String s) {
        return s.matches("1\\d{10}");
    }

    /** The reply text of an error code (the app shows its own text for the codes MessageInfo knows). */
    static String text(int code) {
        switch (code) {
            case -99001: return "提交信息不完整";
            case -99002: return "client key 不正确";
            case -10001: return "手机号格式不正确";
            case -10002: return "账号已被使用";
            case -10003: return "账号不存在";
            case -10004: return "请先登录";
            case -10005: return "账号或密码错误";
            case -10007: return "短信验证码无效";
            case -40001: return "券不存在";
            case -40002: return "券未生效";
            case -40003: return "券已失效";
            case -40004: return "券已售完";
            case -40005: return "超出限购数量";
            case -50001: return "抵用金余额不足";
            case -50003: return "活动不存在";
            case -50004: return "您已经参加过活动";
            case -50005: return "活动未在进行中";
            case -60001: return "订单不存在";
            case -60002: return "订单状态不允许此操作";
            case -80001: return "您已经申请过认证";
            default: return "操作失败";
        }
    }
}
