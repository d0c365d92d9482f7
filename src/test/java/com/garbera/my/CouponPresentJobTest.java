/*
 * Exercises presenting voucher money between two members, A and B, through the vouchers tab of the
 * main screen: picking a friend from the list or typing a phone number, the amount checks, the
 * server's reply and the result page, and adding friends. Each test logs in B and then A, so both
 * are known to the server and A is the current member. presentScreen opens the vouchers tab, waits
 * for A's 100.0 balance and opens the present screen. main holds the home activity across helpers,
 * so the balance and history checks read whatever the tab currently shows.
 */
package com.garbera.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.AppStart.next;
import static testutil.Nav.text;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.garbera.tech.AddMemberActivity;
import com.garbera.tech.MainActivity;
import com.garbera.tech.R;
import com.garbera.zxing.qrcode.ScanQRcodeActivity;
import com.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import testutil.AppTest;
import testutil.Nav;
import testutil.Touch;
import testutil.Wait;

/** J23: presenting coupon money to a friend (picked from the list, or by phone number), adding a friend by phone. */
public class CouponPresentJobTest extends AppTest {

    private static final String A = "13900000001", B = "13900000002";

    /**
     * Set by vouchersTab; balance and history read from it, so vouchersTab must run before them.
     */
    private MainActivity main;

