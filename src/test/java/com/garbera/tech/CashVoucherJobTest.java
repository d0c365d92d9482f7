package com.garbera.tech;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import testutil.AppTest;
import testutil.Wait;

/** J22: the vouchers tab of the main screen. */
public class CashVoucherJobTest extends AppTest {

    private MainActivity main;

    private F_CashVoucher openTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        main.findViewById(R.id.ll_mmenu_cash_voucher).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (F_CashVoucher) main.getSupportFragmentManager().findFragmentById(R.id.ll_main_contains);
    }

    private ListView list(int id) {
        return ((PullToRefreshListView) main.findViewById(id)).getRefreshableView();
    }

    @Test
    public void tabShowsBalanceHistoryAndMyCoupons() {
        login("13800000001");
        openTab();
        TextView money = main.findViewById(R.id.tv_money);
        Wait.until(() -> "100.0".equals(money.getText().toString()) && list(R.id.ptlv_list).getAdapter().getCount() > 1);
        assertEquals(2, list(R.id.ptlv_list).getAdapter().getCount());
    }
}
