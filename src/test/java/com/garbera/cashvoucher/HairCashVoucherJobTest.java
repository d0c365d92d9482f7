/*
 * Opens the hair cash voucher list from the home screen and checks the rows it loads, using
 * IndustryJobTest's list and rows helpers on its pull-to-refresh list. It then taps one row and
 * checks the extras the store screen is started with.
 */
package com.garbera.cashvoucher;

import static com.garbera.cashvoucher.IndustryJobTest.list;
import static com.garbera.cashvoucher.IndustryJobTest.rows;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.garbera.hairguide.StoreDetailsActivity;
import com.garbera.tech.R;

import org.junit.Test;

import testutil.AppTest;
import testutil.Nav;
import testutil.Wait;

/** J6: the hair cash voucher item lists the stores with cash cards (10001), nearest first; a row opens the store's card. */
public class HairCashVoucherJobTest extends AppTest {

    @Test
    public void storesWithCashCardsNearestFirstAndRowOpensCard() {
        Nav.home().findViewById(R.id.ll_mitem_hair_cashvoucher).performClick();
        HairCashVoucherActivity a = Nav.open(HairCashVoucherActivity.class);
        ListView lv = list(a, R.id.ptlv_list);
        // The count includes the pull-to-refresh header row, so more than one means at least one
        // data row has arrived.
        Wait.until(() -> lv.getCount() > 1);
        assertEquals("美发券", Nav.text(a, R.id.tv_title));
        assertEquals("魔剪造型(浦东店)|京城名剪(朝阳店)", rows(lv, R.id.tv_compnay_name));
        assertEquals("100元现金卡|100元现金卡", rows(lv, R.id.tv_coupon_name));
        assertEquals("6.4km|>20km", rows(lv, R.id.tv_distance));
        // Position 2 of the adapter is the second data row, because position 0 is the header.
        assertEquals("可获赠5.0元", Nav.text(lv.getAdapter().getView(2, null, lv), R.id.tv_coupon_present));

        lv.getAdapter().getView(2, null, lv).performClick();          // the row's own click (CashVoucherItem_click)
        assertEquals("CouponID=1005|F_Name=F_HairCashVoucher", Nav.extras(Nav.started(StoreDetailsActivity.class), "CouponID", "F_Name"));
    }
}
