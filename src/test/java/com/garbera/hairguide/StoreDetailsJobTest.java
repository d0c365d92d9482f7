package com.garbera.hairguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.garbera.cashvoucher.IndustryActivity;
import com.garbera.request.R_Coupon;
import com.garbera.tech.R;
import com.garbera.tech.TransitRouteOverlayactivity;
import com.garbera.user.LoginActivity;
import com.network.common.EntityBase;
import com.pulltorefresh.library.PullToRefreshListView;
import com.ralvetro.SharePreUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubserver.AppServer;
import testutil.AppTest;
import testutil.Call;
import testutil.Nav;
import testutil.Wait;

/**
 * J8: a coupon's store details (12001): the coupon, the store and its distance, the store's other coupons, a call,
 * the route screen, sharing, and buying (straight to the order form, or after the deal check 18001 when opened from
 * the daily deals).
 */
public class StoreDetailsJobTest extends AppTest {

    /** The first beauty coupon (1006, 丽人美容会所) as the home screen's beauty list opens it. */
    private static StoreDetailsActivity openBeautyCoupon() {
        Nav.home().findViewById(R.id.ll_mitem_meirong).performClick();
        IndustryActivity list = Nav.open(IndustryActivity.class);
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_list)).getRefreshableView();
        Wait.until(() -> lv.getCount() > 1);
        Nav.tapRow(lv, 1);
        StoreDetailsActivity d = Nav.open(StoreDetailsActivity.class);
        Wait.until(() -> Nav.text(d, R.id.tv_tel).length() > 0);
        return d;
    }

    private static WebView web(View container) {
        View v = container;
        while (!(v instanceof WebView))
            v = ((ViewGroup) v).getChildAt(0);
        return (WebView) v;
    }

    private static String dialogText() {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(R.id.tv_value) != null)
                return ((TextView) d.findViewById(R.id.tv_value)).getText().toString();
        return null;
    }

    @Test
    public void couponAndStoreShownAndBuyOpensOrderForm() {
        StoreDetailsActivity d = openBeautyCoupon();
        assertEquals("丽人美容会所(静安店)", Nav.text(d, R.id.tv_title));
        assertEquals("深层补水护理", Nav.text(d, R.id.tv_introduce));
        assertEquals("96.0", Nav.text(d, R.id.tv_price_cureent));
        assertEquals("160.0", Nav.text(d, R.id.tv_price));
        assertEquals("已售: 58", Nav.text(d, R.id.tv_sell_count));
        assertEquals("021-6003848", Nav.text(d, R.id.tv_tel));
        assertEquals("静安区南京西路120号", Nav.text(d, R.id.tv_address));
        assertEquals("3.1km", Nav.text(d, R.id.tv_distence));
        assertEquals("可抵扣10.0元", Nav.text(d, R.id.tv_coupon_cu));
        assertEquals("86.0", Nav.text(d, R.id.tv_price_deduction));
        assertEquals(View.GONE, d.findViewById(R.id.rl_present_coupon).getVisibility());
        assertTrue(shadowOf(web(d.findViewById(R.id.ll_use_rule_c))).getLastLoadDataWithBaseURL().data.contains("每张券限一人使用"));

        d.findViewById(R.id.ll_buy_now).performClick();
        Intent i = Nav.started(OrderAddActivity.class);
        assertEquals("深层补水护理", i.getStringExtra("Name"));
        assertEquals(1, i.getIntExtra("Count", 0));
        assertEquals(96.0, i.getDoubleExtra("Price", 0), 0);
        assertEquals(160.0, i.getDoubleExtra("CouponMoney", 0), 0);
        assertEquals(10.0, i.getDoubleExtra("can_use_gift_money", 0), 0);
        assertEquals(0.0, i.getDoubleExtra("gift_money", -1), 0);
        assertEquals(0, i.getIntExtra("coupon_buy_limit", -1));
        assertEquals(1006, i.getIntExtra("Coupon_Id", -1));
        assertEquals("F_Industry", i.getStringExtra("F_Name"));
    }

    @Test
    public void otherCouponsCallRouteAndShare() {
        StoreDetailsActivity d = openBeautyCoupon();
        ListView others = d.findViewById(R.id.lv_list);
        assertEquals(2, others.getCount());
        View row = others.getAdapter().getView(0, null, others);
        assertEquals("美白焕肤疗程", Nav.text(row, R.id.tv_coupon_name));
        assertEquals("美容大礼包", Nav.text(others.getAdapter().getView(1, null, others), R.id.tv_coupon_name));
        row.performClick();
        assertEquals(1007, Nav.started(StoreDetailsActivity.class).getIntExtra("CouponID", -1));

        Nav.click(d.getWindow().getDecorView(), "拨打电话");
        Intent call = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:021-6003848", call.getDataString());

        Nav.click(d.getWindow().getDecorView(), "路线");
        TransitRouteOverlayactivity route = Nav.open(TransitRouteOverlayactivity.class);
        assertEquals("丽人美容会所(静安店)", Nav.text(route, R.id.tv_company_name));
        assertEquals("静安区南京西路120号", Nav.text(route, R.id.tv_address));
        Wait.until(() -> Nav.text(route, R.id.tv_distance).startsWith("距离"));
        assertEquals("距离3.1公里", Nav.text(route, R.id.tv_distance));
        assertEquals("步行约51分钟", Nav.text(route, R.id.walk));

        ShadowLog.clear();
        d.findViewById(R.id.iv_title_rigth).performClick();
        String shared = "\"我觉得\"深层补水护理\"很实惠,快来看看吧!http://share.example/index.php/webview/coupon/view/1006\" "
                + "http://share.example/index.php/webview/coupon/view/1006";
        assertTrue(ShadowLog.getLogsForTag("UMSocialService").get(0).msg.contains(shared));
    }

    /**
     * From the daily deals the buy button checks the deal first (18001): a guest goes to log in; a member goes on to
     * the order form, or is told why not (the server's reason, or a fixed text when the check fails); a deal sold out
     * when opened can't be bought.
     */
    @Test
    public void dealCheckBeforeBuying() {
        MichShowPageActivity deals = openDeals();
        Nav.tapRow((ListView) deals.findViewById(R.id.lv_coupon_list), 1);
        StoreDetailsActivity guest = Nav.open(StoreDetailsActivity.class);
        guest.findViewById(R.id.btn_buy_now).performClick();
        Nav.started(LoginActivity.class);
        assertTrue(guest.isFinishing());

        login("13800000011");
        StoreDetailsActivity d = openDeal(1);
        d.findViewById(R.id.btn_buy_now).performClick();
        Wait.until(() -> shadowOf(d).peekNextStartedActivity() != null);
        Intent i = Nav.started(OrderAddActivity.class);
        assertEquals(1026, i.getIntExtra("Coupon_Id", -1));
        assertEquals(1, i.getIntExtra("coupon_buy_limit", -1));
        assertEquals("F_Mich_Show", i.getStringExtra("F_Name"));

        EntityBase order = (EntityBase) Call.reply(h -> new R_Coupon(app(), h).addOrder(1026, 1, 0, "13800000011"));
        assertTrue(order.resultStatus);
        d.findViewById(R.id.btn_buy_now).performClick();
        Wait.until(() -> dialogText() != null);
        assertEquals("每人限购1份,您已购买1份", dialogText());
        assertTrue(d.findViewById(R.id.btn_buy_now).isEnabled());

        ShadowDialog.reset();
        AppServer.reset();                                         // the server no longer knows the member
        d.findViewById(R.id.btn_buy_now).performClick();
        Wait.until(() -> dialogText() != null);
        assertEquals("抢购失败,请稍后再试.", dialogText());
        assertFalse(SharePreUser.model_2(app()).isLogin());

        login("13800000012");                                      // buys the last of 20
        assertTrue(((EntityBase) Call.reply(h -> new R_Coupon(app(), h).addOrder(1027, 1, 0, "13800000012"))).resultStatus);
        StoreDetailsActivity soldOut = openDeal(0);
        assertEquals("已抢完", Nav.text(soldOut, R.id.btn_buy_now));
        assertFalse(soldOut.findViewById(R.id.btn_buy_now).isEnabled());
    }

    private static MichShowPageActivity openDeals() {
        Nav.home().findViewById(R.id.ll_mitem_day_coupon).performClick();
        MichShowPageActivity deals = Nav.open(MichShowPageActivity.class);
        ListView lv = deals.findViewById(R.id.lv_coupon_list);
        Wait.until(() -> lv.getCount() == 4);
        return deals;
    }

    private static StoreDetailsActivity openDeal(int row) {
        Nav.tapRow((ListView) openDeals().findViewById(R.id.lv_coupon_list), row);
        StoreDetailsActivity d = Nav.open(StoreDetailsActivity.class);
        Wait.until(() -> Nav.text(d, R.id.tv_tel).length() > 0);
        return d;
    }
}
