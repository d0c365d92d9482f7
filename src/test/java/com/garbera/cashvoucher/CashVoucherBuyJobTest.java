/*
 * Drives a cash card's details screen with the card passed as JSON in the "cashvoucher_info"
 * extra, taps buy, and follows the order form it opens. buy builds that JSON with only the price
 * varying, so one test can take a paid order on to the pay screen and the other a free one. On the
 * paid path the order number carried to the pay screen is looked up, and the order must hold the
 * card's coupon_id; on the free path a notice dialog replaces payment and the form closes once it
 * is confirmed.
 */
package com.garbera.cashvoucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testutil.Nav.text;

import android.content.Intent;

import com.garbera.hairguide.OrderAddActivity;
import com.garbera.hairguide.OrderPayActivity;
import com.garbera.hairguide.Screens;
import com.garbera.tech.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import testutil.AppTest;
import testutil.Nav;
import testutil.Wait;

/** J14: a cash card's page (CashVoucherDetailsActivity, the card passed in as E_CouponInfo JSON); its buy opens the order form. */
public class CashVoucherBuyJobTest extends AppTest {


    /**
     * The price is spliced into the JSON as a string, so "100.00" and "0" reach the screen through
     * the same field. The title check confirms the page parsed the card before anything is
     * clicked.
     */
    private static OrderAddActivity buy(String price) {
        String card = "{\"coupon_id\":1003,\"id\":1003,\"company_id\":101,\"company_name\":\"魔剪造型(浦东店)\","
                + "\"coupon_title\":\"100元现金卡\",\"coupon_money\":\"80.00\",\"coupon_price\":\"" + price + "\",\"sell_num\":19}";
        Intent i = new Intent(app(), CashVoucherDetailsActivity.class).putExtra("cashvoucher_info", card);
        CashVoucherDetailsActivity page = Robolectric.buildActivity(CashVoucherDetailsActivity.class, i).setup().get();
        assertEquals("100元现金卡", text(page, R.id.tv_coupon_name));
        // Nav.clear runs just before the click, so the screen the buy button starts is the one
        // Screens.next picks up afterwards.
        Nav.clear();
        page.findViewById(R.id.btn_buy_now).performClick();
        return Screens.next(OrderAddActivity.class);
    }

    @Test
    public void buyOpensOrderFormThenPay() {
        Screens.member("13800000051");
        OrderAddActivity add = buy("100.00");
        assertEquals("100元现金卡", text(add, R.id.tv_name));
        // The card's "100.00" shows as "100.0", so the form prints the price as a parsed number
        // rather than the raw text.
        assertEquals("100.0", text(add, R.id.tv_price));
        add.findViewById(R.id.btn_pay).performClick();
        OrderPayActivity pay = Screens.await(OrderPayActivity.class);
        assertEquals(1003, Screens.orderInfo(pay.getIntent().getStringExtra("order_num")).coupon_id);
    }

    /** A free card: the order is made, but there is nothing to pay. */
    @Test
    public void zeroPriceOrder() {
        Screens.member("13800000052");
        OrderAddActivity add = buy("0");
        add.findViewById(R.id.btn_pay).performClick();
        // The notice appears asynchronously, so its text is awaited before it is compared.
        Wait.until(() -> Screens.dialogText() != null);
        assertEquals("0元订单,无需支付.", Screens.dialogText());
        Screens.sure();
        assertTrue(add.isFinishing());
    }
}
