// Stand-in for the app server's shop calls (part of the app-server replacement, see AppServer): areas,
// the home page (banners, famous stores, image slots), stores and their coupons with distances, coupon
// details, daily deals and the per-coupon buy limit. Seed from data/areas, stores, coupons, home, deals.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.AppServer.Api;
import stubserver.AppServer.ApiError;
import stubserver.AppServer.Req;
import stubserver.State.User;

import static stubserver.AppServer.enc;
import static stubserver.AppServer.img;
import static stubserver.AppServer.map;
import static stubserver.AppServer.money;
import static stubserver.AppServer.now;
import static stubserver.AppServer.st;
import static stubserver.AppServer.unix;
import static stubserver.State.cents;
import static stubserver.State.d;
import static stubserver.State.i;
import static stubserver.State.list;
import static stubserver.State.s;

final class Shop {

    private Shop() {
    }

    static void routes(Map<String, Api> m) {
        m.put("member/get_active_area_list", r -> areas(true));
        m.put("member/get_area_list", r -> areas(false));
        m.put("member/get_area_list_version", r -> map("area_version", String.valueOf(i(st.areas, "area_version"))));
        m.put("member/get_mingdiantuijian", r -> AppServer.all(ads(st.famous, r)));
        m.put("member/get_member_banner", r -> ads(st.banners, r));
        m.put("member/get_member_app_image", Shop::appImages);
        m.put("member/get_coupon_list_single", r -> AppServer.page(coupons(r, false), r));
        m.put("member/get_coupon_list_v2", r -> AppServer.page(byStore(coupons(r, false)), r));
        m.put("member/get_coupon_xianjinka_list", r -> AppServer.page(byStore(coupons(r, true)), r));
        m.put("member/get_coupon_detail", Shop::detail);
        m.put("member/active_list", Shop::deals);
        m.put("member/chk_coupon_buy_limit", Shop::canBuy);
    }

    // ---- areas

    /** 20000 / 20002: {province, city, area}; each level's father is its parent's ID. */
    static Object areas(boolean activeOnly) {
        Map<Integer, Integer> citySelected = new LinkedHashMap<>(), provinces = new HashMap<>();
        List<Object> city = new ArrayList<>(), area = new ArrayList<>(), province = new ArrayList<>();
        for (Map<String, Object> c : list(st.areas, "city")) {
            if (activeOnly && i(c, "selected") != 1) continue;
            citySelected.put(i(c, "cityID"), i(c, "selected"));
            provinces.merge(i(c, "father"), i(c, "selected"), Math::max);
            city.add(map("id", i(c, "cityID"), "father", i(c, "father"), "selected", i(c, "selected"),
                    "cityID", i(c, "cityID"), "city", s(c, "city"), "ShowArea", s(c, "city")));
        }
        for (Map<String, Object> p : list(st.areas, "province"))
            if (provinces.containsKey(i(p, "provinceID")))
                province.add(map("id", i(p, "provinceID"), "father", 0, "selected", provinces.get(i(p, "provinceID")),
                        "provinceID", i(p, "provinceID"), "province", s(p, "province"), "ShowArea", s(p, "province")));
        for (Map<String, Object> a : list(st.areas, "area")) {
            Integer selected = citySelected.get(i(a, "father"));
            if (selected == null) continue;
            area.add(map("id", i(a, "areaID"), "father", i(a, "father"), "selected", selected,
                    "areaID", i(a, "areaID"), "area", s(a, "area"), "ShowArea", cityName(i(a, "father")) + s(a, "area")));
        }
        return map("province", province, "city", city, "area", area);
    }

    private static String cityName(int cityId) {
        for (Map<String, Object> c : list(st.areas, "city")) if (i(c, "cityID") == cityId) return s(c, "city");
        return "";
    }

    // ---- home

