/*
 * Opens StoreDetailsActivity the ways the app does: from the home screen's beauty list through
 * IndustryActivity, or from the daily-deals list MichShowPageActivity. Each test checks what the
 * screen shows and what its buttons start. loaded treats the screen as ready once tv_tel has text.
 * Several checks join many texts or extras with "|" through Nav.texts and Nav.extras, so one
 * comparison shows every value at once. The deal test runs its guest, member, over-limit,
 * forgotten-member and sold-out cases in order on shared server state.
 */
package com.garbera.hairguide;

import static com.garbera.hairguide.Screens.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.garbera.cashvoucher.IndustryActivity;
import com.garbera.request.R_Coupon;
import com.garbera.tech.MainActivity;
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
 * J8: a coupon's store details (12001): coupon, store, distance, the store's other coupons, call, route, share, and
 * buy (straight to the order form, or after the deal check 18001 when opened from the daily deals).
 */
public class StoreDetailsJobTest extends AppTest {

    /** The first beauty coupon (1006, 丽人美容会所) as the home screen's beauty list opens it. */
    private static StoreDetailsActivity openBeautyCoupon() {
        Nav.home().findViewById(R.id.ll_mitem_meirong).performClick();
        // The pull-to-refresh widget wraps the real ListView, and the test waits on that inner
        // list.
        ListView lv = ((PullToRefreshListView) Nav.open(IndustryActivity.class).findViewById(R.id.lv_list)).getRefreshableView();
        Wait.until(() -> lv.getCount() > 1);
        // Row 0 opens coupon 1006.
        Nav.tapRow(lv, 0);
        return loaded(Nav.open(StoreDetailsActivity.class));
    }

    private static StoreDetailsActivity loaded(StoreDetailsActivity d) {
        // Until tv_tel is filled, the other detail fields cannot be relied on.
        Wait.until(() -> Nav.text(d, R.id.tv_tel).length() > 0);
        return d;
    }

    @Test
    public void couponAndStoreShownAndBuyOpensOrderForm() {
        StoreDetailsActivity d = openBeautyCoupon();
        // The last value is the price after coupon money: 96.0 − 10.0 = 86.0.
        assertEquals("丽人美容会所(静安店)|深层补水护理|96.0|160.0|已售: 58|021-6003848|静安区南京西路120号|3.1km|可抵扣10.0元|86.0",
                Nav.texts(d, R.id.tv_title, R.id.tv_introduce, R.id.tv_price_cureent, R.id.tv_price, R.id.tv_sell_count,
                        R.id.tv_tel, R.id.tv_address, R.id.tv_distence, R.id.tv_coupon_cu, R.id.tv_price_deduction));
        assertEquals(View.GONE, d.findViewById(R.id.rl_present_coupon).getVisibility());
        View rules = d.findViewById(R.id.ll_use_rule_c);
        // The rules container nests its WebView, so the test walks down first children until it
        // reaches it.
        while (!(rules instanceof WebView))
            rules = ((ViewGroup) rules).getChildAt(0);
        assertTrue(shadowOf((WebView) rules).getLastLoadDataWithBaseURL().data.contains("每张券限一人使用"));

        // Opened from the beauty list, buy goes straight to the order form with no deal check;
        // F_Name=F_Industry records where it came from, and coupon_buy_limit is 0.
        d.findViewById(R.id.ll_buy_now).performClick();
        assertEquals("Name=深层补水护理|Count=1|Price=96.0|CouponMoney=160.0|gift_money=0.0|can_use_gift_money=10.0|"
                + "coupon_buy_limit=0|Coupon_Id=1006|F_Name=F_Industry", Nav.extras(Nav.started(OrderAddActivity.class), "Name",
                "Count", "Price", "CouponMoney", "gift_money", "can_use_gift_money", "coupon_buy_limit", "Coupon_Id", "F_Name"));
    }

