package com.garbera.tech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garbera.entityjson.E_CouponPayResult;
import com.garbera.my.CouponPresentActivity;
import com.garbera.my.MyOrderDetailActivity;
import com.garbera.request.R_Coupon;
import com.garbera.user.LoginActivity;
import com.network.common.EntityBase;
import com.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.AppServer;
import testutil.AppTest;
import testutil.Call;
import testutil.Touch;
import testutil.Wait;

/** J22: the vouchers tab of the main screen: balance, coupon money history, my coupons, paging, login panel. */
public class CashVoucherJobTest extends AppTest {

    private MainActivity main;

    private void openTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        tab(R.id.ll_mmenu_cash_voucher);
    }

    private void tab(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PullToRefreshListView ptr(int id) {
        return (PullToRefreshListView) main.findViewById(id);
    }

    private ListAdapter rows(int id) {
        return ((HeaderViewListAdapter) ptr(id).getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    private String text(int list, int row, int view) {
        ListView l = ptr(list).getRefreshableView();
        return ((TextView) rows(list).getView(row, null, l).findViewById(view)).getText().toString();
    }

    private String money() {
        return ((TextView) main.findViewById(R.id.tv_money)).getText().toString();
    }

    @Test
    public void tabShowsBalanceHistoryAndMyCoupons() {
        login("13800000001");
        EntityBase buy = (EntityBase) Call.reply(h -> new R_Coupon(app(), h).addOrder(1002, 2, 10.0, "13800000001"));
        E_CouponPayResult order = (E_CouponPayResult) buy.obj;
        AppServer.markPaid(order.order_num);
        openTab();
        // 100 on joining, 10 used on the order, 2 x 5 back when it was paid
        Wait.until(() -> "100.0".equals(money()) && rows(R.id.ptlv_list).getCount() == 3);
        assertEquals("购买烫染套餐返现", text(R.id.ptlv_list, 0, R.id.tv_name));
        assertEquals("获得:", text(R.id.ptlv_list, 0, R.id.tv_money_lab));
        assertEquals("10.0元", text(R.id.ptlv_list, 0, R.id.tv_money));
        assertEquals("使用:", text(R.id.ptlv_list, 1, R.id.tv_money_lab));
        assertEquals("新用户注册赠送", text(R.id.ptlv_list, 2, R.id.tv_name));

        tab(R.id.ll_coupon_mine);
        Wait.until(() -> rows(R.id.ptlv_list_me).getCount() == 1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_coupon_me_c).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_coupon_c).getVisibility());
        assertEquals("烫染套餐", text(R.id.ptlv_list_me, 0, R.id.tv_coupon_name));
        String codes = order.coupon_num.replace(",", "");
        assertEquals(codes, text(R.id.ptlv_list_me, 0, R.id.tv_coupon_num).replace("验证码: ", "").replaceAll("[ ,]", ""));

        shadowOf(main).clearNextStartedActivities();
        View row = rows(R.id.ptlv_list_me).getView(0, null, ptr(R.id.ptlv_list_me).getRefreshableView());
        row.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(MyOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(order.order_num, detail.getStringExtra("order_num"));

        main.findViewById(R.id.ll_prensent).performClick();
        Intent present = shadowOf(main).getNextStartedActivity();
        assertEquals(CouponPresentActivity.class.getName(), present.getComponent().getClassName());
        assertEquals(100.0, present.getDoubleExtra("CouponMoney", 0), 0);

        // to the me tab and back: the balance and history load again
        tab(R.id.ll_mmenu_me);
        tab(R.id.ll_mmenu_cash_voucher);
        Wait.until(() -> "100.0".equals(money()) && rows(R.id.ptlv_list).getCount() == 3);
    }

    @Test
    public void loggedOutShowsTheLoginPanel() {
        openTab();
        Wait.until(() -> "您还没有登录哦，请先登录...".equals(ShadowToast.getTextOfLatestToast()));
        View panel = main.findViewById(R.id.login);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("0", money());
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.ll_prensent).performClick();
        main.findViewById(R.id.ll_coupon_mine).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        panel.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.ll_goto_expense).performClick();
        assertEquals(CouponUseHelpActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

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
        login("13800000004");
        for (int i = 1; i <= 12; i++) {
            int yuan = i;
            Call.reply(h -> new R_Coupon(app(), h).presentCouponToFriend(yuan, -1, "13800000003"));
        }
        login("13800000003");
        openTab();
        Wait.until(() -> rows(R.id.ptlv_list).getCount() == 12);
        assertEquals("12.0元", text(R.id.ptlv_list, 0, R.id.tv_money));

        Touch.pullUp(ptr(R.id.ptlv_list));
        Wait.until(() -> rows(R.id.ptlv_list).getCount() == 13);
        assertEquals("新用户注册赠送", text(R.id.ptlv_list, 12, R.id.tv_name));

        // past the last page nothing is added, and the next pull asks for that page again
        Touch.pullUp(ptr(R.id.ptlv_list));
        Wait.until(() -> !ptr(R.id.ptlv_list).getChildAt(2).isShown());
        assertEquals(13, rows(R.id.ptlv_list).getCount());

        Touch.pullDown(ptr(R.id.ptlv_list));
        Wait.until(() -> rows(R.id.ptlv_list).getCount() == 12);
        assertEquals("12.0元", text(R.id.ptlv_list, 0, R.id.tv_money));
        assertEquals("178.0", money());
    }
}