    /** 301 / 302: famous stores and banners of the area's city (all when no area is known). */
    static List<Object> ads(List<Map<String, Object>> seed, Req r) {
        int city = st.cityOf(r.i("area_id", 0));
        List<Map<String, Object>> picked = new ArrayList<>();
        for (Map<String, Object> a : seed) if (city == 0 || i(a, "city_id") == city) picked.add(a);
        picked.sort(Comparator.comparingInt(a -> i(a, "sort")));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : picked) {
            String pic = s(a, "ad_img");
            out.add(map("ad_id", i(a, "ad_id"), "ad_name", s(a, "ad_name"), "ad_url", img(pic),
                    "ad_file_type", pic.substring(pic.lastIndexOf('.') + 1),
                    "ad_file_size", st.dir.resolve("img").resolve(pic).toFile().length(),
                    "ad_type", i(a, "ad_type"), "company_id", i(a, "company_id"),
                    "link_url", a.containsKey("coupon_id") ? String.valueOf(i(a, "coupon_id")) : s(a, "link_url"),
                    "sort", i(a, "sort")));
        }
        return out;
    }

    /** 303: the six image slots, an array. */
    static Object appImages(Req r) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : st.appImages)
            out.add(map("ad_id", i(a, "ad_id"), "ad_url", img(s(a, "ad_img")), "ad_type", i(a, "ad_type"), "sort", i(a, "sort")));
        return out;
    }

    // ---- coupons

    /** The coupons a list asks for (trade, coupon_type, keyword, area), sorted by orderby. */
    static List<Map<String, Object>> coupons(Req r, boolean cashCards) {
        int trade = r.i("trade", 0);
        int city = st.cityOf(r.i("area", 0));
        String type = r.s("coupon_type"), keyword = r.s("keyword");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : st.coupons) {
            Map<String, Object> s = st.storeOf(c);
            if (trade > 0 && i(s, "trade") != trade) continue;
            if (!type.isEmpty() && !type.equals(String.valueOf(i(c, "coupon_type")))) continue;
            if (cashCards && i(c, "xianjinka") != 1) continue;
            if (city > 0 && st.cityOf(i(s, "area_id")) != city) continue;
            if (!keyword.isEmpty() && !s(c, "coupon_title").contains(keyword) && !s(s, "company_name").contains(keyword)) continue;
            if (unix(s(c, "end")) < now()) continue;
            out.add(coupon(c, r));
        }
        int orderby = r.i("orderby", 0);
        if (orderby == 1 && r.at() != null) out.sort(Comparator.comparingDouble(c -> (Double) c.get("juli")));
        else if (orderby == 2) out.sort(Comparator.comparing(c -> (java.math.BigDecimal) c.get("coupon_money")));
        else if (orderby == 3) out.sort(Comparator.comparingInt(c -> -(Integer) c.get("sell_num")));
        return out;
    }

    /** E_Coupon, with juli from the lat/lng sent. */
    static Map<String, Object> coupon(Map<String, Object> c, Req r) {
        Map<String, Object> s = st.storeOf(c);
        return map("coupon_id", i(c, "coupon_id"), "coupon_img", img(s(c, "coupon_img")), "coupon_money", money(cents(c, "coupon_money")),
                "coupon_num", i(c, "coupon_num"), "coupon_price", money(cents(c, "coupon_price")), "coupon_title", s(c, "coupon_title"),
                "left_num", left(c), "sell_num", i(c, "sell_num"), "gift_money", money(cents(c, "gift_money")),
                "can_use_gift_money", money(cents(c, "can_use_gift_money")), "coupon_img_thumb", img(s(c, "coupon_img")),
                "company_name", s(s, "company_name"), "lat", String.valueOf(d(s, "lat")), "lng", String.valueOf(d(s, "lng")),
                "juli", juli(s, r), "point", d(s, "point"), "company_id", i(s, "id"), "trade", i(s, "trade"),
                "coupon_type", i(c, "coupon_type"));
    }

    static int left(Map<String, Object> c) {
        return Math.max(0, i(c, "coupon_num") - i(c, "sell_num"));
    }

    static double juli(Map<String, Object> store, Req r) {
        double[] at = r.at();
        return at == null ? 0 : AppServer.km(at[0], at[1], d(store, "lat"), d(store, "lng"));
    }

    /** E_CouponList rows: one per store, with its coupons, in the order the coupons came. */
    static List<Object> byStore(List<Map<String, Object>> coupons) {
        Map<Integer, List<Object>> lists = new LinkedHashMap<>();
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> c : coupons) {
            int id = (Integer) c.get("company_id");
            if (!lists.containsKey(id)) {
                Map<String, Object> s = st.storeById.get(id);
                lists.put(id, new ArrayList<>());
                rows.add(map("company_info", map("company_name", s(s, "company_name"), "id", id, "lat", c.get("lat"),
                        "lng", c.get("lng"), "juli", c.get("juli"), "point", d(s, "point")), "coupon_list", lists.get(id)));
            }
            lists.get(id).add(c);
        }
        return rows;
    }

    /** 12001 */
    static Object detail(Req r) throws ApiError {
        Map<String, Object> c = st.couponById.get(r.i("coupon_id", 0));
        if (c == null) throw new ApiError(-40001);
        Map<String, Object> s = st.storeOf(c);
        boolean onSale = unix(s(c, "begin")) <= now() && unix(s(c, "end")) >= now() && left(c) > 0;
        Map<String, Object> info = map("address", s(s, "address"), "begin", s(c, "begin"), "end", s(c, "end"),
                "company_id", i(s, "id"), "company_name", s(s, "company_name"), "coupon_id", i(c, "coupon_id"), "id", i(c, "coupon_id"),
                "coupon_img", img(s(c, "coupon_img")), "coupon_img_thumb", img(s(c, "coupon_img")),
                "coupon_money", money(cents(c, "coupon_money")), "gift_money", money(cents(c, "gift_money")),
                "can_use_gift_money", money(cents(c, "can_use_gift_money")), "coupon_num", String.valueOf(i(c, "coupon_num")),
                "coupon_price", money(cents(c, "coupon_price")), "coupon_title", s(c, "coupon_title"),
                "coupon_type", i(c, "coupon_type"), "lat", String.valueOf(d(s, "lat")), "lng", String.valueOf(d(s, "lng")),
                "sell_num", i(c, "sell_num"), "status", onSale ? "1" : "0", "telephone", s(s, "telephone"),
                "use_rules", enc(s(c, "use_rules")), "coupon_ext", enc(s(c, "coupon_ext")), "coupon_ext2", enc(s(c, "coupon_ext2")));
        List<Object> other = new ArrayList<>();
        for (Map<String, Object> o : st.coupons)
            if (o != c && i(o, "company_id") == i(c, "company_id")) other.add(coupon(o, r));
        StringBuilder moneyInfo = new StringBuilder();
        if (cents(c, "gift_money") > 0) moneyInfo.append("购买可获赠").append(money(cents(c, "gift_money"))).append("元抵用金");
        if (cents(c, "can_use_gift_money") > 0)
            moneyInfo.append(moneyInfo.length() > 0 ? ",": "").append("每份可使用").append(money(cents(c, "can_use_gift_money"))).append("元抵用金");
        return map("coupon_info", info, "coupon_money_info", moneyInfo.toString(), "coupon_other", other,
                "coupon_buy_limit", i(c, "buy_limit"));
    }

    /** 18000: the daily deal page's sections; coupon sections carry their coupons' current counts. */
    static Object deals(Req r) {
        List<Object> out = new ArrayList<>();
        List<Map<String, Object>> sections = new ArrayList<>(st.sections);
        sections.sort(Comparator.comparingInt(x -> i(x, "sub_sort")));
        for (Map<String, Object> x : sections) {
            String type = s(x, "sub_type");
            Object content;
            if ("coupon_list".equals(type)) {
                List<Object> cs = new ArrayList<>();
                for (Object id : (List<?>) x.get("coupon_ids")) {
                    Map<String, Object> c = st.couponById.get(((Number) id).intValue());
                    cs.add(map("coupon_id", i(c, "coupon_id"), "coupon_type", i(c, "coupon_type"),
                            "company_name", s(st.storeOf(c), "company_name"), "coupon_title", s(c, "coupon_title"),
                            "coupon_img", img(s(c, "coupon_img")), "begin", s(c, "begin"), "end", s(c, "end"),
                            "coupon_price", money(cents(c, "coupon_price")), "coupon_money", money(cents(c, "coupon_money")),
                            "coupon_num", i(c, "coupon_num"), "sell_num", i(c, "sell_num")));
                }
                content = cs;
            } else {
                content = "image".equals(type) ? img(s(x, "image")) : s(x, "text");
            }
            out.add(map("id", i(x, "id"), "active_id", i(x, "active_id"), "sub_sort", i(x, "sub_sort"),
                    "sub_type", type, "sub_content", content));
        }
        return AppServer.all(out);
    }

    /** 18001: can_buy "1", or "0" with the reason in status. */
    static Object canBuy(Req r) throws ApiError {
        User u = r.user();
        Map<String, Object> c = st.couponById.get(r.i("coupon_id", 0));
        if (c == null) throw new ApiError(-40001);
        String why = null;
        int limit = i(c, "buy_limit"), bought = st.bought(u, i(c, "coupon_id"));
        if (unix(s(c, "begin")) > now()) why = "活动未开始";
        else if (unix(s(c, "end")) < now()) why = "活动已结束";
        else if (left(c) <= 0) why = "已抢光了";
        else if (limit > 0 && bought >= limit) why = "每人限购" + limit + "份,您已购买" + bought + "份";
        return map("can_buy", why == null ? "1" : "0", "status", why == null ? "1" : why);
    }
}
