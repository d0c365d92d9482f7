// Stand-in for the app server's other calls (part of the app-server replacement, see AppServer): hair
// pictures and liked ones, guessing activities and guesses, stylist applications, the video banner, the
// upload token, and the picture bucket (example-bucket.qiniudn.com) the Qiniu stand-in uploads to.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.AppServer.Api;
import stubserver.AppServer.ApiError;
import stubserver.AppServer.Req;
import stubserver.AppServer.Root;
import stubserver.State.Bid;
import stubserver.State.User;

import static stubserver.AppServer.img;
import static stubserver.AppServer.map;
import static stubserver.AppServer.money;
import static stubserver.AppServer.now;
import static stubserver.AppServer.st;
import static stubserver.State.i;
import static stubserver.State.s;

final class Misc {

    static final String BUCKET = "example-bucket.qiniudn.com";
    /** Hair categories that mean every picture: the newest first, or the most liked first. */
    private static final String NEWEST = "最新", HOT = "热门";
    private static final String[] APPLY_FIELDS = {"realname", "position", "idCard", "phone", "shopname", "address", "introduction"};

    private Misc() {
    }

    static void routes(Map<String, Api> m) {
        m.put("member/get_choice_image", Misc::hairList);
        m.put("member/get_like_hair", Misc::likedHair);
        m.put("member/get_jingcaihuodong", r -> AppServer.page(guesses(), r));
        m.put("member/get_jingcaihuodong_detail", Misc::guessDetail);
        m.put("member/set_jingcaihuodong", Misc::guess);
        m.put("member/set_stylidt_apply", Misc::apply);
        m.put("url/get_qiniu_uploadtoken", Misc::uploadToken);
        m.put("member/get_video_banner", Misc::videoBanner);
    }

    // ---- hair pictures

    /** 13000 (get_choice_image): a category's pictures; order_by 2 or the hot category sorts by likes. */
    static Object hairList(Req r) {
        String tag = r.s("tag");
        boolean all = tag.isEmpty() || NEWEST.equals(tag) || HOT.equals(tag);
        List<Map<String, Object>> picked = new ArrayList<>();
        for (Map<String, Object> h : st.hair) if (all || ((List<?>) h.get("tags")).contains(tag)) picked.add(hair(h));
        if (HOT.equals(tag) || r.i("order_by", 1) == 2) picked.sort(Comparator.comparingInt(h -> -(Integer) h.get("like")));
        else picked.sort(Comparator.comparingLong(h -> -(Long) h.get("create_time")));
        return AppServer.page(picked, r);
    }

    /** 130001: the pictures the member liked, the latest like first. */
    static Object likedHair(Req r) throws ApiError {
        List<Integer> ids = new ArrayList<>(r.user().likedHair);
        List<Object> out = new ArrayList<>();
        for (int k = ids.size() - 1; k >= 0; k--)
            for (Map<String, Object> h : st.hair) if (i(h, "id") == ids.get(k)) out.add(hair(h));
        return AppServer.page(out, r);
    }

    private static Map<String, Object> hair(Map<String, Object> h) {
        int likes = i(h, "like");
        for (User u : st.users.values()) if (u.likedHair.contains(i(h, "id"))) likes++;
        return map("id", i(h, "id"), "like", likes, "image", img(s(h, "image")), "create_time", (long) i(h, "create_time"));
    }

    // ---- guessing

