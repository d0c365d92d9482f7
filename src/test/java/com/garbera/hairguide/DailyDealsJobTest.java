package com.garbera.hairguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;
import static testutil.Nav.text;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.garbera.tech.MainActivity;
import com.garbera.tech.R;
import com.garbera.user.LoginActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import testutil.AppTest;
import testutil.Nav;
import testutil.Wait;

/** J10: the daily deals page (18000) from the home screen; buy checks the deal (18001) and opens the order form. */
public class DailyDealsJobTest extends AppTest {

    /** The home screen's daily deals item opens the page. */
    private static MichShowPageActivity openDeals() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));     // the home tab comes up 100 ms later
        Nav.clear();
        main.findViewById(R.id.ll_mitem_day_coupon).performClick();
        return loaded(Screens.next(MichShowPageActivity.class));
    }

    private static MichShowPageActivity loaded(MichShowPageActivity page) {
        ListView lv = page.findViewById(R.id.lv_coupon_list);
        Wait.until(() -> lv.getAdapter().getCount() == 4);
        return page;
    }

    /** The page again, opened with the intent the home screen gave it. */
    private static MichShowPageActivity again(MichShowPageActivity page) {
        return loaded(Robolectric.buildActivity(MichShowPageActivity.class, page.getIntent()).setup().get());
    }

    @Test
    public void dealBuyOpensOrderForm() {
        Screens.member("13800000001");
        MichShowPageActivity page = openDeals();
        assertTrue(text(page, R.id.tv_rules).startsWith("活动规则"));
        View row = Screens.row((ListView) page.findViewById(R.id.lv_coupon_list), 1);
        assertEquals("美容大礼包", text(row, R.id.tv_coupon_name));
        assertEquals("199.0", text(row, R.id.tv_price_cureent));
        row.findViewById(R.id.btn_buy_now).performClick();

        OrderAddActivity add = Screens.await(OrderAddActivity.class);
        Wait.until(() -> add.findViewById(R.id.btn_pay).isEnabled());
        assertEquals("美容大礼包", text(add, R.id.tv_name));
        assertEquals("199.0", text(add, R.id.tv_price_count));
        assertEquals("13800000001", text(add, R.id.et_telnumber));
    }

    /** Reasons the server gives for "can't buy" are shown; a sold-out deal's button is off; not logged in goes to login. */
    @Test
    public void cantBuyReasonsSoldOutAndLogin() {
        MichShowPageActivity guest = openDeals();
        Screens.row((ListView) guest.findViewById(R.id.lv_coupon_list), 0).findViewById(R.id.btn_buy_now).performClick();
        Screens.next(LoginActivity.class);
        assertTrue(guest.isFinishing());

        login("13800000002");
        Screens.order(1026, 1, "13800000002");                  // limit 1 a member
        MichShowPageActivity page = again(guest);
        ListView lv = page.findViewById(R.id.lv_coupon_list);
        Screens.row(lv, 1).findViewById(R.id.btn_buy_now).performClick();
        Wait.until(() -> Screens.dialogText() != null);
        assertEquals("每人限购1份,您已购买1份", Screens.dialogText());
        Screens.sure();

        View last = Screens.row(lv, 0);                          // the last one of 20 goes to another member meanwhile
        login("13800000003");
        Screens.order(1027, 1, "13800000003");
        login("13800000002");
        last.findViewById(R.id.btn_buy_now).performClick();
        Wait.until(() -> "已抢光了".equals(Screens.dialogText()));     // not the closing dialog before it

        Button sold = (Button) Screens.row((ListView) again(guest).findViewById(R.id.lv_coupon_list), 0).findViewById(R.id.btn_buy_now);
        assertEquals("已抢完", sold.getText().toString());
        assertFalse(sold.isEnabled());
    }
}
