// Stand-in for the app server's order and money calls (part of the app-server replacement, see
// AppServer): orders made from coupons, their lists and details, deletion, coupon money taken off an
// order, quick-pay bills and cash cards, the pay services' order packages (WeChat package, UnionPay tn),
// and the member's coupon money: balance, history, presents to a friend. Orders stay unpaid: only the
// pay services could make them paid, and their stand-ins answer unpaid (AppServer.markPaid is a test's).
package stubserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import stubserver.AppServer.Api;
import stubserver.AppServer.ApiError;
import stubserver.AppServer.Req;
import stubserver.State.Code;
import stubserver.State.Ledger;
import stubserver.State.Order;
import stubserver.State.User;

import static stubserver.AppServer.enc;
import static stubserver.AppServer.img;
import static stubserver.AppServer.map;
import static stubserver.AppServer.money;
import static stubserver.AppServer.now;
import static stubserver.AppServer.st;
import static stubserver.AppServer.time;
import static stubserver.AppServer.unix;
import static stubserver.State.cents;
import static stubserver.State.i;
import static stubserver.State.s;

final class Orders {

    /** The merchant account the pay services know this server by. */
    private static final String WX_APPID = "YOUR_WECHAT_APP_ID", WX_PARTNER = "1900000109", WX_KEY = "stubserver-merchant-key";

    private Orders() {
    }

    static void routes(Map<String, Api> m) {
        m.put("member/set_coupon_buy_v2", Orders::buy);
        m.put("member/get_my_order_list", Orders::list);
        m.put("member/set_order_del", Orders::delete);
        m.put("member/get_order_info_by_user", Orders::info);
        m.put("member/get_my_coupon_detail", Orders::detail);
        m.put("member/cut_money", Orders::cutMoney);
        m.put("member/get_quick_pay", Orders::quickPay);
        m.put("member/set_meikaxianjinka_use", Orders::useCards);
        m.put("pay/wxpay_get_package", Orders::wxPackage);
        m.put("pay/unionpay_get_tn", Orders::unionTn);
        m.put("member/get_user_left_coupon_money", r -> map("left_coupon_money", money(r.user().balance)));
        m.put("member/get_my_coupon_money_list_v2", Orders::history);
        m.put("member/get_my_coupon_money_list", Orders::cashHistory);
        m.put("member/get_my_coupon_list", Orders::myCoupons);
        m.put("member/set_coupon_money_send", Orders::present);
    }

    // ---- orders

    /** 12012: an unpaid order with its coupon numbers. */
    static Object buy(Req r) throws ApiError {
        User u = r.user();
        Map<String, Object> c = st.couponById.get(r.i("coupon_id", 0));
        if (c == null) throw new ApiError(-40001);
        int amount = r.i("coupon_amount", 0), limit = i(c, "buy_limit");
        if (amount < 1) throw new ApiError(-99001);
        if (unix(s(c, "begin")) > now()) throw new ApiError(-40002);
        if (unix(s(c, "end")) < now()) throw new ApiError(-40003);
        if (Shop.left(c) < amount) throw new ApiError(-40004);
        if (limit > 0 && st.bought(u, i(c, "coupon_id")) + amount > limit) throw new ApiError(-40005);
        Order o = new Order();
        o.id = st.nextOrder++;
        o.num = new SimpleDateFormat("yyMMddHHmmss").format(new Date()) + String.format("%03d", o.id % 1000);
        o.userId = u.id;
        o.couponId = i(c, "coupon_id");
        o.companyId = i(c, "company_id");
        o.amount = amount;
        o.unit = cents(c, "coupon_money");
        o.money = o.unit * amount;
        o.phone = r.has("phone") ? r.s("phone") : u.phone;
        o.time = now();
        List<String> nums = new ArrayList<>();
        for (int k = 0; k < amount; k++) {
            Code code = new Code();
            code.num = String.format("%04d%08d", 1000 + st.rnd.nextInt(9000), st.rnd.nextInt(100000000));
            o.codes.add(code);
            nums.add(code.num);
        }
        st.orders.put(o.num, o);
        c.put("sell_num", i(c, "sell_num") + amount);
        long use = r.cents("use_coupon_money");
        if (use > 0) takeMoney(u, o, use);
        if (o.due() <= 0 && !o.paid()) pay(o, "0");
        return map("order_num", o.num, "coupon_num", String.join(",", nums));
    }

