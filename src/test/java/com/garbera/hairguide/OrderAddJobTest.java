/*
 * Runs the order form OrderAddActivity under Robolectric. Each test reaches the form through
 * Screens.orderForm and then types or clicks as a member would. It checks toasts, field texts and
 * the OrderPayActivity the form opens, then reads the stored order back with Screens.orderInfo.
 * Each test uses a different phone number, so one test's members and orders do not count against
 * another's purchase limits.
 */
package com.garbera.hairguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testutil.Nav.text;

import android.app.Activity;
import android.view.View;

import com.garbera.entityjson.E_MyOrderInfo;
import com.garbera.request.R_Login;
import com.garbera.tech.R;
import com.ralvetro.SharePreUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;
import testutil.AppTest;
import testutil.Call;
import testutil.Nav;
import testutil.Wait;

/** J11: the order form (OrderAddActivity) from a store's coupon; logged in, or by SMS code and quick login first. */
public class OrderAddJobTest extends AppTest {


    /** Clicks and returns the toast shown at once. */
    static String toast(Activity a, int id) {
        // Reset first so the latest toast can only come from this click; otherwise an earlier
        // step's toast would be returned, and null now means the click showed none.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        // Read straight after performClick, so this only catches toasts shown during the click
        // itself; toasts that follow a server reply need Wait.until, as the SMS steps below do.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void loggedInOrderGoesToPay() {
        // The password login stores this phone, which the form then puts into et_telnumber.
        Screens.member("13800000011");
        OrderAddActivity add = Screens.orderForm(1002);
        assertEquals("烫染套餐", text(add, R.id.tv_name));
        assertEquals("13800000011", text(add, R.id.et_telnumber));
        // Called directly with a null view, this raises the quantity from 1 to 2, so 96.0 is 2 ×
        // 48.0.
        add.btn_plus_click(null);
        assertEquals("96.0", text(add, R.id.tv_price_count));
        // The pay screen starts only after the order request returns, hence Screens.await rather
        // than Nav.started.
        add.findViewById(R.id.btn_pay).performClick();

        OrderPayActivity pay = Screens.await(OrderPayActivity.class);
        // The order number comes from the pay screen's intent, and the server's own record is then
        // read so that the stored values are checked, not just the displayed ones.
        String orderNum = pay.getIntent().getStringExtra("order_num");
        assertEquals("2", text(pay, R.id.tv_num));
        assertEquals("96.0元", text(pay, R.id.tv_price_c));
        E_MyOrderInfo o = Screens.orderInfo(orderNum);
        // coupon_amount holds the quantity (2) and money the total (96.0), and isPay stays false
        // because nothing has been paid yet.
        assertEquals(2, o.coupon_amount);
        assertEquals(96.0, o.money, 0);
        assertFalse(o.isPay);
    }

