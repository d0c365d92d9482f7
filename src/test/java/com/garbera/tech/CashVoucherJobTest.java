/*
 * Drives the vouchers tab of the main screen against the stub server: the balance, the coupon
 * money history list, the my-coupons list with their paging, and the login panel shown when logged
 * out. Accounts and orders are made through request classes before the screen opens. Small helpers
 * click a tab and drain the main looper, read a list's adapter count, and build a row view to read
 * one of its texts. Paging is driven with pull up and pull down gestures, and each wait polls the
 * shown state until the server's replies have been applied.
 */
package com.garbera.tech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.garbera.entityjson.E_CouponPayResult;
import com.garbera.my.CouponPresentActivity;
import com.garbera.my.MyOrderDetailActivity;
import com.garbera.request.R_Coupon;
import com.garbera.user.LoginActivity;
import com.network.common.EntityBase;
import com.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;
import testutil.AppTest;
import testutil.Call;
import testutil.Nav;
import testutil.Touch;
import testutil.Wait;

/** J22: the vouchers tab of the main screen: balance, coupon money history, my coupons, paging, login panel. */
public class CashVoucherJobTest extends AppTest {

    /**
     * Set by each test once the main screen is open, and used by every helper below.
     */
    private MainActivity main;

    /**
     * Clicks a tab and drains the main looper so the fragment switch and its first request start
     * before any check.
     */
    private void tab(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PullToRefreshListView list(int id) {
        return main.findViewById(id);
    }

    private int count(int list) {
        return Touch.rows(list(list)).getCount();
    }

    /**
     * Builds the row view straight from the adapter, with no view to reuse, and reads one text
     * from it. It works even for rows not laid out on screen.
     */
    private String text(int list, int row, int view) {
        return Nav.text(Touch.rows(list(list)).getView(row, null, list(list).getRefreshableView()), view);
    }

    private String money() {
        return Nav.text(main, R.id.tv_money);
    }

    /**
     * Class name of the next started activity. It throws if nothing was started.
     */
    private String started() {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tabShowsBalanceHistoryAndMyCoupons() {
        login("13800000001");
        EntityBase buy = (EntityBase) Call.reply(h -> new R_Coupon(app(), h).addOrder(1002, 2, 10.0, "13800000001"));
        E_CouponPayResult order = (E_CouponPayResult) buy.obj;
        // The server treats the order as paid, which triggers the cashback counted below.
        AppServer.markPaid(order.order_num);
        main = Nav.home();
        tab(R.id.ll_mmenu_cash_voucher);
        // 100 on joining, 10 used on the order, 2 x 5 back when it was paid
        Wait.until(() -> "100.0".equals(money()) && count(R.id.ptlv_list) == 3);
        assertEquals("购买烫染套餐返现|获得:|10.0元", text(R.id.ptlv_list, 0, R.id.tv_name) + "|"
                + text(R.id.ptlv_list, 0, R.id.tv_money_lab) + "|" + text(R.id.ptlv_list, 0, R.id.tv_money));
        assertEquals("使用:", text(R.id.ptlv_list, 1, R.id.tv_money_lab));
        assertEquals("新用户注册赠送", text(R.id.ptlv_list, 2, R.id.tv_name));

        tab(R.id.ll_coupon_mine);
        Wait.until(() -> count(R.id.ptlv_list_me) == 1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_coupon_me_c).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_coupon_c).getVisibility());
        assertEquals("烫染套餐", text(R.id.ptlv_list_me, 0, R.id.tv_coupon_name));
        // Commas, spaces and the label prefix are stripped from both sides, so only the digits of
        // the coupon number are compared.
        assertEquals(order.coupon_num.replace(",", ""),
                text(R.id.ptlv_list_me, 0, R.id.tv_coupon_num).replace("验证码: ", "").replaceAll("[ ,]", ""));

        // Drops earlier start intents so the next one read is the row tap's.
        shadowOf(main).clearNextStartedActivities();
        Touch.row(list(R.id.ptlv_list_me), 0).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(MyOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(order.order_num, detail.getStringExtra("order_num"));

        main.findViewById(R.id.ll_prensent).performClick();
        Intent present = shadowOf(main).getNextStartedActivity();
        assertEquals(CouponPresentActivity.class.getName(), present.getComponent().getClassName());
        // The present screen gets the current balance of 100 as an extra.
        assertEquals(100.0, present.getDoubleExtra("CouponMoney", 0), 0);

        // to the me tab and back: the history shows again
        tab(R.id.ll_mmenu_me);
        tab(R.id.ll_mmenu_cash_voucher);
        // The panel visibility is checked only after the reload finishes.
        Wait.until(() -> !Touch.loading(list(R.id.ptlv_list)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_coupon_c).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_coupon_me_c).getVisibility());
    }