    /** 14000: state 1 unpaid, 2 paid, 3 used, 4 refunded; newest first. */
    static Object list(Req r) throws ApiError {
        User u = r.user();
        int state = r.i("state", 0);
        List<Object> out = new ArrayList<>();
        for (Order o : mine(u)) {
            if (state > 0 && state != state(o)) continue;
            Map<String, Object> c = st.couponById.get(o.couponId);
            out.add(map("company_id", o.companyId, "company_name", store(o), "coupon_amount", o.amount, "money", money(o.money),
                    "id", o.id, "order_num", o.num, "order_state", String.valueOf(state(o) - 1), "order_time", String.valueOf(o.time),
                    "coupon_title", c == null ? "" : s(c, "coupon_title"), "coupon_img", c == null ? "" : img(s(c, "coupon_img"))));
        }
        return AppServer.page(out, r);
    }

    /** 14005: only an unpaid order goes; its coupons and coupon money come back. */
    static Object delete(Req r) throws ApiError {
        User u = r.user();
        Order o = own(u, r.s("order_num"));
        if (o.paid()) throw new ApiError(-60002);
        o.deleted = true;
        if (o.balanceUsed > 0) st.move(u, "get", o.balanceUsed, "订单取消退回", o);
        o.balanceUsed = 0;
        Map<String, Object> c = st.couponById.get(o.couponId);
        if (c != null) c.put("sell_num", Math.max(0, i(c, "sell_num") - o.amount));
        return "删除成功";
    }

    /** 14004: E_MyOrderInfo */
    static Object info(Req r) throws ApiError {
        Order o = own(r.user(), r.s("order_num"));
        return map("id", o.id, "order_num", o.num, "user_id", o.userId, "company_id", o.companyId, "coupon_id", o.couponId,
                "coupon_amount", o.amount, "coupon_num", codes(o), "order_time", String.valueOf(o.time),
                "pay_time", String.valueOf(o.payTime), "money", money(o.money), "money_coupon", money(o.balanceUsed),
                "pay_money", money(o.due()), "receive_money", money(o.paid() ? o.due() : 0), "status", status(o),
                "pay_type", o.payType, "pay_trade_no", o.tradeNo, "is_pay", o.paid() ? "1" : "0");
    }

    /** 10013: E_OrderDetails, with each coupon number and when it was used ("0" = not used). */
    static Object detail(Req r) throws ApiError {
        Order o = own(r.user(), r.s("order_num"));
        Map<String, Object> c = st.couponById.get(o.couponId);
        Map<String, Object> s = st.storeById.get(o.companyId);
        List<Object> list = new ArrayList<>();
        for (Code code : o.codes) list.add(map("coupon_num", code.num, "use_time", String.valueOf(code.used)));
        return map("company_name", s(s, "company_name"), "coupon_id", o.couponId, "coupon_amount", o.amount,
                "coupon_img", c == null ? "" : img(s(c, "coupon_img")), "coupon_money", money(o.unit), "money", money(o.money),
                "money_coupon", money(o.balanceUsed), "coupon_num", codes(o), "coupon_title", c == null ? store(o) : s(c, "coupon_title"),
                "end", c == null ? "" : s(c, "end"), "status", status(o), "use_rules", c == null ? "" : enc(s(c, "use_rules")),
                "coupon_ext", c == null ? "" : enc(s(c, "coupon_ext")), "coupon_ext2", c == null ? "" : enc(s(c, "coupon_ext2")),
                "order_num", o.num, "phone", s(s, "telephone"), "pay_time", String.valueOf(o.payTime), "pay_money", money(o.due()),
                "gift_money", c == null ? money(0) : money(cents(c, "gift_money")),
                "can_use_gift_money", c == null ? money(0) : money(cents(c, "can_use_gift_money")), "coupon_list", list);
    }