    static List<Object> guesses() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : st.activities) out.add(activity(a));
        return out;
    }

    /** E_Guess: count is how full the activity is, in percent. */
    private static Map<String, Object> activity(Map<String, Object> a) {
        int n = bids(a).size(), max = Math.max(1, i(a, "max_member"));
        List<String> images = new ArrayList<>();
        for (Object name : (List<?>) a.get("images")) images.add(img(name.toString()));
        return map("active_id", String.valueOf(i(a, "active_id")), "title", s(a, "title"), "user_name", s(a, "user_name"),
                "telephone", s(a, "telephone"), "des", s(a, "des"), "status", s(a, "status"), "in_member_count", n,
                "count", Math.min(100, n * 100 / max), "images", images);
    }

    private static List<Bid> bids(Map<String, Object> a) {
        return st.bids.computeIfAbsent(i(a, "active_id"), k -> new ArrayList<>());
    }

    private static Map<String, Object> find(Req r) throws ApiError {
        for (Map<String, Object> a : st.activities) if (String.valueOf(i(a, "active_id")).equals(r.s("active_id"))) return a;
        throw new ApiError(-50003);
    }

    /** 21002: {info: {info: E_Guess, me: the member's guess}, list: the guesses} (list at the root). */
    static Object guessDetail(Req r) throws ApiError {
        Map<String, Object> a = find(r);
        User u = st.byToken(r.s("token"));
        Map<String, Object> info = map("info", activity(a));
        List<Object> list = new ArrayList<>();
        List<Bid> bids = bids(a);
        for (int k = bids.size() - 1; k >= 0; k--) {
            Bid b = bids.get(k);
            list.add(map("guess_money", plain(b.money), "win", b.win, "guess_time", String.valueOf(b.time), "user_name", b.userName));
            if (u != null && b.userId == u.id)
                info.put("me", map("guess_money", plain(b.money), "win", b.win, "guess_time", String.valueOf(b.time)));
        }
        Root m = new Root();
        m.put("status", 1);
        m.put("info", info);
        m.put("total", list.size());
        m.put("list", list);
        return m;
    }

    /** 21003: one guess a member; within the tolerance of the answer it wins ("win":"1"). */
    static Object guess(Req r) throws ApiError {
        User u = r.user();
        Map<String, Object> a = find(r);
        if (!"1".equals(s(a, "status"))) throw new ApiError(-50005, "0".equals(s(a, "status")) ? "活动未开始" : "活动已结束");
        for (Bid b : bids(a)) if (b.userId == u.id) throw new ApiError(-50004);
        long price = r.cents("price");
        if (price < 0) throw new ApiError(-99001);
        Bid b = new Bid();
        b.userId = u.id;
        b.userName = u.name;
        b.money = price;
        b.time = now();
        b.win = Math.abs(price - State.cents(a, "answer")) <= State.cents(a, "tolerance") ? "1" : "2";
        bids(a).add(b);
        return map("win", b.win, "guess_money", plain(price), "guess_time", String.valueOf(b.time));
    }

    /** 21004: one application a member; every field but the introduction is needed. */
    static Object apply(Req r) throws ApiError {
        User u = r.user();
        Map<String, String> form = new LinkedHashMap<>();
        for (String k : APPLY_FIELDS) {
            if (!r.has(k) && !k.equals("introduction")) throw new ApiError(-99001);
            form.put(k, r.s(k));
        }
        if (st.applies.containsKey(u.id)) throw new ApiError(-80001);
        st.applies.put(u.id, form);
        return "申请已提交";
    }

    /** get_video_banner (the TV pages): status "1" and the banner pictures. */
    static Object videoBanner(Req r) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> b : st.videoBanners) out.add(map("ad_id", i(b, "ad_id"), "ad_url", img(s(b, "ad_img"))));
        Root m = new Root();
        m.put("status", "1");
        m.put("info", out);
        return m;
    }

    // ---- uploads

    /** 120110: a token the bucket accepts. */
    static Object uploadToken(Req r) {
        // Returns a random hex string that only this bucket accepts, recorded in the shared
        // upload-token list, instead of a Qiniu upload token, which is the access key, a signature
        // and an encoded upload policy joined by colons.
        String t = st.hex(40);
        st.upTokens.add(t);
        return map("uploadtoken", t);
    }

    /**
     * The bucket: POST /upload?token=&key= with the file's bytes as the body stores them under their
     * SHA-1 (and the key), GET /name serves them back.
     */
    static void bucket(HttpExchange ex, String path) throws IOException {
        // Reads the token and key from the query string and takes the whole raw request body as
        // the file, unlike Qiniu's form upload, which sends the token, key and file as fields of a
        // multipart form.
        if ("POST".equals(ex.getRequestMethod()) && path.equals("/upload")) {
            Map<String, String> q = AppServer.query(ex);
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            String reply;
            synchronized (AppServer.class) {
                if (!st.upTokens.contains(q.getOrDefault("token", ""))) {
                    AppServer.send(ex, 401, "application/json", "{\"error\":\"bad token\"}".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                // Reports the hash as the plain hex SHA-1 of the bytes, unlike Qiniu, whose
                // returned hash is its own URL-safe Base64 etag.
                String hash = sha1(body), key = q.getOrDefault("key", "").isEmpty() ? hash : q.get("key");
                st.files.put(hash, body);
                st.files.put(key, body);
                reply = AppServer.GSON.toJson(map("hash", hash, "key", key));
            }
            System.out.println("[stubserver] bucket upload " + body.length + " bytes");
            AppServer.send(ex, 200, "application/json", reply.getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] file;
        synchronized (AppServer.class) {
            file = st.files.get(path.substring(1));
        }
        if (file == null) AppServer.send(ex, 404, "text/plain", new byte[0]);
        else AppServer.send(ex, 200, file.length > 3 && file[0] == (byte) 0xFF && file[1] == (byte) 0xD8 ? "image/jpeg"
                : file.length > 3 && file[1] == 'P' && file[2] == 'N' ? "image/png" : "application/octet-stream", file);
    }

    private static String plain(long cents) {
        return money(cents).stripTrailingZeros().toPlainString();
    }

    private static String sha1(byte[] b) {
        try {
            return String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(b)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
