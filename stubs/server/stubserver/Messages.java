// Stand-in for the app server's message calls (part of the app-server replacement, see AppServer):
// each member's messages (welcome messages, friend and coupon-money notices, cash-back notices),
// listed by read state, marked read, deleted.
package stubserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.AppServer.Api;
import stubserver.AppServer.ApiError;
import stubserver.AppServer.Req;
import stubserver.State.Msg;
import stubserver.State.User;

import static stubserver.AppServer.map;

final class Messages {

    private Messages() {
    }

    static void routes(Map<String, Api> m) {
        m.put("user/get_message_list", Messages::list);
        m.put("user/set_message_read", Messages::read);
        m.put("user/del_message", Messages::delete);
    }

    /** 19001: read "0" unread only, "1" read only, anything else all; newest first. */
    static Object list(Req r) throws ApiError {
        User u = r.user();
        String read = r.s("read");
        List<Object> out = new ArrayList<>();
        for (int k = u.msgs.size() - 1; k >= 0; k--) {
            Msg m = u.msgs.get(k);
            if ("0".equals(read) && m.read || "1".equals(read) && !m.read) continue;
            out.add(map("messuuid", m.uuid, "user_id", u.id, "from_user_id", m.from, "from_user_group", m.group,
                    "msg_type", m.type, "read", m.read ? "1" : "0", "title", m.title, "content", m.content, "image", m.image,
                    "messtime", String.valueOf(m.time), "user_name", m.fromName, "head_pic", m.fromHead));
        }
        return AppServer.page(out, r);
    }

    /** 19002: messuuid is one ID or a JSON array of them. */
    static Object read(Req r) throws ApiError {
        User u = r.user();
        Set<Integer> ids = ids(r);
        int n = 0;
        for (Msg m : u.msgs)
            if (ids.contains(m.uuid) && !m.read) {
                m.read = true;
                n++;
            }
        return map("count", n);
    }

    /** 19003 */
    static Object delete(Req r) throws ApiError {
        User u = r.user();
        Set<Integer> ids = ids(r);
        int n = 0;
        for (Iterator<Msg> it = u.msgs.iterator(); it.hasNext(); )
            if (ids.contains(it.next().uuid)) {
                it.remove();
                n++;
            }
        if (n == 0) throw new ApiError(-99001, "消息不存在");
        return map("count", n);
    }

    private static Set<Integer> ids(Req r) {
        Set<Integer> ids = new HashSet<>();
        for (String s : r.s("messuuid").split("\\D+")) if (!s.isEmpty()) ids.add(Integer.parseInt(s));
        return ids;
    }
}
