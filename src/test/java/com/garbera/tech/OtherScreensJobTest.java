/*
 * Tests screens that are started directly by class name rather than reached through the app's own
 * navigation. Each test builds the activity with Robolectric, reads its views through the shared
 * text helper or a search by visible text, and checks what the screen starts or whether it
 * finishes. find and press locate a view by its shown text, click it and run the main looper so
 * that posted work has happened before the assertions. The member test first logs in and lets
 * MainActivity store the member's details, which MemberActivity then reads.
 */
package com.garbera.tech;

import static com.garbera.user.AccountSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Nav.text;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.control.BannerView;
import com.garbera.my.CouponPresentActivity;
import com.garbera.zxing.qrcode.ScanQRcodeActivity;
import com.ralvetro.SharePreHelper;
import com.ralvetro.SharePreUser;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

import testutil.AppTest;
import testutil.Wait;

/**
 * J35: the screens nothing in the app opens (started by name, as the system would): the older home fragment
 * F_Main, ExampleActivity, NameActivity, MemberActivity, CouponPresenTelActivity.
 */
public class OtherScreensJobTest extends AppTest {

    /**
     * findViewsWithText with FIND_VIEWS_WITH_TEXT matches every view whose text contains the
     * string, searching the whole decor view. It returns null when nothing matches, so a missing
     * text makes press fail with a NullPointerException rather than an assertion message.
     */
    private static View find(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    private static void press(Activity a, String text) {
        find(a, text).performClick();
        // Runs what the click posted to the main looper, such as a finish or a started screen,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T open(Class<T> c, Intent i) {
        // A null intent gets a fresh explicit intent. A given intent is retargeted with setClass,
        // so extras put on it beforehand, as in presentResultScreen, reach the screen.
        return Robolectric.buildActivity(c, i == null ? new Intent(app(), c) : i.setClass(app(), c)).setup().get();
    }

    /** F_Main, the home tab of an earlier version, in the main screen's tab frame. */
    @Test
    public void olderHomeFragmentBanner() {
        // Written before F_Main exists, because the 240 px banner height asserted below is
        // expected from this stored width.
        new SharePreHelper(app()).putInt("P_ScreenWidth", 720);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // commit is asynchronous: the looper idle on the next line is what creates the fragment's
        // views before findViewById looks for them.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.ll_main_contains, new F_Main()).commit();
        shadowOf(Looper.getMainLooper()).idle();
        BannerView banner = main.findViewById(R.id.bv_main);
        // Two banner pictures must give two guide dots in ll_bv_guide.
        assertEquals(2, banner.getAdapter().getCount());
        assertEquals(2, ((LinearLayout) main.findViewById(R.id.ll_bv_guide)).getChildCount());
        assertEquals(240, main.findViewById(R.id.fl_banner).getLayoutParams().height);
        assertEquals(0, banner.getCurrentItem());
        // the banner's own timer (4 s, a real clock) steps to the next picture
        Wait.until(() -> banner.getCurrentItem() == 1, 8000);

        // Only the intent the scan item started is checked; the scanner screen itself is never
        // built.
        main.findViewById(R.id.ll_scan_code).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(ScanQRcodeActivity.class.getName(), scan.getComponent().getClassName());
    }

    @Test
    public void exampleAndNameScreens() {
        ExampleActivity example = open(ExampleActivity.class, null);
        assertEquals("Garbera", text(example, R.id.tv_title));
        // The back key is handed straight to onKeyDown, so this checks the screen's own key
        // handling, not window dispatch.
        example.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(example.isFinishing());

        NameActivity name = open(NameActivity.class, null);
        assertTrue(find(name, "昵称").isShown());
        press(name, "返回");
        assertTrue(name.isFinishing());
    }

    @Test
    public void memberScreenShowsTheKeptMember() {
        // After logging in, a MainActivity is set up only for its side effect of fetching the
        // member and keeping the details in SharePreUser.
        login("13800000081");
        // the main screen fetches and keeps the member's details
        Robolectric.buildActivity(MainActivity.class).setup();
        // Polls until the kept details contain the phone. Opening MemberActivity earlier would
        // read details that are not stored yet.
        Wait.until(() -> SharePreUser.model_2(app()).getMemberDetailText().contains("13800000081"));
        MemberActivity m = open(MemberActivity.class, null);
        assertEquals("我的好友", text(m, R.id.tv_title));
        assertEquals("13800000081", text(m, R.id.tv_memberName));
        assertEquals("未填写", text(m, R.id.tv_memberSex));
        press(m, "返回");
        assertTrue(m.isFinishing());
    }

    @Test
    public void presentResultScreen() {
        // Success case: Phone and SendCouponMoney go into the message, and CouponMoney is handed
        // on when the transfer is repeated.
        CouponPresenTelActivity ok = open(CouponPresenTelActivity.class, new Intent().putExtra("state", true)
                .putExtra("F_Name", "F_Coupon_Present_Contact").putExtra("Phone", "13800000082").putExtra("UserName", "小王")
                .putExtra("SendCouponMoney", 50.0).putExtra("CouponMoney", 120.0));
        assertEquals("转送结果", text(ok, R.id.tv_title));
        assertEquals("转送成功.", text(ok, R.id.tv_status));
        // The success text names the phone (13800000082) and the double 50.0 as it is printed. The
        // failure text below names UserName instead.
        assertEquals("已向\"13800000082\"转送了50.0元美渠券.", text(ok, R.id.tv_name));
        assertTrue(ok.findViewById(R.id.btn_check_details).isEnabled());
        // Repeating the transfer starts CouponPresentActivity with the original CouponMoney of
        // 120.0 and closes this screen. A delta of 0 demands the exact value.
        press(ok, "再次转送");
        Intent again = shadowOf(ok).getNextStartedActivity();
        assertEquals(CouponPresentActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(120.0, again.getDoubleExtra("CouponMoney", 0), 0);
        assertTrue(ok.isFinishing());

        CouponPresenTelActivity failed = open(CouponPresenTelActivity.class, new Intent().putExtra("state", false)
                .putExtra("UserName", "小王").putExtra("SendCouponMoney", 50.0));
        assertEquals("转送失败.", text(failed, R.id.tv_status));
        assertEquals("您向\"小王\"转送的50.0元美渠券转送失败,请重试.", text(failed, R.id.tv_name));
        // On failure the details button is disabled.
        assertFalse(failed.findViewById(R.id.btn_check_details).isEnabled());
    }
}