    @Test
    public void loggedOutShowsTheLoginPanel() throws Exception {
        main = Nav.home();
        main.findViewById(R.id.ll_mmenu_cash_voucher).performClick();
        main.getSupportFragmentManager().executePendingTransactions();   // the tab asks for the balance
        Thread.sleep(1000);                                              // its reply (need login) comes in
        main.findViewById(R.id.ll_mmenu_me).performClick();
        main.getSupportFragmentManager().executePendingTransactions();   // left before the reply is handled
        tab(R.id.ll_mmenu_cash_voucher);
        Wait.until(() -> "您还没有登录哦，请先登录...".equals(ShadowToast.getTextOfLatestToast()));
        View panel = main.findViewById(R.id.login);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // With no balance reply the label keeps 0.
        assertEquals("0", money());
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.ll_prensent).performClick();
        main.findViewById(R.id.ll_coupon_mine).performClick();
        // While logged out, neither button starts a screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        panel.performClick();
        assertEquals(LoginActivity.class.getName(), started());
        main.findViewById(R.id.ll_goto_expense).performClick();
        assertEquals(CouponUseHelpActivity.class.getName(), started());

        // logged in elsewhere, back on the tab: the panel goes and the balance shows
        login("13800000002");
        tab(R.id.ll_mmenu_me);
        tab(R.id.ll_mmenu_cash_voucher);
        Wait.until(() -> "100.0".equals(money()));
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void historyPagesByTwelve() {
        login("13800000003");
        // Creates a second account, which is the one logged in while the presents below are sent.
        login("13800000004");
        for (int i = 1; i <= 12; i++) {
            int yuan = i;
            // Sends 1 to 12 yuan to the first account, making 12 history entries on top of its
            // joining gift.
            Call.reply(h -> new R_Coupon(app(), h).presentCouponToFriend(yuan, -1, "13800000003"));
        }
        login("13800000003");
        main = Nav.home();
        tab(R.id.ll_mmenu_cash_voucher);
        PullToRefreshListView history = list(R.id.ptlv_list);
        // A page holds 12 rows, so the first load shows only the presents, with the 12 yuan one
        // newest.
        Wait.until(() -> count(R.id.ptlv_list) == 12);
        assertEquals("12.0元", text(R.id.ptlv_list, 0, R.id.tv_money));

        Touch.pullUp(history);
        // The second page adds the one remaining row, the joining gift.
        Wait.until(() -> count(R.id.ptlv_list) == 13);
        assertEquals("新用户注册赠送", text(R.id.ptlv_list, 12, R.id.tv_name));
        // past the last page nothing is added
        Touch.pullUp(history);
        // The pull starts a load at once, and the load ends with no rows added.
        assertTrue(Touch.loading(history));
        Wait.until(() -> !Touch.loading(history));
        assertEquals(13, count(R.id.ptlv_list));
        // a pull down starts again at the first page
        Touch.pullDown(history);
        Wait.until(() -> count(R.id.ptlv_list) == 12);
        assertEquals("12.0元", text(R.id.ptlv_list, 0, R.id.tv_money));
        // 100 + (1 + 2 + ... + 12) = 100 + 78 = 178.0.
        assertEquals("178.0", money());
    }
}
