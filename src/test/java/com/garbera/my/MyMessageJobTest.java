package com.garbera.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garbera.entityjson.E_MyMessage;
import com.garbera.request.R_Coupon;
import com.garbera.request.R_Message;
import com.garbera.tech.MainActivity;
import com.garbera.tech.R;
import com.network.common.EntityBase;
import com.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import testutil.AppTest;
import testutil.Call;
import testutil.Touch;
import testutil.Wait;

/** J26: my messages (F_Me): the list, reading one (marked read, its details), deleting one by swiping its row. */
public class MyMessageJobTest extends AppTest {

    private static final String A = "13500000001", B = "13500000002";

    private MyMessageActivity messages;

    private ActivityController<MyMessageActivity> openMessages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        main.findViewById(R.id.ll_mmenu_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_me_message).performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(MyMessageActivity.class.getName(), i.getComponent().getClassName());
        ActivityController<MyMessageActivity> c = Robolectric.buildActivity(MyMessageActivity.class, i).setup();
        messages = c.get();
        assertEquals("我的消息", ((TextView) messages.findViewById(R.id.tv_title)).getText().toString());
        return c;
    }

    private PullToRefreshListView ptr() {
        return messages.findViewById(R.id.ptlv_list);
    }

    private ListAdapter adapter() {
        return ((HeaderViewListAdapter) ptr().getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    private View row(int i) {
        ListView list = ptr().getRefreshableView();
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(i + 1 - list.getFirstVisiblePosition());
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The member's messages as the app's list call returns them: read "0" unread, "1" read, "2" all. */
    private static List<?> server(String read) {
        EntityBase r = (EntityBase) Call.reply(h -> new R_Message(app(), h).getMessageList(1, 50, read));
        return r.list.obj == null ? List.of() : (List<?>) r.list.obj;
    }

    @Test
    public void readAMessageThenDeleteOne() {
        login(A);
        ActivityController<MyMessageActivity> c = openMessages();
        Wait.until(() -> adapter().getCount() == 2);
        assertEquals("新人礼金到账", text(row(0), R.id.tv_m_title));
        assertEquals("注册赠送的100元抵用金已存入您的账户,购券时可直接抵扣。", text(row(0), R.id.tv_context));
        assertEquals("欢迎加入", text(row(1), R.id.tv_m_title));
        assertEquals(Color.parseColor("#3E3E3E"), ((TextView) row(1).findViewById(R.id.tv_m_title)).getCurrentTextColor());

        // tap the second: it is marked read and its details open
        ListView list = ptr().getRefreshableView();
        list.performItemClick(row(1), 2, 0);
        c.pause();
        Intent i = shadowOf(messages).getNextStartedActivity();
        assertEquals(MyMessageDetailActivity.class.getName(), i.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(MyMessageDetailActivity.class, i).setup().get();
        assertEquals("欢迎加入", text(detail.getWindow().getDecorView(), R.id.tv_m_title));
        assertEquals("系统消息", text(detail.getWindow().getDecorView(), R.id.tv_user_name));
        assertTrue(text(detail.getWindow().getDecorView(), R.id.tv_context).startsWith("欢迎您注册成为会员"));
        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.ll_images)).getChildCount());
        Wait.until(() -> server("1").size() == 1);
        assertEquals("欢迎加入", ((E_MyMessage) server("1").get(0)).title);

        // back on the list: reloaded, the read one greyed
        c.resume();
        Wait.until(() -> !ptr().getChildAt(0).isShown());
        assertEquals(Color.parseColor("#CAC8C9"), ((TextView) row(1).findViewById(R.id.tv_m_title)).getCurrentTextColor());
        assertEquals(Color.parseColor("#3E3E3E"), ((TextView) row(0).findViewById(R.id.tv_m_title)).getCurrentTextColor());

        // swipe the first open and delete it
        View del = row(0).findViewById(R.id.ll_del);
        Touch.swipeLeft(row(0).findViewById(R.id.sp_scroll_del));
        assertEquals(View.VISIBLE, del.getVisibility());
        del.performClick();
        Wait.until(() -> adapter().getCount() == 1);
        assertEquals("欢迎加入", text(row(0), R.id.tv_m_title));
        assertEquals(1, server("2").size());
    }

    /** Messages come 12 a page; deleting one already gone is refused and its row stays. */
    @Test
    public void messagesPageAndARefusedDelete() {
        login(A);
        login(B);
        for (int i = 1; i <= 11; i++) {
            int yuan = i;
            Call.reply(h -> new R_Coupon(app(), h).presentCouponToFriend(yuan, -1, A));
        }
        login(A);
        openMessages();
        Wait.until(() -> adapter().getCount() == 12);
        assertEquals("收到抵用金", text(row(0), R.id.tv_m_title));
        assertEquals("用户0002 赠送给您11.00元抵用金", text(row(0), R.id.tv_context));
        Touch.pullUp(ptr());
        Wait.until(() -> adapter().getCount() == 13);
        assertEquals("欢迎加入", ((E_MyMessage) adapter().getItem(12)).title);
        Touch.pullUp(ptr());
        Wait.until(() -> !ptr().getChildAt(2).isShown());
        assertEquals(13, adapter().getCount());
        Touch.pullDown(ptr());
        Wait.until(() -> adapter().getCount() == 12);

        E_MyMessage first = (E_MyMessage) adapter().getItem(0);
        Call.reply(h -> new R_Message(app(), h).delMessage(first.messtime, "[\"" + first.messuuid + "\"]"));
        Touch.swipeLeft(row(0).findViewById(R.id.sp_scroll_del));
        row(0).findViewById(R.id.ll_del).performClick();
        Wait.until(() -> "删除失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, adapter().getCount());
        assertEquals(12, server("2").size());
    }
}
