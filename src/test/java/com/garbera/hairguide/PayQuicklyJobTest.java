/*
 * Follows a store bill from its scanned pay code to OrderPayActivity. scanned opens
 * PayQuicklyActivity with the bill number as order_num; the app fetches the bill and opens the pay
 * screen, where picking a card in lv_list lowers the amount. cashCard gives the member a paid cash
 * card by ordering coupon 1003 and marking it paid on the server. bill reads the server's copy of
 * the bill, so tests check server state after pay rather than only the screen.
 */
package com.garbera.hairguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testutil.Nav.text;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.garbera.entityjson.E_PayQuickOrder;
import com.garbera.request.R_PayQuickly;
import com.garbera.tech.R;
import com.garbera.user.LoginActivity;
import com.garbera.zxing.qrcode.ScanQRcodeActivity;
import com.network.common.EntityBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;
import testutil.AppTest;
import testutil.Call;
import testutil.Nav;
import testutil.Wait;

/** J13: a store's bill scanned as a pay QR code (pay_id) is fetched (14002), a cash card takes its value off (14003), then pay. */
public class PayQuicklyJobTest extends AppTest {


    /** The screen ScanQRcodeActivity opens for a code "...&pay_id=<bill>". */
    private static PayQuicklyActivity scanned(String bill) {
        // The bill number travels in the order_num extra.
        Intent i = new Intent(app(), PayQuicklyActivity.class).putExtra("order_num", bill);
        return Screens.focus(Robolectric.buildActivity(PayQuicklyActivity.class, i).setup().get());
    }

    /** The member's paid cash card of store 101 (100 face value, 80 off a bill); its number. */
    private static String cashCard(String phone) {
        // Marking the order paid is what makes the card usable; its number is read from the order
        // details.
        String num = Screens.order(1003, 1, phone);
        AppServer.markPaid(num);
        return Screens.orderInfo(num).coupon_num;
    }

    private static E_PayQuickOrder bill(String num) {
        EntityBase r = (EntityBase) Call.reply(h -> new R_PayQuickly(app(), h).getQuicklyPayOrder(num));
        return (E_PayQuickOrder) r.obj;
    }

    @Test
    public void scannedBillPaidWithCashCard() {
        login("13800000031");
        cashCard("13800000031");
        // Clears earlier starts so the pay screen found next is the one this scan opens.
        Nav.clear();
        scanned("QP10001");
        OrderPayActivity pay = Screens.await(OrderPayActivity.class);
        assertEquals("魔剪造型(浦东店)-实时付款.", text(pay, R.id.tv_name));
        assertEquals("150.0", text(pay, R.id.tv_price_count));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_cashvoucher).getVisibility());
        ListView cards = pay.findViewById(R.id.lv_list);
        // A row shows the card's face value and the count held.
        assertEquals("100.0元1张", text(Screens.row(cards, 0), R.id.tv_name));
        cards.performItemClick(Screens.row(cards, 0), 0, 0);
        // The card takes 80 off the 150.0 bill: 150 − 80 = 70.
        assertEquals("70.0", text(pay, R.id.tv_price_count));

        pay.findViewById(R.id.btn_pay).performClick();               // 14003, then Alipay answers cancelled
        // The card request runs asynchronously, so the test waits until the server's bill shows
        // 70.0.
        Wait.until(() -> bill("QP10001").money == 70.0);
        // The used card is gone from the bill's list, whether the list comes back null or empty.
        assertTrue(bill("QP10001").couponList == null || bill("QP10001").couponList.isEmpty());
        // Back from a scanned bill returns to the scanner.
        pay.btn_return_click(null);
        Nav.started(ScanQRcodeActivity.class);
    }

    /** Not logged in, an unknown bill, and a card the store took meanwhile (14003 refused). */
    @Test
    public void loginUnknownBillAndRefusedCard() {
        // With no login, the scan ends in the login dialog, and confirming it starts
        // LoginActivity.
        scanned("QP10002");
        assertEquals("您还没有登录哦!", Screens.dialogText());
        Screens.sure();
        Nav.started(LoginActivity.class);

        login("13800000032");
        scanned("QP99999");
        Wait.until(() -> "支付信息获取失败,请返回扫描重试!".equals(Screens.dialogText()));   // not the closing login dialog's
        Screens.sure();
        Nav.started(ScanQRcodeActivity.class);

        String card = cashCard("13800000032");
        scanned("QP10001");
        OrderPayActivity pay = Screens.await(OrderPayActivity.class);
        ListView cards = pay.findViewById(R.id.lv_list);
        cards.performItemClick(Screens.row(cards, 0), 0, 0);
        AppServer.useCoupon(card);                                     // the store takes the card first
        ShadowToast.reset();
        pay.findViewById(R.id.btn_pay).performClick();
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("使用现金卡抵扣失败.", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.findViewById(R.id.btn_pay).isEnabled());
        // The refused card leaves the server's bill at 150.0.
        assertEquals(150.0, bill("QP10001").money, 0);
    }
}
