/*
 * Tests the orders screen against the test server. Orders are created directly with
 * R_Coupon.addOrder for member A and marked paid with AppServer.markPaid, not through screens.
 * openOrders() walks home, Me tab, MyOrderActivity and stores the screen in orders. list(),
 * count(), row() and tab() read that field, so openOrders() must come first in each test. The
 * tests cover the state tabs, details and coupon QR codes; paying from the details while PayTask
 * answers paid; and paging and swipe-deleting unpaid orders, including a delete refused because
 * the order was paid meanwhile.
 */
package com.garbera.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Nav.text;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.garbera.entityjson.E_CouponPayResult;
import com.garbera.entityjson.E_MyOrderList;
import com.garbera.hairguide.OrderPayActivity;
import com.garbera.hairguide.OrderPayDoneActivity;
import com.garbera.request.R_Coupon;
import com.garbera.request.R_Order;
import com.garbera.tech.MainActivity;
import com.garbera.tech.R;
import com.network.common.EntityBase;
import com.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import stubserver.AppServer;
import testutil.AppStart;
import testutil.AppTest;
import testutil.Call;
import testutil.Nav;
import testutil.Touch;
import testutil.Wait;

/**
 * J25: my orders (F_Me) by state, paging, deleting an unpaid order by swiping its row, the order's details and
 * its coupons' QR codes, paying from the details, the coupon details after paying. The orders are made as
 * OrderAddActivity makes them (R_Coupon.addOrder).
 */
public class MyOrderJobTest extends AppTest {

    /**
     * The member's phone, passed to addOrder as the buyer.
     */
    private static final String A = "13600000001";

    private MyOrderActivity orders;

    /**
     * Creates an order for count coupons of the given id, with couponMoney deducted. The assertion
     * message is the server's info text, so a refused order fails showing the reason. Returns the
     * pay result, which holds the order number and the coupon numbers.
     */
    private static E_CouponPayResult order(int coupon, int count, double couponMoney) {
        EntityBase r = (EntityBase) Call.reply(h -> new R_Coupon(app(), h).addOrder(coupon, count, couponMoney, A));
        assertTrue(r.info, r.resultStatus);
        return (E_CouponPayResult) r.obj;
    }

    private static String buy(int coupon) {
        // A single coupon with nothing deducted; only the order number is needed.
        return order(coupon, 1, 0).order_num;
    }

    /** The member's unpaid orders, as the app's order list call returns them. */
    private static int unpaidOnServer() {
        // Filter "1" matches the unpaid tab. A page of 50 covers the up to 14 orders a test makes.
        EntityBase r = (EntityBase) Call.reply(h -> new R_Order(app(), h).getOrderList(1, 50, "1"));
        return ((List<?>) r.list.obj).size();
    }

    /**
     * Shorthand that returns the started activity itself rather than its controller.
     */
    private static <T extends Activity> T next(Activity from, Class<T> c) {
        return AppStart.next(from, c).get();
    }

    private void openOrders() {
        MainActivity main = Nav.home();
        main.findViewById(R.id.ll_mmenu_me).performClick();
        // Lets the tab switch finish before the orders row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_me_order).performClick();
        orders = next(main, MyOrderActivity.class);
        assertEquals("我的订单", text(orders, R.id.tv_title));
    }

    private PullToRefreshListView list() {
        return orders.findViewById(R.id.ptlv_list);
    }

    private int count() {
        return Touch.rows(list()).getCount();
    }

    private View row(int i) {
        return Touch.row(list(), i);
    }

    /**
     * Clicks a state tab and waits for the row count and for the load to end. Checking loading as
     * well stops a stale count left from the previous tab from passing the wait.
     */
    private void tab(int id, int rows) {
        orders.findViewById(id).performClick();
        Wait.until(() -> count() == rows && !Touch.loading(list()));
    }

