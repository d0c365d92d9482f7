/*
 * Tests the messages screen against the test server. openMessages() walks from home through the Me
 * tab into MyMessageActivity and stores it in the messages field. list(), count(), row() and
 * titleColor() all read that field, so openMessages() must run first in each test. server() asks
 * the server directly through the app's own R_Message request, so the tests can check what the
 * server holds apart from what the screen shows. One test reads a message and deletes another by
 * swiping; the other makes gift messages to check paging and a delete the server refuses.
 */
package com.garbera.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Nav.text;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbera.entityjson.E_MyMessage;
import com.garbera.request.R_Coupon;
import com.garbera.request.R_Message;
import com.garbera.tech.MainActivity;
import com.garbera.tech.R;
import com.network.common.EntityBase;
import com.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import testutil.AppStart;
import testutil.AppTest;
import testutil.Call;
import testutil.Nav;
import testutil.Touch;
import testutil.Wait;

/** J26: my messages (F_Me): the list, reading one (marked read, its details), deleting one by swiping its row. */
public class MyMessageJobTest extends AppTest {

    private static final String A = "13500000001", B = "13500000002";
    /**
     * Title text colours expected for unread and read rows, parsed to ARGB ints so they compare
     * directly with getCurrentTextColor().
     */
    private static final int UNREAD = Color.parseColor("#3E3E3E"), READ = Color.parseColor("#CAC8C9");

    /**
     * Set by openMessages(). Every row helper below reads it.
     */
    private MyMessageActivity messages;

    private ActivityController<MyMessageActivity> openMessages() {
        MainActivity main = Nav.home();
        main.findViewById(R.id.ll_mmenu_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_me_message).performClick();
        ActivityController<MyMessageActivity> c = AppStart.next(main, MyMessageActivity.class);
        messages = c.get();
        assertEquals("我的消息", text(messages, R.id.tv_title));
        return c;
    }

    private PullToRefreshListView list() {
        return messages.findViewById(R.id.ptlv_list);
    }

    private int count() {
        // Counts the adapter's rows, including ones not yet laid out on screen.
        return Touch.rows(list()).getCount();
    }

    private View row(int i) {
        return Touch.row(list(), i);
    }

    private int titleColor(int i) {
        // The title colour of row i is the only sign the test uses for its read state.
        return ((TextView) row(i).findViewById(R.id.tv_m_title)).getCurrentTextColor();
    }

    /** The member's messages as the app's list call returns them: read "0" unread, "1" read, "2" all. */
    private static List<?> server(String read) {
        // Requests page 1 with room for 50 messages, so one call covers every message these tests
        // create.
        EntityBase r = (EntityBase) Call.reply(h -> new R_Message(app(), h).getMessageList(1, 50, read));
        // A reply without a list object means no messages of that kind. It counts as an empty list
        // rather than failing the cast.
        return r.list.obj == null ? List.of() : (List<?>) r.list.obj;
    }

    @Test
    public void readAMessageThenDeleteOne() {
        login(A);
        ActivityController<MyMessageActivity> c = openMessages();
        // A new member starts with two messages, and the welcome-money one comes first.
        Wait.until(() -> count() == 2);
        assertEquals("新人礼金到账|注册赠送的100元抵用金已存入您的账户,购券时可直接抵扣。",
                text(row(0), R.id.tv_m_title) + "|" + text(row(0), R.id.tv_context));
        assertEquals("欢迎加入", text(row(1), R.id.tv_m_title));
        // Before it is read, the second message's title has the unread colour.
        assertEquals(UNREAD, titleColor(1));

        // tap the second: it is marked read and its details open
        list().getRefreshableView().performItemClick(row(1), 2, 0);
        // Pauses the list while the details are on top, so the resume() below plays the return and
        // reloads the list.
        c.pause();
        Activity detail = AppStart.next(messages, MyMessageDetailActivity.class).get();
        assertEquals("欢迎加入|系统消息", Nav.texts(detail, R.id.tv_m_title, R.id.tv_user_name));
        assertTrue(text(detail, R.id.tv_context).startsWith("欢迎您注册成为会员"));
        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.ll_images)).getChildCount());
        // The read mark reaches the server in the background. The test therefore polls until the
        // read filter "1" returns exactly this one message.
        Wait.until(() -> server("1").size() == 1);
        assertEquals("欢迎加入", ((E_MyMessage) server("1").get(0)).title);

        // back on the list: reloaded, the read one greyed
        c.resume();
        // The reload after resuming must finish before the colours are compared, or the old rows
        // would be read.
        Wait.until(() -> !Touch.loading(list()));
        assertEquals(READ, titleColor(1));
        assertEquals(UNREAD, titleColor(0));

        // swipe the first open and delete it
        View del = row(0).findViewById(R.id.ll_del);
        // The delete view is fetched before the swipe because it belongs to the same row. The
        // swipe is what makes it visible.
        Touch.swipeLeft(row(0).findViewById(R.id.sp_scroll_del));
        assertEquals(View.VISIBLE, del.getVisibility());
        del.performClick();
        Wait.until(() -> count() == 1);
        assertEquals("欢迎加入", text(row(0), R.id.tv_m_title));
        // Filter "2" lists every message, and the server now holds only one.
        assertEquals(1, server("2").size());
    }

    /** Messages come 12 a page; deleting one already gone is refused and its row stays. */
    @Test
    public void messagesPageAndARefusedDelete() {
        login(A);
        login(B);
        // B gives A eleven coupons worth 1 to 11 yuan, each of which leaves a message for A. With
        // A's two starting messages that makes 13.
        for (int i = 1; i <= 11; i++) {
            // Copies the loop counter into an effectively final local, because the lambda cannot
            // capture i itself.
            int yuan = i;
            Call.reply(h -> new R_Coupon(app(), h).presentCouponToFriend(yuan, -1, A));
        }
        login(A);
        openMessages();
        // The first page holds 12 of the 13 messages, newest first, so row 0 is the 11-yuan gift.
        Wait.until(() -> count() == 12);
        assertEquals("收到抵用金|" + B + " 赠送给您11.00元抵用金", text(row(0), R.id.tv_m_title) + "|" + text(row(0), R.id.tv_context));
        Touch.pullUp(list());
        // The second page adds the one message left, the oldest, which is the welcome message at
        // index 12.
        Wait.until(() -> count() == 13);
        assertEquals("欢迎加入", ((E_MyMessage) Touch.rows(list()).getItem(12)).title);
        Touch.pullUp(list());
        // A third pull still starts a load. The load ends without new rows, leaving 13.
        assertTrue(Touch.loading(list()));
        Wait.until(() -> !Touch.loading(list()));
        assertEquals(13, count());
        Touch.pullDown(list());
        // Pulling down reloads from page 1, so the list drops back to one page of 12.
        Wait.until(() -> count() == 12);

        // deleted meanwhile (elsewhere): the delete is refused, the row stays
        E_MyMessage first = (E_MyMessage) Touch.rows(list()).getItem(0);
        // Deletes the first message directly on the server, so the screen's own delete of it comes
        // after it is gone.
        Call.reply(h -> new R_Message(app(), h).delMessage(first.messtime, "[\"" + first.messuuid + "\"]"));
        Touch.swipeLeft(row(0).findViewById(R.id.sp_scroll_del));
        row(0).findViewById(R.id.ll_del).performClick();
        Wait.until(() -> "删除失败！".equals(ShadowToast.getTextOfLatestToast()));
        // The refused delete leaves the row on screen. The server holds 12, which is the 13 made
        // minus the one deleted directly.
        assertEquals(12, count());
        assertEquals(12, server("2").size());
    }
}
