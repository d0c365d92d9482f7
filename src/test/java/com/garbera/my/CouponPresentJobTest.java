package com.garbera.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garbera.tech.AddMemberActivity;
import com.garbera.tech.MainActivity;
import com.garbera.tech.R;
import com.garbera.zxing.qrcode.ScanQRcodeActivity;
import com.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import testutil.AppTest;
import testutil.Touch;
import testutil.Wait;

/** J23: presenting coupon money to a friend (picked from the list, or by phone number), adding a friend by phone. */
public class CouponPresentJobTest extends AppTest {

    private static final String A = "13900000001", B = "13900000002";

    private MainActivity main;

    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> c) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        EditText e = a.findViewById(id);
        e.requestFocus();
        e.setText(s);
    }

    private static void toast(String s) {
        assertEquals(s, ShadowToast.getTextOfLatestToast());
    }

    private static ListAdapter rows(PullToRefreshListView v) {
        return ((HeaderViewListAdapter) v.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    private void vouchersTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        main.findViewById(R.id.ll_mmenu_cash_voucher).performClick();
    }

    /** The present screen, opened from the vouchers tab once its balance is there. */
    private ActivityController<CouponPresentActivity> presentScreen() {
        vouchersTab();
        balance("100.0");
        main.findViewById(R.id.ll_prensent).performClick();
        return next(main, CouponPresentActivity.class);
    }

    private void balance(String money) {
        Wait.until(() -> money.equals(text(main, R.id.tv_money)));
    }

    private String history(int row, int id) {
        PullToRefreshListView v = main.findViewById(R.id.ptlv_list);
        return ((TextView) rows(v).getView(row, null, v.getRefreshableView()).findViewById(id)).getText().toString();
    }

    /** A adds B by phone from the present screen, picks B, presents 30: A has 70 left, B 130. */
    @Test
    public void presentMovesMoneyToAFriend() {
        login(B);
        login(A);
        ActivityController<CouponPresentActivity> pc = presentScreen();
        CouponPresentActivity present = pc.get();
        PullToRefreshListView fans = present.findViewById(R.id.fans_listView);

        Touch.tap(present, "添加");
        pc.pause();
        AddMemberActivity add = next(present, AddMemberActivity.class).get();
        type(add, R.id.et_userNum, B);
        add.findViewById(R.id.btn_addmember).performClick();
        Wait.until(add::isFinishing);
        toast("添加成功.");

        pc.resume();
        Wait.until(() -> rows(fans).getCount() == 1);
        ListView list = fans.getRefreshableView();
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(1), 1, 0);
        CouponPresentToActivity to = next(present, CouponPresentToActivity.class).get();
        assertEquals("￥100.0", text(to, R.id.tv_price));
        assertEquals("用户0002", text(to, R.id.textView1));
        assertEquals(B, text(to, R.id.textView3));

        type(to, R.id.et_present_price, "30");
        to.findViewById(R.id.btn_present).performClick();
        Wait.until(to::isFinishing);
        CouponPresenToDoneActivity done = next(to, CouponPresenToDoneActivity.class).get();
        assertEquals("转送成功.", text(done, R.id.tv_status));
        assertEquals("已向\"用户0002\"转送了30.0元美渠券.", text(done, R.id.tv_name));

        // both members see it on their vouchers tab
        main.findViewById(R.id.ll_mmenu_me).performClick();
        main.findViewById(R.id.ll_mmenu_cash_voucher).performClick();
        balance("70.0");
        Wait.until(() -> history(0, R.id.tv_name).equals("赠送给用户0002"));
        assertEquals("赠送:", history(0, R.id.tv_money_lab));
        assertEquals("30.0元", history(0, R.id.tv_money));
        login(B);
        vouchersTab();
        balance("130.0");
        Wait.until(() -> history(0, R.id.tv_name).equals("用户0001赠送"));
        assertEquals("获得:", history(0, R.id.tv_money_lab));
    }

    /** By phone number (TelActivity), the amount checks, a present the server refuses, and the result page. */
    @Test
    public void presentByPhoneChecksTheAmount() {
        login(B);
        login(A);
        CouponPresentActivity present = presentScreen().get();
        present.findViewById(R.id.r_tel).performClick();
        TelActivity tel = next(present, TelActivity.class).get();
        tel.findViewById(R.id.btn_next).performClick();
        toast("请输入好友的手机号码.");
        type(tel, R.id.et_telnumber, "12345");
        tel.findViewById(R.id.btn_next).performClick();
        toast("手机号码格式不正确,请重新输入.");
        assertNull(shadowOf(tel).getNextStartedActivity());
        type(tel, R.id.et_telnumber, B);
        tel.findViewById(R.id.btn_next).performClick();
        CouponPresentToActivity to = next(tel, CouponPresentToActivity.class).get();
        assertEquals(B, text(to, R.id.textView1));

        View send = to.findViewById(R.id.btn_present);
        send.performClick();
        toast("请输入赠送金额.");
        type(to, R.id.et_present_price, "0");
        send.performClick();
        toast("赠送金额必须大于0.");
        type(to, R.id.et_present_price, "100.01");
        send.performClick();
        toast("美渠券不足,请重新输入.");
        assertNull(shadowOf(to).getNextStartedActivity());
        type(to, R.id.et_present_price, "20.5");
        send.performClick();
        assertFalse(send.isEnabled());
        Wait.until(to::isFinishing);
        CouponPresenToDoneActivity done = next(to, CouponPresenToDoneActivity.class).get();
        assertEquals("已向\"" + B + "\"转送了20.5元美渠券.", text(done, R.id.tv_name));
        assertTrue(done.findViewById(R.id.btn_check_details).isEnabled());
        Touch.tap(done, "再次转送");
        assertEquals(79.5, shadowOf(done).getNextStartedActivity().getDoubleExtra("CouponMoney", 0), 0);

        // a phone no member has: the server refuses, the result page says so and keeps the balance
        type(tel, R.id.et_telnumber, "13900000009");
        tel.findViewById(R.id.btn_next).performClick();
        to = next(tel, CouponPresentToActivity.class).get();
        type(to, R.id.et_present_price, "10");
        to.findViewById(R.id.btn_present).performClick();
        Wait.until(to::isFinishing);
        done = next(to, CouponPresenToDoneActivity.class).get();
        assertEquals("转送失败.", text(done, R.id.tv_status));
        assertEquals("您向\"13900000009\"转送的10.0元美渠券转送失败,请重试.", text(done, R.id.tv_name));
        assertFalse(done.findViewById(R.id.btn_check_details).isEnabled());
        Touch.tap(done, "分享给好友");
        Intent share = shadowOf(done).getNextStartedActivity();
        assertEquals(Shareactivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getStringExtra("ShareText").startsWith("亲，我刚刚给你转了10.0的美渠券红包哦"));
        Touch.tap(done, "再次转送");
        assertEquals(100.0, shadowOf(done).getNextStartedActivity().getDoubleExtra("CouponMoney", 0), 0);
    }

    /** Adding a friend by phone: the input checks, a phone no member has, a friend added twice; the friends list refreshes. */
    @Test
    public void addFriendChecksAndFriendsListRefresh() {
        login(B);
        login(A);
        CouponPresentActivity present = presentScreen().get();
        Touch.tap(present, "添加");
        AddMemberActivity add = next(present, AddMemberActivity.class).get();
        View button = add.findViewById(R.id.btn_addmember);
        assertFalse(button.isEnabled());
        type(add, R.id.et_userNum, "1234");
        assertTrue(button.isEnabled());
        button.performClick();
        toast("请输入有效的手机号.");
        type(add, R.id.et_userNum, "13900000009");
        button.performClick();
        Wait.until(() -> "手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        type(add, R.id.et_userNum, B);
        button.performClick();
        Wait.until(() -> "添加成功.".equals(ShadowToast.getTextOfLatestToast()));

        // the list shows the new friend on a pull down; a pull up past the last page ends its loading
        PullToRefreshListView fans = present.findViewById(R.id.fans_listView);
        assertEquals(0, rows(fans).getCount());
        Touch.pullDown(fans);
        Wait.until(() -> rows(fans).getCount() == 1);
        assertEquals("用户0002", ((TextView) rows(fans).getView(0, null, fans.getRefreshableView())
                .findViewById(R.id.adp_fans_username)).getText().toString());
        Touch.pullUp(fans);
        assertTrue(fans.getChildAt(2).isShown());
        Wait.until(() -> !fans.getChildAt(2).isShown());
        assertEquals(1, rows(fans).getCount());

        Touch.tap(present, "添加");
        add = next(present, AddMemberActivity.class).get();
        type(add, R.id.et_userNum, B);
        add.findViewById(R.id.btn_addmember).performClick();
        Wait.until(() -> "添加失败，不能重复添加.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        add.findViewById(R.id.ll_scan_code).performClick();
        assertEquals(ScanQRcodeActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
    }
}
