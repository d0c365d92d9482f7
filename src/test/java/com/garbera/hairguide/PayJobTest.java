/*
 * Drives the pay screen OrderPayActivity with the pay SDK classes PayTask, WXAPIFactory and
 * PayActivity, whose setAnswerPaid switches decide whether a payment comes back paid or cancelled.
 * Each test makes an order through Screens.payScreen and acts on the pay screen. It then checks
 * the server's copy of the order and the member's coupon-money balance through the app's own
 * request classes run by Call.reply. OrderPayDoneActivity is built from the intent the pay screen
 * started, so the same result can be opened again after the server state changes.
 */
package com.garbera.hairguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Nav.text;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.garbera.common.PayStatus;
import com.garbera.entityjson.E_CouponCountMoney;
import com.garbera.entityjson.E_MyOrderInfo;
import com.garbera.request.R_Coupon;
import com.garbera.tech.R;
import com.garbera.tech.wxapi.WXPayEntryActivity;
import com.network.common.EntityBase;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;
import testutil.AppTest;
import testutil.Call;
import testutil.Nav;
import testutil.Wait;

/** J12: paying an order (OrderPayActivity) through the pay services' stand-ins, coupon money, the result screen. */
public class PayJobTest extends AppTest {

    /**
     * Runs after every test, failed ones too, putting all three switches back to cancelled so one
     * test's paid answer never carries into the next.
     */
    @After
    public void unpaid() {
        PayTask.setAnswerPaid(false);
        WXAPIFactory.setAnswerPaid(false);
        PayActivity.setAnswerPaid(false);
    }


    /** Clicks pay and waits until the pay service has answered and the button is back. */
    private static void payCancelled(OrderPayActivity pay) {
        // The pay button is disabled while the request is out; seeing it enabled again is how the
        // helper knows the answer has arrived.
        pay.findViewById(R.id.btn_pay).performClick();
        assertFalse(pay.findViewById(R.id.btn_pay).isEnabled());
        Wait.until(() -> pay.findViewById(R.id.btn_pay).isEnabled());
    }

    private static double balance() {
        // Asks the server for the logged-in member's coupon-money total and returns coupon_money
        // from the reply.
        EntityBase r = (EntityBase) Call.reply(h -> new R_Coupon(app(), h).getMyCouponMoneyCount());
        return ((E_CouponCountMoney) r.obj).coupon_money;
    }

    /** Coupon money takes 10 off (12013); Alipay answers cancelled, then paid; the result screen asks the server (14004). */
    @Test
    public void couponMoneyAlipayAndResult() {
        Screens.member("13800000021");                                  // a new member has 100 coupon money
        OrderPayActivity pay = Screens.payScreen(1002);                 // 48, 10 of it payable by coupon money, gift 5
        String num = pay.getIntent().getStringExtra("order_num");
        // The coupon line is filled only after the server reply, so wait for it before reading
        // prices.
        Wait.until(() -> text(pay, R.id.tv_coupon).startsWith("现有"));
        assertEquals("现有100.0元,本单可用10.0元.", text(pay, R.id.tv_coupon));
        // 48.0 minus the 10.0 usable coupon money gives 38.0.
        assertEquals("38.0", text(pay, R.id.tv_price_count));
        pay.cb_click(pay.findViewById(R.id.rl_voucher));               // off and on again
        // With the coupon box unchecked, the full 48.0 is due.
        assertEquals("48.0", text(pay, R.id.tv_price_count));
        pay.cb_click(pay.findViewById(R.id.rl_voucher));

        // The payment is cancelled, but the coupon deduction is already booked on the server:
        // pay_money 38, money_coupon 10, and a balance of 100 − 10 = 90 while the order is still
        // unpaid.
        payCancelled(pay);
        assertNull(shadowOf(pay).peekNextStartedActivity());
        E_MyOrderInfo o = Screens.orderInfo(num);
        assertFalse(o.isPay);
        assertEquals(38.0, o.pay_money, 0);
        assertEquals(10.0, o.money_coupon, 0);
        assertEquals(90.0, balance(), 0);

        // From here on Alipay answers paid, so the next click leads to the result screen instead
        // of back to the button.
        PayTask.setAnswerPaid(true);
        pay.findViewById(R.id.btn_pay).performClick();
        Intent done = Screens.awaitIntent(OrderPayDoneActivity.class);
        // -1 is the fallback, so a missing payStatus extra fails the check instead of passing.
        assertEquals(PayStatus.PaySuccess.value(), done.getIntExtra("payStatus", -1));
        OrderPayDoneActivity before = Robolectric.buildActivity(OrderPayDoneActivity.class, done).setup().get();
        // The screen first shows the app's own success text and then replaces it with the server's
        // answer; the wait skips past that first text.
        Wait.until(() -> !text(before, R.id.tv_status).startsWith("支付成功"));
        assertEquals("购买失败.", text(before, R.id.tv_status));       // the server has no notice of it yet

        AppServer.markPaid(num);                                       // the pay service's notice
        // A second screen from the same intent, built after the server has marked the order paid.
        OrderPayDoneActivity after = Robolectric.buildActivity(OrderPayDoneActivity.class, done).setup().get();
        Wait.until(() -> text(after, R.id.tv_status).startsWith("购买"));
        assertEquals("购买成功,获得", text(after, R.id.tv_status));
        assertEquals("美渠券5.0元.", text(after, R.id.tv_status_c));
        assertEquals(num, text(after, R.id.tv_order_num));
        // The gift of 5 is credited on success: 90 + 5 = 95.
        assertEquals(95.0, balance(), 0);
    }

