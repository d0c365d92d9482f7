/*
 * Tests the MichJs object that the app's web screens register under "MichClient", calling its
 * methods directly as a page's script would. web idles the main looper briefly so the page has
 * loaded, then returns the shadow of the screen's web view to read its last URL and its interface.
 * The first test checks the client name, the login state before and after a login, and each
 * navigation method by the screen it starts. The second opens the movie screen, stores a video
 * path and reads it back.
 */
package com.garbera.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.garbera.cashvoucher.MovieActivity;
import com.garbera.hairguide.MichShowActivity;
import com.garbera.hairguide.PayFromWebActivity;
import com.garbera.my.CouponDetailActivity;
import com.garbera.tech.R;
import com.garbera.user.LoginActivity;
import com.garbera.user.RegisterSendCodeActivity;
import com.garbera.user.TermspoliciesActivity;
import com.ralvetro.SharePreUser;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import testutil.AppTest;
import testutil.Nav;

/** J9: MichJs, the bridge the app's pages call as "MichClient": what a page asks of the app and what it gets back; the terms page. */
public class PageBridgeJobTest extends AppTest {

    private static ShadowWebView web(Activity a) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));   // the page loads just after the screen
        WebView w = a.getWindow().getDecorView().findViewById(R.id.webView);
        return shadowOf(w);
    }

    @Test
    public void pageAsksTheAppThroughTheBridge() {
        MichShowActivity deals = Robolectric.buildActivity(MichShowActivity.class).setup().get();
        ShadowWebView w = web(deals);
        assertEquals("http://v2.coupons.example/index.php/webview/couponapp/index_v2", w.getLastLoadedUrl());
        MichJs js = (MichJs) w.getJavascriptInterface("MichClient");

        assertEquals("Android", js.getClient());
        // Before any login, the bridge reports false and null for both the user ID and the token,
        // not empty strings.
        assertFalse(js.isLogin());
        assertNull(js.getUserID());
        assertNull(js.getUserToken());
        String token = login("13800000021");
        assertTrue(js.isLogin());
        assertEquals(token, js.getUserToken());
        // The user ID is compared as text with the stored user info's UserID, so the bridge hands
        // it to the page as a string.
        assertEquals(String.valueOf(SharePreUser.model_2(app()).getUserInfo().UserID), js.getUserID());
        assertEquals("", js.callClient("set_video_path", "/v/1.mp4"));     // this page's screen takes no client calls

        js.toLogin();
        Nav.started(LoginActivity.class);
        js.toResgister();                                                   // its terms link opens the terms page
        // The registration screen is built from the intent toResgister started, and only then is
        // its view clicked, so the terms screen is the next one started.
        Nav.open(RegisterSendCodeActivity.class).findViewById(R.id.tv_forget_pwd).performClick();
        TermspoliciesActivity terms = Nav.open(TermspoliciesActivity.class);
        assertEquals("服务条款", Nav.text(terms, R.id.tv_title));
        assertEquals("http://v2.termsapp.example/assets/webview/yonghuxieyi.html", web(terms).getLastLoadedUrl());
        js.showCouponDetail("1501");
        assertEquals("1501", Nav.started(CouponDetailActivity.class).getStringExtra("orderNum"));
        js.toPay("1502");
        assertEquals("1502", Nav.started(PayFromWebActivity.class).getStringExtra("order_num"));
        // close returns true and finishes the screen hosting the page, which is why the deals
        // screen is finishing afterwards.
        assertTrue(js.close());
        assertTrue(deals.isFinishing());
    }

    /** The movie page hands the app the video it shows and reads it back. */
    @Test
    public void moviePageSetsItsVideo() {
        Nav.home().findViewById(R.id.ll_mitem_movie).performClick();
        MovieActivity movie = Robolectric.buildActivity(MovieActivity.class, Nav.started(MovieActivity.class)).setup().get();
        MichJs js = (MichJs) web(movie).getJavascriptInterface("MichClient");
        // set_video_path takes the path and a title and returns the path it stored;
        // get_video_path, given an empty argument, returns that path.
        assertEquals("/movies/1.mp4", js.callClient("set_video_path", "/movies/1.mp4", "电影一"));
        assertEquals("/movies/1.mp4", js.callClient("get_video_path", ""));
    }
}