    @Test
    public void otherCouponsCallRouteAndShare() {
        StoreDetailsActivity d = openBeautyCoupon();
        ListView others = d.findViewById(R.id.lv_list);
        assertEquals(2, others.getCount());
        assertEquals("美容大礼包", Nav.text(others.getAdapter().getView(1, null, others), R.id.tv_coupon_name));
        View row = others.getAdapter().getView(0, null, others);
        assertEquals("美白焕肤疗程", Nav.text(row, R.id.tv_coupon_name));
        // A row of another coupon reopens the same screen with that coupon's CouponID.
        row.performClick();
        assertEquals(1007, Nav.started(StoreDetailsActivity.class).getIntExtra("CouponID", -1));

        Nav.click(d.getWindow().getDecorView(), "拨打电话");
        Intent call = shadowOf(d).getNextStartedActivity();
        // The call button starts ACTION_CALL with a tel: URI built from the store's number.
        assertEquals(Intent.ACTION_CALL + " tel:021-6003848", call.getAction() + " " + call.getDataString());

        Nav.click(d.getWindow().getDecorView(), "路线");
        TransitRouteOverlayactivity route = Nav.open(TransitRouteOverlayactivity.class);
        // The route screen fills its distance after a lookup, so the test waits before comparing.
        Wait.until(() -> Nav.text(route, R.id.tv_distance).startsWith("距离"));
        assertEquals("丽人美容会所(静安店)|静安区南京西路120号|距离3.1公里|步行约51分钟",
                Nav.texts(route, R.id.tv_company_name, R.id.tv_address, R.id.tv_distance, R.id.walk));

        // Clearing the log first makes entry 0 of the UMSocialService tag this share's text and
        // link.
        ShadowLog.clear();
        d.findViewById(R.id.iv_title_rigth).performClick();
        String url = "http://share.example/index.php/webview/coupon/view/1006";
        assertTrue(ShadowLog.getLogsForTag("UMSocialService").get(0).msg.contains("\"我觉得\"深层补水护理\"很实惠,快来看看吧!" + url + "\" " + url));
    }

    /**
     * From the daily deals, buy checks the deal first (18001): a guest goes to log in; a member goes on to the order
     * form or is told why not (the server's reason, or a fixed text when the check fails); a deal sold out can't be bought.
     */
    @Test
    public void dealCheckBeforeBuying() {
        MainActivity main = Nav.home();
        Nav.tapRow((ListView) openDeals(main).findViewById(R.id.lv_coupon_list), 1);
        StoreDetailsActivity guest = loaded(Nav.open(StoreDetailsActivity.class));
        // A guest's buy from the deals opens the login screen and closes this screen.
        guest.findViewById(R.id.btn_buy_now).performClick();
        Nav.started(LoginActivity.class);
        assertTrue(guest.isFinishing());

        login("13800000011");
        StoreDetailsActivity d = openDeal(main, 1);
        d.findViewById(R.id.btn_buy_now).performClick();
        // The deal check is a server request, so the order form starts only after its reply.
        Wait.until(() -> shadowOf(d).peekNextStartedActivity() != null);
        assertEquals("Coupon_Id=1026|coupon_buy_limit=1|F_Name=F_Mich_Show",
                Nav.extras(Nav.started(OrderAddActivity.class), "Coupon_Id", "coupon_buy_limit", "F_Name"));

        // Orders the one allowed unit directly, so the next deal check answers with the server's
        // limit reason.
        assertTrue(((EntityBase) Call.reply(h -> new R_Coupon(app(), h).addOrder(1026, 1, 0, "13800000011"))).resultStatus);
        d.findViewById(R.id.btn_buy_now).performClick();
        Wait.until(() -> dialogText() != null);
        assertEquals("每人限购1份,您已购买1份", dialogText());
        // A refused check leaves buy enabled.
        assertTrue(d.findViewById(R.id.btn_buy_now).isEnabled());

        // Clears the earlier dialog so the next wait sees only the new one.
        ShadowDialog.reset();
        // With the member forgotten by the server, the check fails: a fixed text is shown and the
        // app ends up logged out.
        AppServer.reset();                                         // the server no longer knows the member
        d.findViewById(R.id.btn_buy_now).performClick();
        Wait.until(() -> dialogText() != null);
        assertEquals("抢购失败,请稍后再试.", dialogText());
        assertFalse(SharePreUser.model_2(app()).isLogin());

        login("13800000012");                                      // buys the last of 20
        assertTrue(((EntityBase) Call.reply(h -> new R_Coupon(app(), h).addOrder(1027, 1, 0, "13800000012"))).resultStatus);
        // Row 0 is coupon 1027, now sold out: the button shows the sold-out text and is disabled.
        StoreDetailsActivity soldOut = openDeal(main, 0);
        assertEquals("已抢完", Nav.text(soldOut, R.id.btn_buy_now));
        assertFalse(soldOut.findViewById(R.id.btn_buy_now).isEnabled());
    }

    private static MichShowPageActivity openDeals(MainActivity main) {
        main.findViewById(R.id.ll_mitem_day_coupon).performClick();
        MichShowPageActivity deals = Nav.open(MichShowPageActivity.class);
        ListView lv = deals.findViewById(R.id.lv_coupon_list);
        // The deals are only ready once the list holds all 4 rows.
        Wait.until(() -> lv.getCount() == 4);
        return deals;
    }

    private static StoreDetailsActivity openDeal(MainActivity main, int row) {
        Nav.tapRow((ListView) openDeals(main).findViewById(R.id.lv_coupon_list), row);
        return loaded(Nav.open(StoreDetailsActivity.class));
    }
}