    @Test
    public void ordersByStateDetailsAndQrCodes() {
        login(A);
        // One unpaid order of coupon 1001 and one order of two coupons of 1002 with 10 deducted.
        // The second is then marked paid, so the unpaid tab and the paid tab each hold one.
        String unpaid = buy(1001);
        E_CouponPayResult bought = order(1002, 2, 10.0);
        String paid = bought.order_num;
        AppServer.markPaid(paid);
        openOrders();
        // The screen opens on the unpaid tab.
        Wait.until(() -> count() == 1);
        assertEquals("精剪造型|数量:×1|36.0元", Nav.texts(orders, R.id.tv_product_name, R.id.tv_num, R.id.tv_price));

        tab(R.id.ll_mo_payed, 1);
        assertEquals("烫染套餐|数量:×2|96.0元", Nav.texts(orders, R.id.tv_product_name, R.id.tv_num, R.id.tv_price));
        // The used and refund tabs hold no orders, and each wait must still see loading end.
        tab(R.id.ll_mo_used, 0);
        tab(R.id.ll_mo_refund, 0);
        tab(R.id.ll_mo_payed, 1);
        // Rows here are clicked directly as views, not through performItemClick.
        row(0).performClick();
        MyOrderDetailActivity detail = next(orders, MyOrderDetailActivity.class);
        Wait.until(() -> ("订单号:" + paid).equals(text(detail, R.id.tv_order_num)));
        assertEquals("烫染套餐|金额:￥96.0", Nav.texts(detail, R.id.tv_coupon_des, R.id.tv_money));
        // A paid order's details hide the pay button and show a pay time that starts with a
        // four-digit year.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_pay).getVisibility());
        assertTrue(text(detail, R.id.tv_pay_time).matches("付款时间:\\d{4}-.*"));
        ListView codes = detail.findViewById(R.id.lv_list);
        // The code list has one row per coupon of the order; this order has two.
        assertEquals(2, codes.getAdapter().getCount());

        // Idles so the code list lays out its child views before getChildAt(1) reads one.
        shadowOf(Looper.getMainLooper()).idle();
        codes.performItemClick(codes.getChildAt(1), 1, 0);
        MyOrderQRCodeActivity qr = next(detail, MyOrderQRCodeActivity.class);
        // coupon_num holds the order's coupon numbers joined by commas. Index 1 is the second
        // coupon, the row that was clicked.
        assertEquals(bought.coupon_num.split(",")[1], text(qr, R.id.tv_coupon_num));
        assertNotNull(((ImageView) qr.findViewById(R.id.code_img)).getDrawable());

        tab(R.id.ll_mo_not_pay, 1);
        row(0).performClick();
        MyOrderDetailActivity toPay = next(orders, MyOrderDetailActivity.class);
        Wait.until(() -> ("订单号:" + unpaid).equals(text(toPay, R.id.tv_order_num)));
        // An unpaid order shows the pay button and only the label where the pay time would be.
        assertEquals(View.VISIBLE, toPay.findViewById(R.id.btn_pay).getVisibility());
        assertEquals("付款时间:", text(toPay, R.id.tv_pay_time));
    }

    /** From an unpaid order's details to the pay screen and back; paid (the pay service says so), its coupon's details. */
    @Test
    public void payFromTheDetailsThenTheCouponDetails() {
        login(A);
        String num = buy(1001);
        openOrders();
        Wait.until(() -> count() == 1);
        row(0).performClick();
        MyOrderDetailActivity detail = next(orders, MyOrderDetailActivity.class);
        // The pay button appears only once the details have loaded the unpaid order.
        Wait.until(() -> detail.findViewById(R.id.btn_pay).isShown());
        detail.findViewById(R.id.btn_pay).performClick();
        // The details screen finishes itself when it opens the pay screen. That is why going back
        // from the pay screen starts a new MyOrderDetailActivity.
        assertTrue(detail.isFinishing());
        OrderPayActivity pay = next(detail, OrderPayActivity.class);
        // The pay screen receives the order number, the amount and an F_Name extra naming the
        // screen it came from.
        assertEquals("order_num=" + num + "|PayMoney=36.0|F_Name=F_Order_Details",
                Nav.extras(pay.getIntent(), "order_num", "PayMoney", "F_Name"));

        // back from the pay screen: the details again, from the copy kept of them
        Nav.click(pay.getWindow().getDecorView(), "返回");
        MyOrderDetailActivity again = next(pay, MyOrderDetailActivity.class);
        // 100 ms of looper time lets the new details screen fill its views before the order number
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("订单号:" + num, text(again, R.id.tv_order_num));
        again.findViewById(R.id.btn_pay).performClick();
        OrderPayActivity paying = next(again, OrderPayActivity.class);
        // The PayTask stub reports success. It is reset in the finally block so later tests see
        // the unpaid answer even if this one fails.
        PayTask.setAnswerPaid(true);
        try {
            paying.findViewById(R.id.btn_pay).performClick();
            Wait.until(paying::isFinishing);
        } finally {
            PayTask.setAnswerPaid(false);
        }
        // The test marks the order paid on the server itself, after the pay screen finishes and
        // before the done screen's status is awaited.
        AppServer.markPaid(num);
        OrderPayDoneActivity done = next(paying, OrderPayDoneActivity.class);
        Wait.until(() -> "购买成功".equals(text(done, R.id.tv_status)));
        done.findViewById(R.id.btn_check_details).performClick();
        CouponDetailActivity coupon = next(done, CouponDetailActivity.class);
        Wait.until(() -> ("订单号:" + num).equals(text(coupon, R.id.tv_order_num)));
        assertEquals("精剪造型|魔剪造型(浦东店)|36.0", Nav.texts(coupon, R.id.tv_coupon_des, R.id.tv_coupon_name, R.id.tv_price));
        // The order has a single coupon, so the coupon list has one row.
        assertEquals(1, ((ListView) coupon.findViewById(R.id.lv_list)).getAdapter().getCount());

        // the order has left the unpaid tab for the paid one
        tab(R.id.ll_mo_payed, 1);
        tab(R.id.ll_mo_not_pay, 0);
    }

