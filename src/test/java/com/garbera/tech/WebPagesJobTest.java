/*
 * Checks that each web page screen loads its expected URL, and that the back key first goes back
 * inside the page before closing the screen. web advances the main looper 50 ms so the screen's
 * posted load has run, then returns Robolectric's shadow of the webView view. page reads the
 * shadow's last loaded URL. follow fakes a link being opened by pushing the current page and the
 * link onto the shadow's history. Screens are reached from the home screen through Nav helpers;
 * the hair guide is built directly.
 */
package com.garbera.tech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.control.BannerView;
import com.control.BannerViewOne;
import com.garbera.hairguide.HairGuideActivity;
import com.garbera.hairguide.HgHairActivity;
import com.garbera.hairguide.TideActivity;
import com.garbera.my.AboutGarberaWebActivity;
import com.garbera.my.AboutmeiquActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import testutil.AppTest;
import testutil.Nav;

/** J9: the web page screens load their pages in F_WebView; the back key goes back in the page first. */
public class WebPagesJobTest extends AppTest {

    /** The web view of the screen (of its shown tab) after the screen's posted load. */
    static ShadowWebView web(Activity a) {
        // Idling on every call is harmless, so page and follow can call web repeatedly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return shadowOf((WebView) a.findViewById(R.id.webView));
    }

    static String page(Activity a) {
        // The URL of the most recent loadUrl call.
        return web(a).getLastLoadedUrl();
    }

    /** The page opens a link: the web view's history holds the page and the link. */
    private static void follow(Activity a, String link) {
        // The current page is read and pushed first, so going back lands on it.
        web(a).pushEntryToHistory(page(a));
        web(a).pushEntryToHistory(link);
    }

    private static boolean back(Activity a) {
        // onKeyDown returns true when the screen consumed the key, here by going back in the page
        // instead of finishing.
        return a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void homeItemsOpenTideAndCouponHelpPages() {
        MainActivity main = Nav.home();
        // The tide item starts TideActivity, which Nav.open builds from the started intent.
        main.findViewById(R.id.ll_mitem_tide).performClick();
        TideActivity tide = Nav.open(TideActivity.class);
        assertEquals("潮流", Nav.text(tide, R.id.tv_title));
        assertEquals("http://v2.app.example/index.php/webview/chaining", page(tide));

        // a link in the page: back goes back in the page, then closes the screen
        follow(tide, "http://v2.app.example/index.php/webview/chaining/2");
        // The first back is consumed: the screen stays open and the web view's goBack is called
        // exactly once.
        assertTrue(back(tide));
        assertFalse(tide.isFinishing());
        assertEquals(1, web(tide).getGoBackInvocations());
        // With nothing more to go back to, the second back closes the screen.
        back(tide);
        assertTrue(tide.isFinishing());

        // The main screen is still usable, so its coupon help link opens the help page in its own
        // screen.
        main.findViewById(R.id.tv_coupon_help).performClick();
        CouponUseHelpActivity help = Nav.open(CouponUseHelpActivity.class);
        assertEquals("购券帮助", Nav.text(help, R.id.tv_title));
        assertEquals("http://v2.coupon-help.example/assets/webview/symqqsybz_webview.html", page(help));
    }

    @Test
    public void homeBannerOpensItsPage() {
        MainActivity main = Nav.home();
        BannerViewOne banner = main.findViewById(R.id.bv_bannar);
        // A down and an up at the same point 50 ms apart form a tap. The 400 ms of looper time
        // lets the banner act on it before the started screen is opened.
        long t = SystemClock.uptimeMillis();
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        WebViewActivity w = Nav.open(WebViewActivity.class);
        assertEquals("详情", Nav.text(w, R.id.tv_title));
        assertEquals("http://v2.coupons.example/index.php/webview/couponapp/index_v2", page(w));
    }

    @Test
    public void meTabOpensAboutPages() {
        MainActivity main = Nav.home();
        // Switching to the Me tab needs an idle before ll_me_about exists in the layout.
        main.findViewById(R.id.ll_mmenu_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_me_about).performClick();
        AboutmeiquActivity about = Nav.open(AboutmeiquActivity.class);
        // The agreement and promise items both open AboutGarberaWebActivity, differing only in the
        // URL they pass. Each is opened from its own started intent.
        about.findViewById(R.id.agreement).performClick();
        AboutGarberaWebActivity agreement = Nav.open(AboutGarberaWebActivity.class);
        assertEquals("用户协议", Nav.text(agreement, R.id.tv_title));
        assertEquals("http://v2.app.example/assets/webview/yonghuxieyi.html", page(agreement));
        about.findViewById(R.id.promise).performClick();
        assertEquals("http://v2.app.example/assets/webview/fuwuchengnuo.html", page(Nav.open(AboutGarberaWebActivity.class)));
    }

    /** The hair guide's tabs: stores (banner and page), hair styles, videos (a page that keeps the back key while it can go back). */
    @Test
    public void hairGuideTabs() {
        // The first tab shows stores: a banner of three pictures and the salon page.
        HairGuideActivity g = Robolectric.buildActivity(HairGuideActivity.class).setup().get();
        assertEquals("发型指南", Nav.text(g, R.id.tv_title));
        assertEquals("http://v2.salon.example/index.php/webview/chaining", page(g));
        assertEquals(3, ((BannerView) g.findViewById(R.id.bv_main)).getAdapter().getCount());

        // The hair tab's views appear only after the idle, and the bride item there starts
        // HgHairActivity.
        g.findViewById(R.id.ll_hg_hair).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        g.findViewById(R.id.ll_t_bride).performClick();
        Nav.started(HgHairActivity.class);

        g.findViewById(R.id.iv_map).performClick();
        Nav.started(Mapactivity.class);

        // The videos tab loads its page into the same webView id, and back behaves as on the tide
        // screen: first back in the page, then closing.
        g.findViewById(R.id.ll_hg_tide).performClick();
        assertEquals("http://v2.salon.example/index.php/webview/online_video/index", page(g));
        follow(g, "http://v2.salon.example/index.php/webview/online_video/2");
        assertTrue(back(g));
        assertFalse(g.isFinishing());
        back(g);
        assertTrue(g.isFinishing());
    }
}
