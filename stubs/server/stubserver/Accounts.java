// Stand-in for the app server's account calls (part of the app-server replacement, see AppServer):
// SMS codes, registration, log-in and tokens, passwords, member details and profile, friends.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.AppServer.Api;
import stubserver.AppServer.ApiError;
import stubserver.AppServer.Req;
import stubserver.AppServer.Root;
import stubserver.State.User;

import static stubserver.AppServer.map;
import static stubserver.AppServer.phone;
import static stubserver.AppServer.st;

final class Accounts {

    private static final String CLIENT_KEY = "YOUR_CLIENT_KEY";

    private Accounts() {
    }

    static void routes(Map<String, Api> m) {
        m.put("user/set_user_reg_code", Accounts::sendCode);
        m.put("user/chk_user_exist", Accounts::exists);
        m.put("user/login", Accounts::login);
        m.put("user/quick_login", Accounts::quickLogin);
        m.put("user/reg", Accounts::register);
        m.put("user/set_new_password", Accounts::resetPassword);
        m.put("user/set_password", Accounts::changePassword);
        m.put("member/set_user_baseinfo", Accounts::saveInfo);
        m.put("member/get_member_detail", Accounts::detail);
        m.put("member/set_user_like_user", Accounts::likeUser);
        m.put("member/get_fans_list", Accounts::fans);
    }

    /** 201: "sends" a code; the SMS gateway is not rebuilt, so the code goes to the log. */
    static Object sendCode(Req r) throws ApiError {
        String phone = r.s("phone");
        if (!phone(phone)) throw new ApiError(-10001);
        State.Sms s = new State.Sms();
        s.code = String.format("%06d", st.rnd.nextInt(1000000));
        st.sms.put(phone, s);
        System.out.println("[stubserver] SMS to " + phone + ": 验证码 " + s.code);
        return "验证码已发送";
    }

    /** 20121 */
    static Object exists(Req r) throws ApiError {
        clientKey(r);
        return map("user_exist", st.byPhone.containsKey(r.s("phone")) ? 1 : 0);
    }

    /** 100 */
    static Object login(Req r) throws ApiError {
        clientKey(r);
        User u = st.byPhone.get(r.s("user_account"));
        if (u == null) throw new ApiError(-10003);
        if (u.password.isEmpty() || !u.password.equals(r.s("user_pwd"))) throw new ApiError(-10005);
        return logged(u, st.newToken(u), "登录成功");
    }

    /** 100: log in with an SMS code; a new phone gets an account. */
    static Object quickLogin(Req r) throws ApiError {
        clientKey(r);
        String phone = r.s("phone");
        if (!phone(phone)) throw new ApiError(-10001);
        code(phone, r.s("code"));
        User u = st.byPhone.get(phone);
        if (u == null) u = st.newUser(phone);
        return logged(u, st.newToken(u), "登录成功");
    }

    /** 200 */
    static Object register(Req r) throws ApiError {
        clientKey(r);
        String phone = r.s("user_account");
        if (!phone(phone)) throw new ApiError(-10001);
        if (st.byPhone.containsKey(phone)) throw new ApiError(-10002);
        if (r.s("user_pwd").isEmpty()) throw new ApiError(-99001);
        code(phone, r.s("code"));
        User u = st.newUser(phone);
        u.password = r.s("user_pwd");
        if (st.storeById.containsKey(r.i("company_id", 0))) u.stores.add(r.i("company_id", 0));
        return logged(u, st.newToken(u), "注册成功");
    }

    /** 16000: forgotten password, reset with an SMS code; logs in. */
    static Object resetPassword(Req r) throws ApiError {
        clientKey(r);
        String phone = r.s("phone");
        User u = st.byPhone.get(phone);
        if (u == null) throw new ApiError(-10003);
        if (r.s("newpsw").isEmpty()) throw new ApiError(-99001);
        code(phone, r.s("code"));
        u.password = r.s("newpsw");
        return logged(u, st.newToken(u), "密码重置成功");
    }

    /** 15000 */
    static Object changePassword(Req r) throws ApiError {
        User u = r.user();
        if (!u.password.equals(r.s("password"))) throw new ApiError(-10005);
        if (r.s("new_password").isEmpty()) throw new ApiError(-99001);
        u.password = r.s("new_password");
        return logged(u, r.s("token"), "密码修改成功");
    }

    /** 2010: the fields sent replace the stored ones. */
    static Object saveInfo(Req r) throws ApiError {
        User u = r.user();
        if (r.has("user_name")) u.name = r.s("user_name");
        if (r.p.containsKey("sex")) u.sex = r.s("sex");
        if (r.p.containsKey("province")) u.province = r.s("province");
        if (r.p.containsKey("city")) u.city = r.s("city");
        if (r.has("telephone")) u.telephone = r.s("telephone");
        if (r.p.containsKey("birth")) u.birth = r.s("birth");
        if (r.p.containsKey("head_pic")) u.headPic = r.s("head_pic");
        return "保存成功";
    }

    /** 210 (own details) and 13011 (another member's). */
    static Object detail(Req r) throws ApiError {
        User me = r.user();
        int id = r.i("user_id", 0);
        User u = id > 0 ? st.users.get(id) : me;
        if (u == null) throw new ApiError(-10003);
        return member(u);
    }

    /** 17000: by user_id adds or removes that friend; by phone only adds. */
    static Object likeUser(Req r) throws ApiError {
        User me = r.user();
        int id = r.i("user_id", 0);
        User u = id > 0 ? st.users.get(id) : st.byPhone.get(r.s("phone"));
        if (u == null) throw new ApiError(-10003);
        if (u == me) throw new ApiError(-99001, "不能添加自己为好友");
        if (me.friends.contains(u.id)) {
            if (id <= 0) throw new ApiError(-10002, "已经是好友");
            me.friends.remove(u.id);
            return "已删除好友";
        }
        me.friends.add(u.id);
        st.message(u, me, 3, "好友提醒", me.name + " 添加您为好友", "");
        return "添加成功";
    }

    /** 13000: the friends list; 13001 (company_id, always_follow): follow a store. */
    static Object fans(Req r) throws ApiError {
        User me = r.user();
        if (r.has("company_id")) {
            int company = r.i("company_id", 0);
            if (!st.storeById.containsKey(company)) throw new ApiError(-99001, "商家不存在");
            me.stores.add(company);
            return "关注成功";
        }
        List<Object> all = new ArrayList<>();
        for (int id : me.friends) all.add(member(st.users.get(id)));
        return AppServer.page(all, r);
    }

    static Map<String, Object> member(User u) {
        return map("user_id", u.id, "head_pic", u.headPic, "user_name", u.name, "telephone", u.telephone,
                "introduction", u.intro, "province", u.province, "city", u.city, "sex", u.sex, "area", u.area,
                "birth", u.birth, "hair_image", "", "open_id", u.openId);
    }

    /** E_Login: its fields at the root. */
    private static Root logged(User u, String token, String info) {
        Root m = new Root();
        m.put("status", 1);
        m.put("info", info);
        m.put("token", token);
        m.put("user_name", u.name);
        m.put("phone", u.phone);
        m.put("user_id", u.id);
        m.put("open_id", u.openId);
        return m;
    }

    private static void code(String phone, String code) throws ApiError {
        State.Sms s = st.sms.get(phone);
        if (s == null || s.used || !s.code.equals(code)) throw new ApiError(-10007);
        s.used = true;
    }

    private static void clientKey(Req r) throws ApiError {
        if (!CLIENT_KEY.equals(r.s("client_key"))) throw new ApiError(-99002);
    }
}