    /** Unpaid orders come 12 a page; a swiped row deletes its order; an order paid meanwhile is not deleted. */
    @Test
    public void unpaidOrdersPageAndDelete() {
        login(A);
        // Makes 14 unpaid orders: a 1001 order first (the oldest), twelve 1004 orders, and a 1006
        // order last (the newest).
        buy(1001);
        for (int i = 0; i < 12; i++) {
            buy(1004);
        }
        buy(1006);
        openOrders();
        // The first page shows 12 of the 14, newest first.
        Wait.until(() -> count() == 12);
        Touch.pullUp(list());
        // The second page adds the last two. Index 13 is the oldest order, the 1001 one.
        Wait.until(() -> count() == 14);
        assertEquals("精剪造型", ((E_MyOrderList) Touch.rows(list()).getItem(13)).coupon_title);
        Touch.pullUp(list());
        assertTrue(Touch.loading(list()));
        Wait.until(() -> !Touch.loading(list()));
        assertEquals(14, count());
        Touch.pullDown(list());
        Wait.until(() -> count() == 12);

        // swipe the newest open and delete it
        assertEquals("深层补水护理", text(row(0), R.id.tv_product_name));
        View del = row(0).findViewById(R.id.ll_del);
        // The delete area stays INVISIBLE until the row is swiped open.
        assertEquals(View.INVISIBLE, del.getVisibility());
        Touch.swipeLeft(row(0).findViewById(R.id.sp_scroll_del));
        assertEquals(View.VISIBLE, del.getVisibility());
        del.performClick();
        Wait.until(() -> count() == 11);
        // The 1006 order is gone, so a 1004 order is now the newest.
        assertEquals("烫染套餐", text(row(0), R.id.tv_product_name));
        // Clicking the unpaid tab again reloads page 1: 12 of the 13 orders left.
        tab(R.id.ll_mo_not_pay, 12);
        assertEquals(13, unpaidOnServer());

        // paid before the delete arrives: refused, the row stays
        AppServer.markPaid(((E_MyOrderList) Touch.rows(list()).getItem(0)).order_num);
        Touch.swipeLeft(row(0).findViewById(R.id.sp_scroll_del));
        row(0).findViewById(R.id.ll_del).performClick();
        Wait.until(() -> "删除失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, count());
        // 12 unpaid on the server is 13 minus the order now paid, so the refused delete removed
        // nothing.
        assertEquals(12, unpaidOnServer());

        // the next delete takes its own row only: the refused one is not left queued
        String kept = ((E_MyOrderList) Touch.rows(list()).getItem(0)).order_num;
        // Deletes row 1. The refused order in row 0 must survive, and the test checks that by its
        // order number.
        Touch.swipeLeft(row(1).findViewById(R.id.sp_scroll_del));
        row(1).findViewById(R.id.ll_del).performClick();
        // Waits for any change rather than for exactly 11. If two rows went, the count of 10 would
        // pass the wait and then fail the assertion below.
        Wait.until(() -> count() != 12);
        assertEquals(11, count());
        assertEquals(kept, ((E_MyOrderList) Touch.rows(list()).getItem(0)).order_num);
    }
}