    /** 12013: sets the coupon money used on an unpaid order (a new amount replaces the earlier one). */
    static Object cutMoney(Req r) throws ApiError {
        User u = r.user();
        Order o = own(u, r.s("order_num"));
        if (o.paid()) throw new ApiError(-60002);
        long use = r.cents("use_coupon_money");
        if (use <= 0) throw new ApiError(-99001);
        takeMoney(u, o, use);
        if (o.due() <= 0) pay(o, "0");
        return map("pay_money", money(o.due()), "left_coupon_money", money(u.balance));
    }

    private static void takeMoney(User u, Order o, long use) throws ApiError {
        Map<String, Object> c = st.couponById.get(o.couponId);
        long cap = c == null ? 0 : cents(c, "can_use_gift_money") * o.amount;
        if (use > cap || use > o.money - o.cardUsed) throw new ApiError(-50001, "超出可抵扣金额");
        if (use == o.balanceUsed) return;
        if (use > u.balance + o.balanceUsed) throw new ApiError(-50001);
        if (o.balanceUsed > 0) st.move(u, "get", o.balanceUsed, "订单抵扣退回", o);
        st.move(u, "use", use, "购买" + (c == null ? store(o) : s(c, "coupon_title")), o);
        o.balanceUsed = use;
    }

    /** The order is paid: a coupon's gift money goes to the buyer's coupon money. */
    static void pay(Order o, String payType) {
        o.payTime = now();
        o.payType = payType;
        if (o.tradeNo.isEmpty()) o.tradeNo = "T" + o.num;
        User u = st.users.get(o.userId);
        Map<String, Object> c = st.couponById.get(o.couponId);
        long gift = c == null ? 0 : cents(c, "gift_money") * o.amount;
        if (u != null && gift > 0) {
            st.move(u, "get", gift, "购买" + s(c, "coupon_title") + "返现", o);
            st.message(u, null, 1, "返现通知", "您购买的" + s(c, "coupon_title") + "已返现" + money(gift) + "元抵用金。", "");
        }
    }

    // ---- quick pay

    /** 14002: a bill a store issued; the first member to scan it owns it. Cash cards for that store come along. */
    static Object quickPay(Req r) throws ApiError {
        User u = r.user();
        Order o = st.orders.get(r.s("order_num"));
        if (o == null || !o.quick || o.deleted || (o.userId != 0 && o.userId != u.id)) throw new ApiError(-60001);
        if (o.paid()) throw new ApiError(-60002, "订单已支付");
        if (o.userId == 0) {
            o.userId = u.id;
            o.time = now();
        }
        List<Object> cards = new ArrayList<>();
        for (Order p : mine(u)) {
            Map<String, Object> c = st.couponById.get(p.couponId);
            if (c == null || i(c, "xianjinka") != 1 || p.companyId != o.companyId || !p.paid() || p.refunded) continue;
            for (Code code : p.codes)
                if (code.used == 0)
                    cards.add(map("coupon_type", i(c, "coupon_type"), "coupon_num", code.num, "order_num", p.num,
                            "company_name", store(p), "lat", s(st.storeOf(c), "lat"), "lng", s(st.storeOf(c), "lng"),
                            "end", s(c, "end"), "use_time", "0", "coupon_price", money(cents(c, "coupon_price")),
                            "coupon_money", money(cents(c, "coupon_money")), "coupon_title", s(c, "coupon_title"),
                            "coupon_img", img(s(c, "coupon_img")), "coupon_img_thumb", img(s(c, "coupon_img"))));
        }
        return map("company_id", o.companyId, "order_num", o.num, "money", money(o.due()), "company_name", store(o),
                "order_time", o.time, "xianjinka", cards);
    }