    /** Not logged in: phone and code checks, the SMS code (201), quick login (100), then the order. */
    @Test
    public void quickLoginChecksThenOrder() {
        // No one is logged in, so the form shows the quick-login block and the phone is typed into
        // et_telnumber1.
        OrderAddActivity add = Screens.orderForm(1001);
        assertEquals(View.VISIBLE, add.findViewById(R.id.ll_fast_login).getVisibility());
        // Both buttons run the same phone check; at each stage pay is tried before send-code, and
        // once the phone is valid pay moves on to the code check.
        assertEquals("手机号不能为空.", toast(add, R.id.btn_pay));
        assertEquals("手机号不能为空.", toast(add, R.id.btn_sendcode));
        Screens.type(add, R.id.et_telnumber1, "1380000");
        assertEquals("请输入有效的手机号.", toast(add, R.id.btn_pay));
        assertEquals("请输入有效的手机号.", toast(add, R.id.btn_sendcode));
        Screens.type(add, R.id.et_telnumber1, "13800000012");
        assertEquals("请输入验证码.", toast(add, R.id.btn_pay));

        ShadowToast.reset();
        add.findViewById(R.id.btn_sendcode).performClick();
        // The success toast comes after the server reply, so the test waits for that exact text.
        Wait.until(() -> "短信验证码发送成功.".equals(ShadowToast.getTextOfLatestToast()));
        // While the countdown runs, the send-code button stays disabled and its label ends in
        // seconds.
        assertFalse(add.findViewById(R.id.btn_sendcode).isEnabled());
        assertTrue(text(add, R.id.btn_sendcode).endsWith("秒"));

        // Picks a code that surely differs from the issued one: 111111 if the server issued
        // 000000, else 000000.
        Screens.type(add, R.id.et_code, "000000".equals(AppServer.smsCode("13800000012")) ? "111111" : "000000");
        ShadowToast.reset();
        add.findViewById(R.id.btn_pay).performClick();
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录失败.短信验证码无效", ShadowToast.getTextOfLatestToast());
        // A failed login re-enables pay so the member can retry with another code.
        assertTrue(add.findViewById(R.id.btn_pay).isEnabled());

        // No toast reset is needed here, because the next wait is for the pay screen, not a toast.
        Screens.type(add, R.id.et_code, AppServer.smsCode("13800000012"));
        add.findViewById(R.id.btn_pay).performClick();
        OrderPayActivity pay = Screens.await(OrderPayActivity.class);
        // The quick login has left the member logged in.
        assertTrue(SharePreUser.model_2(app()).isLogin());
        assertEquals("13800000012", pay.getIntent().getStringExtra("TelNumber"));
        // One unit of coupon 1001 gives a total of 36.0.
        assertEquals(36.0, Screens.orderInfo(pay.getIntent().getStringExtra("order_num")).money, 0);
    }

    /** An SMS-code login keeps the member's phone, not the nickname, for the form's phone field. */
    @Test
    public void smsLoginKeepsThePhoneAfterANickname() {
        login("13800000014");
        // Sets the nickname while logged in.
        Call.reply(h -> new R_Login(app(), h).updateName("阿花", "", "", "", "13800000014", "", ""));
        // Logging out and back in makes the stored login data come from a fresh login reply, which
        // now carries the nickname.
        SharePreUser.model_2(app()).loginOut();
        login("13800000014");
        assertEquals("13800000014", text(Screens.orderForm(1001), R.id.et_telnumber));
    }

    /** Quantity stays at 1 or more and within the purchase limit; the server's limit stops a second order. */
    @Test
    public void quantityAndPurchaseLimit() {
        Screens.member("13800000013");
        OrderAddActivity add = Screens.orderForm(1005);                   // limit 2 a member
        // At quantity 1, reduce refuses with a toast and the count stays at 1.
        assertEquals("购买数量不能小于1", reduce(add));
        // A typed 0 is corrected back to 1.
        Screens.type(add, R.id.tv_num, "0");
        assertEquals("1", text(add, R.id.tv_num));
        ShadowToast.reset();
        // A typed 5 is clamped to the limit of 2 with a toast, and the total becomes 2 × 80.0 =
        // 160.0.
        Screens.type(add, R.id.tv_num, "5");
        assertEquals("2", text(add, R.id.tv_num));
        assertEquals("限购2份.", ShadowToast.getTextOfLatestToast());
        assertEquals("160.0", text(add, R.id.tv_price_count));
        add.findViewById(R.id.btn_pay).performClick();
        Screens.await(OrderPayActivity.class);

        // The form itself allows a second order; the limit is enforced by the server's reply,
        // which shows as a dialog.
        OrderAddActivity again = Screens.orderForm(1005);
        again.findViewById(R.id.btn_pay).performClick();
        Wait.until(() -> Screens.dialogText() != null);
        assertEquals("每人限购2份,您已购买2份", Screens.dialogText());
        assertTrue(again.findViewById(R.id.btn_pay).isEnabled());
    }

    /**
     * Like toast, but calls the click handler directly with a null view.
     */
    private static String reduce(OrderAddActivity add) {
        ShadowToast.reset();
        add.btn_reduce_click(null);
        return ShadowToast.getTextOfLatestToast();
    }
}
