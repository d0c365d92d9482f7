/*
 * Drives the share screen and the share-buttons fragment on a device with no share clients,
 * checking that each choice ends with the failure toast or closes its screen and that no thread
 * throws. A default uncaught-exception handler is installed before each test and restored after
 * it. settle() waits, drains the main looper and fails on any recorded crash. Popup items are
 * reached through the application's latest popup window, so each must be fetched after the tap
 * that opens the popup.
 */
package com.garbera.my;

import static com.garbera.my.ProfileJobTest.next;
import static com.garbera.my.ProfileJobTest.openMe;
import static com.garbera.my.ProfileJobTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garbera.tech.MainActivity;
import com.garbera.tech.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import testutil.AppTest;

/**
 * J21: sharing. No share client (QQ, Weibo, WeChat) is on the device, so the share service answers "not
 * shared". A crash in any thread (on a phone it ends the app) fails the test.
 */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ShareJobTest extends AppTest {

    /**
     * Filled from whichever thread throws while the test thread reads it, hence a thread-safe
     * list.
     */
    private final List<Throwable> crashes = new CopyOnWriteArrayList<>();
    /**
     * The handler in place before the test, kept so restore() can put it back.
     */
    private Thread.UncaughtExceptionHandler before;

    @Before
    public void catchCrashes() {
        before = Thread.getDefaultUncaughtExceptionHandler();
        // Records the throwable instead of letting it end the process, so settle() can report it
        // as a test failure.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
    }

    @After
    public void restore() {
        // Puts the earlier handler back so later tests in the same run see the usual crash
        // behavior.
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    /**
     * Gives background work 200 ms, then runs what it posted to the main looper. The crash list is
     * checked only after both, so crashes from either source are caught.
     */
    private void settle() throws InterruptedException {
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("crashed: " + crashes, 0, crashes.size());
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string exactly. It
     * returns null when none matches. The text argument must not be null.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = withText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Valid only right after a tap that opened a popup, since it reads whichever popup was shown
     * last.
     */
    private static View popupItem(int id) {
        return shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void shareAfterPresentingCouponMoney() throws Exception {
        // the result page of a transfer, as CouponPresentToActivity opens it, offers to share
        Intent done = new Intent(app(), CouponPresenToDoneActivity.class).putExtra("F_Name", "F_Coupon_Present")
                .putExtra("UserId", 2).putExtra("UserName", "小美").putExtra("Phone", "13800000002")
                .putExtra("state", true).putExtra("CouponMoney", 37.5).putExtra("SendCouponMoney", 12.5);
        Activity result = Robolectric.buildActivity(CouponPresenToDoneActivity.class, done).setup().get();
        withText(result.getWindow().getDecorView(), "分享给好友").performClick();
        // peek leaves the intent queued, and the same intent is reused below to build fresh share
        // screens.
        Intent toShare = shadowOf(result).peekNextStartedActivity();
        // 12.5 comes from the SendCouponMoney extra, not from CouponMoney.
        assertTrue(toShare.getStringExtra("ShareText").startsWith("亲，我刚刚给你转了12.5的美渠券红包哦"));
        Shareactivity share = next(result, Shareactivity.class);
        settle();

        share.findViewById(R.id.shareshop).performClick();
        // With no Weibo client installed, this choice closes the share screen and reports failure.
        popupItem(R.id.pop_layout_wibi).performClick();
        assertTrue(share.isFinishing());
        toast("分享失败!");

        // Clears earlier toasts so the next failure toast check can only match one shown after
        // this point.
        ShadowToast.reset();
        Shareactivity again = Robolectric.buildActivity(Shareactivity.class, toShare).setup().get();
        settle();
        again.findViewById(R.id.shareshop).performClick();
        // This choice leaves the screen open. Its outcome arrives later through the activity
        // result with request code 5657, which is delivered by hand below.
        popupItem(R.id.pop_layout_wixi).performClick();
        settle();
        assertFalse(again.isFinishing());
        shadowOf(again).callOnActivityResult(5657, Activity.RESULT_OK, new Intent());
        again.findViewById(R.id.shareshop).performClick();
        // The share-to-all choice fails and closes the screen like the single Weibo choice.
        popupItem(R.id.pop_layout_all).performClick();
        assertTrue(again.isFinishing());
        toast("分享失败!");

        Shareactivity third = Robolectric.buildActivity(Shareactivity.class, toShare).setup().get();
        third.findViewById(R.id.shareshop).performClick();
        // The cancel item just closes the screen. settle() then confirms that nothing crashed
        // while it finished.
        popupItem(R.id.shareout).performClick();
        assertTrue(third.isFinishing());
        settle();
    }

    @Test
    public void shareFromMeTabAndShareButtonsFragment() throws Exception {
        MainActivity main = openMe();
        main.findViewById(R.id.ll_me_share).performClick();
        // Only checks that opening share from the me tab throws nothing in any thread.
        settle();

        // f_Share: no screen holds it any more; in a plain host its buttons share and its return closes the host
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The fragment needs a container with an id inside the content view, so a frame with a
        // generated id is used.
        ViewGroup box = new android.widget.FrameLayout(host);
        box.setId(View.generateViewId());
        host.setContentView(box);
        host.getSupportFragmentManager().beginTransaction().add(box.getId(), new f_Share()).commit();
        // Runs the commit so the fragment's views exist before they are tapped.
        shadowOf(Looper.getMainLooper()).idle();
        host.findViewById(R.id.s_fenxinqq).performClick();
        host.findViewById(R.id.s_fenxiwinbo).performClick();
        host.findViewById(R.id.s_fenxifeim).performClick();
        settle();
        assertFalse(host.isFinishing());
        host.findViewById(R.id.sh_return).performClick();
        assertTrue(host.isFinishing());
    }
}