    /** 14003: cash cards (coupon_num, one or a list) take their value off the bill. */
    static Object useCards(Req r) throws ApiError {
        User u = r.user();
        Order o = own(u, r.s("order_num"));
        if (!o.quick || o.paid()) throw new ApiError(-60002);
        for (String num : r.s("coupon_num").split("[^0-9A-Za-z]+")) {
            if (num.isEmpty()) continue;
            Code card = null;
            long value = 0;
            for (Order p : mine(u)) {
                Map<String, Object> c = st.couponById.get(p.couponId);
                if (c == null || i(c, "xianjinka") != 1 || p.companyId != o.companyId || !p.paid() || p.refunded) continue;
                for (Code code : p.codes)
                    if (code.num.equals(num) && code.used == 0) {
                        card = code;
                        value = cents(c, "coupon_money");
                    }
            }
            if (card == null) throw new ApiError(-40001);
            card.used = now();
            o.cardUsed = Math.min(o.money - o.balanceUsed, o.cardUsed + value);
        }
        if (o.due() <= 0) pay(o, "0");
        return map("pay_money", money(o.due()));
    }

    // ---- pay services' order packages

    /** 300001: the package the WeChat app pays with, signed for this order. */
    static Object wxPackage(Req r) throws ApiError {
        Order o = payable(r);
        String stamp = String.valueOf(now());
        Map<String, String> p = new TreeMap<>();
        p.put("appid", WX_APPID);
        p.put("partnerid", WX_PARTNER);
        // The prepay id is made up locally from the current time and the order number's MD5,
        // whereas with WeChat Pay the prepay id is issued by WeChat's unified order call.
        p.put("prepayid", "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + md5(o.num).substring(0, 10));
        p.put("noncestr", md5(o.num + stamp + st.rnd.nextInt()));
        p.put("timestamp", stamp);
        p.put("package", "Sign=WXPay");
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) b.append(e.getKey()).append('=').append(e.getValue()).append('&');
        String sign = md5(b.append("key=").append(WX_KEY).toString()).toUpperCase();
        o.tradeNo = p.get("prepayid");
        return map("appid", p.get("appid"), "noncestr", p.get("noncestr"), "prepayid", p.get("prepayid"), "timestamp", stamp,
                "partnerid", p.get("partnerid"), "sign", sign, "package_value", p.get("package"));
    }

    /** 200001: the UnionPay transaction number for this order. */
    static Object unionTn(Req r) throws ApiError {
        Order o = payable(r);
        // The transaction number is built locally from the current time and the zero-padded order
        // id, whereas with UnionPay the tn is issued by UnionPay's server when the merchant
        // submits the order.
        o.tradeNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%07d", o.id);
        return map("tn", o.tradeNo);
    }

    private static Order payable(Req r) throws ApiError {
        Order o = own(r.user(), r.s("order_num"));
        if (o.paid() || o.due() <= 0) throw new ApiError(-60002);
        return o;
    }

    private static String md5(String s) {
        try {
            byte[] h = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, h));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- coupon money

    /** 10014: the coupon money history, newest first. */
    static Object history(Req r) throws ApiError {
        List<Object> out = new ArrayList<>();
        List<Ledger> rows = r.user().ledger;
        for (int k = rows.size() - 1; k >= 0; k--) {
            Ledger l = rows.get(k);
            out.add(map("show_name", l.name, "money", money(l.money), "type", l.type, "time", time(l.time)));
        }
        return AppServer.page(out, r);
    }

    /** 10011: the same rows in the older shape (E_CashVoucherHistory). */
    static Object cashHistory(Req r) throws ApiError {
        User u = r.user();
        List<Object> out = new ArrayList<>();
        for (int k = u.ledger.size() - 1; k >= 0; k--) {
            Ledger l = u.ledger.get(k);
            out.add(map("id", l.id, "company_id", l.companyId, "company_name", l.companyName.isEmpty() ? l.name : l.companyName,
                    "coupon_money", money("get".equals(l.type) ? l.money : -l.money), "left_money", money(l.left),
                    "user_id", u.id, "order_id", l.orderId, "log_time", time(l.time)));
        }
        return AppServer.page(out, r);
    }