    /**
     * Checks the latest toast as it stands, for messages shown synchronously by the click just
     * before.
     */
    private static void toast(String s) {
        assertEquals(s, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Polls for a toast that only arrives after a server reply.
     */
    private static void waitToast(String s) {
        Wait.until(() -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Finds a view by its visible label anywhere in the activity's window.
     */
    private static void click(Activity a, String label) {
        Nav.click(a.getWindow().getDecorView(), label);
    }

    private void vouchersTab() {
        main = Nav.home();
        main.findViewById(R.id.ll_mmenu_cash_voucher).performClick();
    }

    /** The present screen, opened from the vouchers tab once its balance is there. */
    private ActivityController<CouponPresentActivity> presentScreen() {
        vouchersTab();
        // The present screen is opened only after the balance shows; A starts with 100.0.
        balance("100.0");
        main.findViewById(R.id.ll_prensent).performClick();
        return next(main, CouponPresentActivity.class);
    }

    private void balance(String money) {
        Wait.until(() -> money.equals(text(main, R.id.tv_money)));
    }

    /** The newest history row's text, "" while the list is empty (the tab clears it while it reloads). */
    private String history(int id) {
        PullToRefreshListView v = main.findViewById(R.id.ptlv_list);
        // Reads the first row because the newest history entry comes first.
        return Touch.rows(v).isEmpty() ? "" : text(Touch.rows(v).getView(0, null, v.getRefreshableView()), id);
    }

    /** A adds B by phone from the present screen, picks B, presents 30: A has 70 left, B 130. */
    @Test
    public void presentMovesMoneyToAFriend() {
        // B logs in first so it is a known member A can add; A logs in last and stays current.
        login(B);
        login(A);
        ActivityController<CouponPresentActivity> pc = presentScreen();
        CouponPresentActivity present = pc.get();
        PullToRefreshListView fans = present.findViewById(R.id.fans_listView);

        click(present, "添加");
        // The resume below is what makes the list show the new friend; in the third test, without
        // a resume, the list stays empty until it is pulled.
        pc.pause();
        AddMemberActivity add = next(present, AddMemberActivity.class).get();
        Touch.type(add, R.id.et_userNum, B);
        add.findViewById(R.id.btn_addmember).performClick();
        Wait.until(add::isFinishing);
        toast("添加成功.");

        pc.resume();
        Wait.until(() -> Touch.rows(fans).getCount() == 1);
        ListView list = fans.getRefreshableView();
        // The position passed is 1 for data row 0, because the list counts one row ahead of the
        // adapter's rows.
        list.performItemClick(Touch.row(fans, 0), 1, 0);
        CouponPresentToActivity to = next(present, CouponPresentToActivity.class).get();
        // The present-to screen shows A's balance and then B's number twice.
        assertEquals("￥100.0|" + B + "|" + B, Nav.texts(to, R.id.tv_price, R.id.textView1, R.id.textView3));

        Touch.type(to, R.id.et_present_price, "30");
        to.findViewById(R.id.btn_present).performClick();
        Wait.until(to::isFinishing);
        CouponPresenToDoneActivity done = next(to, CouponPresenToDoneActivity.class).get();
        // The amount comes back with one decimal: 30 is shown as 30.0.
        assertEquals("转送成功.|已向\"" + B + "\"转送了30.0元美渠券.", Nav.texts(done, R.id.tv_status, R.id.tv_name));

        // both members see it on their vouchers tab
        main.findViewById(R.id.ll_mmenu_me).performClick();
        // Leaving the tab and coming back makes it reload the balance and history; idling first
        // lets the tab switch finish.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_mmenu_cash_voucher).performClick();
        balance("70.0");
        // The history empties while it reloads, so this waits for the newest row instead of
        // reading it at once.
        Wait.until(() -> history(R.id.tv_name).equals("赠送给" + B));
        assertEquals("赠送:|30.0元", history(R.id.tv_money_lab) + "|" + history(R.id.tv_money));
        login(B);
        vouchersTab();
        // B's balance grows by the same amount: 100.0 + 30 = 130.0.
        balance("130.0");
        Wait.until(() -> history(R.id.tv_name).equals(A + "赠送"));
        assertEquals("获得:|30.0元", history(R.id.tv_money_lab) + "|" + history(R.id.tv_money));
    }

    /** By phone number (TelActivity), the amount checks, a present the server refuses, and the result page. */
    @Test
    public void presentByPhoneChecksTheAmount() {
        login(B);
        login(A);
        CouponPresentActivity present = presentScreen().get();
        present.findViewById(R.id.r_tel).performClick();
        TelActivity tel = next(present, TelActivity.class).get();
        View nextStep = tel.findViewById(R.id.btn_next);
        // An empty number is rejected with a toast before any format check.
        nextStep.performClick();
        toast("请输入好友的手机号码.");
        Touch.type(tel, R.id.et_telnumber, "12345");
        nextStep.performClick();
        toast("手机号码格式不正确,请重新输入.");
        // Neither bad number leaves the phone screen.
        assertNull(shadowOf(tel).getNextStartedActivity());
        Touch.type(tel, R.id.et_telnumber, B);
        nextStep.performClick();
        CouponPresentToActivity to = next(tel, CouponPresentToActivity.class).get();
        assertEquals(B + "|" + B, Nav.texts(to, R.id.textView1, R.id.textView3));

        View send = to.findViewById(R.id.btn_present);
        send.performClick();
        toast("请输入赠送金额.");
        Touch.type(to, R.id.et_present_price, "0");
        send.performClick();
        toast("赠送金额必须大于0.");
        // 100.01 is one cent over A's 100.0 balance and is refused before anything leaves the
        // screen.
        Touch.type(to, R.id.et_present_price, "100.01");
        send.performClick();
        toast("美渠券不足,请重新输入.");
        assertNull(shadowOf(to).getNextStartedActivity());
        Touch.type(to, R.id.et_present_price, "20.5");
        send.performClick();
        // The button turns disabled right after sending, before the reply comes back.
        assertFalse(send.isEnabled());
        Wait.until(to::isFinishing);
        CouponPresenToDoneActivity done = next(to, CouponPresenToDoneActivity.class).get();
        assertEquals("已向\"" + B + "\"转送了20.5元美渠券.", text(done, R.id.tv_name));
        assertTrue(done.findViewById(R.id.btn_check_details).isEnabled());
        click(done, "再次转送");
        // Presenting again passes on the new balance: 100.0 − 20.5 = 79.5.
        assertEquals(79.5, Nav.started(CouponPresentActivity.class).getDoubleExtra("CouponMoney", 0), 0);

        // a phone no member has: the server refuses, the result page says so and keeps the balance
        Touch.type(tel, R.id.et_telnumber, "13900000009");
        nextStep.performClick();
        to = next(tel, CouponPresentToActivity.class).get();
        Touch.type(to, R.id.et_present_price, "10");
        to.findViewById(R.id.btn_present).performClick();
        Wait.until(to::isFinishing);
        done = next(to, CouponPresenToDoneActivity.class).get();
        assertEquals("转送失败.|您向\"13900000009\"转送的10.0元美渠券转送失败,请重试.", Nav.texts(done, R.id.tv_status, R.id.tv_name));
        // On a failed present, the details button stays disabled.
        assertFalse(done.findViewById(R.id.btn_check_details).isEnabled());
        click(done, "分享给好友");
        assertTrue(Nav.started(Shareactivity.class).getStringExtra("ShareText").startsWith("亲，我刚刚给你转了10.0的美渠券红包哦"));
        click(done, "再次转送");
        // The failed present takes nothing, so the amount passed on is 100.0, the balance this
        // phone screen was opened with, not the 79.5 left after the earlier present.
        assertEquals(100.0, Nav.started(CouponPresentActivity.class).getDoubleExtra("CouponMoney", 0), 0);
    }

    /** Adding a friend by phone: the input checks, a phone no member has, a friend added twice; the list's pulls. */
    @Test
    public void addFriendChecksAndFriendsListPulls() {
        login(B);
        login(A);
        CouponPresentActivity present = presentScreen().get();
        click(present, "添加");
        AddMemberActivity add = next(present, AddMemberActivity.class).get();
        View button = add.findViewById(R.id.btn_addmember);
        // The add button is disabled while the field is empty and enables as soon as any text is
        // typed, even a short invalid number.
        assertFalse(button.isEnabled());
        Touch.type(add, R.id.et_userNum, "1234");
        assertTrue(button.isEnabled());
        // A four-digit number is rejected with a toast before any request.
        button.performClick();
        toast("请输入有效的手机号.");
        Touch.type(add, R.id.et_userNum, "13900000009");
        button.performClick();
        waitToast("手机号未注册");
        Touch.type(add, R.id.et_userNum, B);
        button.performClick();
        waitToast("添加成功.");

        // the list shows the new friend on a pull down; a pull up past the last page ends its loading
        PullToRefreshListView fans = present.findViewById(R.id.fans_listView);
        // The new friend is not listed until the list is pulled.
        assertEquals(0, Touch.rows(fans).getCount());
        Touch.pullDown(fans);
        Wait.until(() -> Touch.rows(fans).getCount() == 1);
        assertEquals(B, text(Touch.row(fans, 0), R.id.adp_fans_username));
        Touch.pullUp(fans);
        // Right after the pull up the list shows it is loading; the loading ends past the last
        // page and leaves the single row.
        assertTrue(Touch.loading(fans));
        Wait.until(() -> !Touch.loading(fans));
        assertEquals(1, Touch.rows(fans).getCount());

        click(present, "添加");
        add = next(present, AddMemberActivity.class).get();
        Touch.type(add, R.id.et_userNum, B);
        add.findViewById(R.id.btn_addmember).performClick();
        // Adding B a second time is refused by the server, and the add screen stays open.
        waitToast("添加失败，账号已被使用");
        assertFalse(add.isFinishing());
        // The add screen also offers a scan entry, which starts the QR scanner.
        add.findViewById(R.id.ll_scan_code).performClick();
        Nav.started(ScanQRcodeActivity.class);
    }
}