    /** WeChat and UnionPay answer cancelled (then paid, by the test's switch); Caifutong is not supported. */
    @Test
    public void weChatUnionPayCaifutong() {
        Screens.member("13800000022");
        OrderPayActivity pay = Screens.payScreen(1001);
        String num = pay.getIntent().getStringExtra("order_num");

        // cb_click picks the pay method from the clicked row.
        pay.cb_click(pay.findViewById(R.id.ll_pay_weixin));
        pay.findViewById(R.id.btn_pay).performClick();
        // With a cancelled answer, WXPayEntryActivity shows the cancel toast and closes itself,
        // and the pay button comes back.
        WXPayEntryActivity wx = Screens.await(WXPayEntryActivity.class);
        assertEquals("您取消了支付.", ShadowToast.getTextOfLatestToast());
        assertTrue(wx.isFinishing());
        assertTrue(pay.findViewById(R.id.btn_pay).isEnabled());

        pay.cb_click(pay.findViewById(R.id.ll_pay_union));
        pay.findViewById(R.id.btn_pay).performClick();
        unionPay(pay);
        assertTrue(pay.findViewById(R.id.btn_pay).isEnabled());
        assertNull(shadowOf(pay).peekNextStartedActivity());
        assertFalse(Screens.orderInfo(num).isPay);

        ShadowToast.reset();
        // Caifutong shows both a toast and a dialog; the dialog message puts the order number and
        // the notice on two lines, joined by \r\n.
        pay.cb_click(pay.findViewById(R.id.ll_pay_caifutong));
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals("暂不支持微信,银联,财付通支付.", ShadowToast.getTextOfLatestToast());
        assertEquals("订单号:" + num + "\r\n注:暂不支持微信,银联,财付通支付.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // UnionPay now answers paid, and the result screen is started with PaySuccess.
        PayActivity.setAnswerPaid(true);
        pay.cb_click(pay.findViewById(R.id.ll_pay_union));
        pay.findViewById(R.id.btn_pay).performClick();
        unionPay(pay);
        assertEquals(PayStatus.PaySuccess.value(), Nav.started(OrderPayDoneActivity.class).getIntExtra("payStatus", -1));

        // A WeChat paid answer is tried on a fresh order and pay screen.
        WXAPIFactory.setAnswerPaid(true);
        OrderPayActivity again = Screens.payScreen(1001);
        again.cb_click(again.findViewById(R.id.ll_pay_weixin));
        again.findViewById(R.id.btn_pay).performClick();
        Screens.await(WXPayEntryActivity.class);
        assertEquals(PayStatus.PaySuccess.value(), Nav.started(OrderPayDoneActivity.class).getIntExtra("payStatus", -1));
    }

    /** The UnionPay plug-in's screen (started for a result) and its answer handed back to the pay screen. */
    private static void unionPay(OrderPayActivity pay) {
        // Confirms the plug-in screen was started before the for-result list is searched.
        Screens.awaitIntent(PayActivity.class);
        ShadowActivity.IntentForResult started;
        // Entries are taken off the for-result list one at a time until the one aimed at
        // PayActivity is found.
        do {
            started = shadowOf(pay).getNextStartedActivityForResult();    // earlier plain starts are listed here too
        } while (!PayActivity.class.getName().equals(started.intent.getComponent().getClassName()));
        // Building the plug-in with that intent gives it the chance to set its result, which is
        // read right after setup.
        PayActivity plugin = Robolectric.buildActivity(PayActivity.class, started.intent).setup().get();
        // receiveResult passes the plug-in's code and data to the pay screen's result handler, as
        // returning from the plug-in would.
        shadowOf(pay).receiveResult(started.intent, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
    }

    /** The server refuses the coupon money (the balance went to a friend meanwhile): the app says so and pay comes back. */
    @Test
    public void couponMoneyRefused() {
        // The friend must have an account to receive coupon money, so it is made before the member
        // logs in.
        login("13800000023");
        Screens.member("13800000024");
        OrderPayActivity pay = Screens.payScreen(1002);
        Wait.until(() -> text(pay, R.id.tv_coupon).startsWith("现有"));
        // While the pay screen shows, 95 goes to the friend, leaving 100 − 95 = 5, below the 10
        // the screen meant to use.
        Call.reply(h -> new R_Coupon(app(), h).presentCouponToFriend(95, -1, "13800000023"));
        ShadowToast.reset();
        pay.findViewById(R.id.btn_pay).performClick();
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("使用美渠券抵扣失败.", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.findViewById(R.id.btn_pay).isEnabled());
        // The balance is still 5, so the refused deduction took nothing.
        assertEquals(5.0, balance(), 0);
    }
}