    /** 10012: the member's bought coupons (paid orders), E_CouponInfo with order_num. */
    static Object myCoupons(Req r) throws ApiError {
        List<Object> out = new ArrayList<>();
        for (Order o : mine(r.user())) {
            Map<String, Object> c = st.couponById.get(o.couponId);
            if (c == null || !o.paid() || o.refunded) continue;
            Map<String, Object> s = st.storeById.get(o.companyId);
            out.add(map("address", s(s, "address"), "begin", s(c, "begin"), "end", s(c, "end"), "company_id", o.companyId,
                    "company_name", s(s, "company_name"), "coupon_id", o.couponId, "id", o.couponId, "coupon_img", img(s(c, "coupon_img")),
                    "coupon_img_thumb", img(s(c, "coupon_img")), "coupon_money", money(o.unit), "gift_money", money(cents(c, "gift_money")),
                    "coupon_num", codes(o), "coupon_price", money(cents(c, "coupon_price")), "coupon_title", s(c, "coupon_title"),
                    "coupon_type", i(c, "coupon_type"), "lat", s(s, "lat"), "lng", s(s, "lng"), "status", status(o),
                    "telephone", s(s, "telephone"), "use_rules", enc(s(c, "use_rules")), "order_num", o.num, "juli", 0));
        }
        return AppServer.page(out, r);
    }

    /** 10022: moves coupon money to another member (by id, or by phone); both rows and a message. */
    static Object present(Req r) throws ApiError {
        User u = r.user();
        long money = r.cents("money");
        int id = r.i("send_user_id", 0);
        User to = id > 0 ? st.users.get(id) : st.byPhone.get(r.s("send_user_phone"));
        if (money <= 0) throw new ApiError(-99001);
        if (to == null) throw new ApiError(-10003);
        if (to == u) throw new ApiError(-99001, "不能赠送给自己");
        if (money > u.balance) throw new ApiError(-50001);
        st.move(u, "send", money, "赠送给" + to.name, null);
        st.move(to, "get", money, u.name + "赠送", null);
        st.message(to, u, 3, "收到抵用金", u.name + " 赠送给您" + money(money) + "元抵用金", "");
        return map("left_coupon_money", money(u.balance));
    }

    // ---- helpers

    /** The member's orders still shown, newest first. */
    private static List<Order> mine(User u) {
        List<Order> out = new ArrayList<>();
        for (Order o : st.orders.values()) if (o.userId == u.id && !o.deleted) out.add(0, o);
        return out;
    }

    private static Order own(User u, String num) throws ApiError {
        Order o = st.orders.get(num);
        if (o == null || o.deleted || o.userId != u.id) throw new ApiError(-60001);
        return o;
    }

    /** 1 unpaid, 2 paid, 3 used, 4 refunded (the list's state numbers). */
    private static int state(Order o) {
        if (o.refunded) return 4;
        if (!o.paid()) return 1;
        return o.used() ? 3 : 2;
    }

    /** The coupon status: 0 not used, 1 used, 2 expired, 3 unpaid, 4 refunded. */
    private static String status(Order o) {
        if (o.refunded) return "4";
        if (!o.paid()) return "3";
        if (o.used()) return "1";
        Map<String, Object> c = st.couponById.get(o.couponId);
        return c != null && unix(s(c, "end")) < now() ? "2" : "0";
    }

    private static String codes(Order o) {
        List<String> nums = new ArrayList<>();
        for (Code c : o.codes) nums.add(c.num);
        return String.join(",", nums);
    }

    private static String store(Order o) {
        Map<String, Object> s = st.storeById.get(o.companyId);
        return s == null ? "" : s(s, "company_name");
    }
}
