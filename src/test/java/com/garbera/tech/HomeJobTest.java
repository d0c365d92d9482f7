/*
 * Checks the main screen's home tab as filled from the stub server: the member details cached with
 * the login, the banner, the six image slots, the famous store grid, and which screen each button
 * and tab opens. A second test starts with the server down to reach the retry panel, retries once
 * the server is back, and then shows that a later start with no server displays the stores kept
 * locally. Pictures are compared by the middle pixel decoded as RGB_565, both from the server's
 * files and from the shown drawables. A try/finally restarts the server so later tests can reach
 * it.
 */
package com.garbera.tech;

import static com.garbera.tech.StartJobTest.SHANGHAI_STORES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static java.util.Map.entry;
import static org.robolectric.Shadows.shadowOf;
import static testutil.AppStart.homeStores;
import static testutil.AppStart.idleFor;
import static testutil.AppStart.next;
import static testutil.AppStart.splash;
import static testutil.AppStart.waitLocated;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.control.BannerViewOne;
import com.garbera.data.D_StoreFamous;
import com.garbera.cashvoucher.HairCashVoucherActivity;
import com.garbera.cashvoucher.IndustryActivity;
import com.garbera.cashvoucher.MovieActivity;
import com.garbera.hairguide.ChooseCity;
import com.garbera.hairguide.HairSiftActivity;
import com.garbera.hairguide.MichShowPageActivity;
import com.garbera.hairguide.StoreNearNewActivity;
import com.garbera.hairguide.TideActivity;
import com.garbera.hairguide.StoreDetailsActivity;
import com.garbera.zxing.qrcode.ScanQRcodeActivity;
import com.ralvetro.SharePreUser;

import java.util.Map;

import org.junit.Test;

import stubserver.AppServer;
import testutil.AppStart;
import testutil.AppTest;
import testutil.Wait;

/** J3: the main screen's home tab fed by the server (banner, famous stores, image slots), its buttons and the tabs. */
public class HomeJobTest extends AppTest {

    /**
     * Indexed by the banner's current page, so the expected link is read with getCurIndex().
     */
    private static final String[] BANNER_LINKS = { "http://v2.coupons.example/index.php/webview/couponapp/index_v2",
            "http://v2.app.example/index.php/webview/chaining" };
    /**
     * The coupon id each famous store's details screen should receive, keyed by the store name
     * shown in its cell.
     */
    private static final Map<String, Integer> COUPONS = Map.of("魔剪造型(浦东店)", 1001, "发艺坊(徐汇店)", 1004,
            "丽人美容会所(静安店)", 1006, "雅颜美容(浦东店)", 1008, "指尖艺术美甲(徐汇店)", 1010, "彩绘美甲坊(静安店)", 1012);
    /**
     * Top row then bottom row, matched in order to the server's trade1.png to trade6.png.
     */
    private static final int[] SLOTS = { R.id.iv_top_01, R.id.iv_top_02, R.id.iv_top_03, R.id.iv_bottom_01,
            R.id.iv_bottom_02, R.id.iv_bottom_03 };

    /** The middle pixel of a picture, as the app's loader decodes it (RGB_565). */
    private static int middle(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private static int served(String picture) {
        // Decodes the server's own file the way the app's loader does, so the pixel compared
        // matches exactly.
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inPreferredConfig = Bitmap.Config.RGB_565;
        return middle(BitmapFactory.decodeFile("stubs/server/data/img/" + picture, o));
    }

    /**
     * False for any drawable that is not a bitmap, such as a placeholder still shown.
     */
    private static boolean shows(ImageView iv, int color) {
        return iv.getDrawable() instanceof BitmapDrawable && middle(((BitmapDrawable) iv.getDrawable()).getBitmap()) == color;
    }

    @Test
    public void homeTab_serverPartsTheirTapsAndTabs_memberDetailsCachedWithToken() {
        String phone = "13800000007";
        login(phone);
        MainActivity main = AppStart.firstStart().get();

        SharePreUser user = SharePreUser.model_2(app());
        Wait.until(() -> user.getMemberDetailText().contains(phone));
        // Once the details are cached with the phone in them, no reload is pending.
        assertFalse(user.getMemberDetailReload());

        LinearLayout dots = (LinearLayout) main.findViewById(R.id.ll_bv_guide);
        // One guide dot is added per banner page, so the count shows the banner data has arrived.
        Wait.until(() -> dots.getChildCount() == BANNER_LINKS.length);
        for (int i = 0; i < SLOTS.length; i++) {
            ImageView slot = (ImageView) main.findViewById(SLOTS[i]);
            int color = served("trade" + (i + 1) + ".png");   // the server's slot pictures, by sort
            Wait.until(() -> shows(slot, color));
        }
        GridView stores = (GridView) main.findViewById(R.id.gv_store_famous);
        Wait.until(() -> homeStores(main).equals(SHANGHAI_STORES));
        idleFor(100);                                // a layout pass puts the cells in the grid

        BannerViewOne banner = (BannerViewOne) main.findViewById(R.id.bv_bannar);
        // The link is taken before the tap, since the banner may move on by itself.
        String link = BANNER_LINKS[banner.getCurIndex()];
        int pages = banner.getChildCount();
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make a single tap on the current page.
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        idleFor(400);                                // a single tap is confirmed after the double-tap time
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(link, web.getStringExtra("Url"));
        assertEquals(pages, banner.getChildCount());          // the tap leaves no extra page in the pager

        // The fourth cell. Its coupon id is checked through its shown name, so the cell's position
        // in the grid does not matter.
        View cell = stores.getChildAt(3);
        cell.performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(StoreDetailsActivity.class.getName(), store.getComponent().getClassName());
        String name = ((TextView) cell.findViewById(R.id.tv_name)).getText().toString();
        assertEquals((int) COUPONS.get(name), store.getIntExtra("CouponID", -1));

        Map<Integer, Class<?>> items = Map.ofEntries(entry(R.id.ll_mitem_meirong, IndustryActivity.class),
                entry(R.id.ll_mitem_meijia, IndustryActivity.class), entry(R.id.ll_mitem_lavipeditum, IndustryActivity.class),
                entry(R.id.ll_mitem_sauna, IndustryActivity.class), entry(R.id.ll_mitem_fitness, IndustryActivity.class),
                entry(R.id.ll_mitem_movie, MovieActivity.class), entry(R.id.ll_mitem_hairdress, StoreNearNewActivity.class),
                entry(R.id.ll_mitem_hair_cashvoucher, HairCashVoucherActivity.class), entry(R.id.ll_mitem_tide, TideActivity.class),
                entry(R.id.ll_mitem_hair_sift, HairSiftActivity.class), entry(R.id.ll_mitem_day_coupon, MichShowPageActivity.class),
                entry(R.id.tv_coupon_help, CouponUseHelpActivity.class), entry(R.id.ll_scan_code, ScanQRcodeActivity.class));
        // Each click is checked against its own next started intent, so the map's iteration order
        // does not matter.
        for (Map.Entry<Integer, Class<?>> e : items.entrySet()) {
            main.findViewById(e.getKey()).performClick();
            assertEquals(e.getValue().getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        main.findViewById(R.id.ll_mmenu_cash_voucher).performClick();
        idleFor(100);
        // Each menu tab puts its own fragment in the main container.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.ll_main_contains) instanceof F_CashVoucher);
        main.findViewById(R.id.ll_mmenu_me).performClick();
        idleFor(100);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.ll_main_contains) instanceof F_Me);
    }

    @Test
    public void nothingLoaded_retryPanel_retryLoads_laterStartShowsTheKeptStoresFirst() {
        new D_StoreFamous(app()).deleteAll();        // a fresh app: DBManager keeps one database for the whole run
        Activity guide = splash(StartGuideActivity.class);
        guide.findViewById(R.id.btn_start).performClick();
        Activity city = next(guide, ChooseCity.class).get();
        waitLocated(city);
        city.findViewById(R.id.ll_location_item).performClick();
        AppServer.stop();                            // the server can't be reached when the home tab asks
        // finally restarts the server even when a check fails, so the tests that follow can reach
        // it.
        try {
            Activity main = next(city, MainActivity.class).get();
            idleFor(200);
            View retry = main.findViewById(R.id.ll_store_famous), loading = main.findViewById(R.id.ll_loading_contains);
            // Waits up to 30 s, since the failed request only gives up after its retries or
            // timeout.
            Wait.until(() -> retry.getVisibility() == View.VISIBLE, 30000);
            assertEquals(View.GONE, loading.getVisibility());

            AppServer.start();
            // The tap swaps the panels at once, before any reply: loading shown, retry hidden.
            retry.performClick();
            assertEquals(View.VISIBLE, loading.getVisibility());
            assertEquals(View.GONE, retry.getVisibility());
            Wait.until(() -> homeStores(main).equals(SHANGHAI_STORES));
            assertEquals(View.GONE, loading.getVisibility());

            AppServer.stop();
            // With the server down again, a fresh start can only show the stores saved by the
            // earlier successful load, so the retry panel stays hidden.
            Activity again = splash(MainActivity.class);
            idleFor(200);
            Wait.until(() -> homeStores(again).equals(SHANGHAI_STORES));
            assertEquals(View.GONE, again.findViewById(R.id.ll_store_famous).getVisibility());
        } finally {
            AppServer.start();
        }
    }
}
