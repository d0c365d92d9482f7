package com.garbera.hairguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.BigScreen.until;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.garbera.tech.R;
import com.garbera.zxing.qrcode.ScanQRcodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.TvBox;
import testutil.AppTest;
import testutil.BigScreen;

/** J29: flying a hair picture to the salon's big screen (the TV box) by swiping it up. */
public class FlyPictureJobTest extends AppTest {

    @Before
    public void box() {
        TvBox.start(null);
        BigScreen.wifi(true);
    }

    @After
    public void cleanUp() {
        BigScreen.cleanUp();
    }

    /** The newest pictures' big pictures, opened at picture pos from their list. */
    static ActivityController<HairWorksActivity> works(HgHairActivity hg, int pos) {
        GridView g = HairPicturesJobTest.grid(hg);
        until(() -> g.getAdapter().getCount() == 12);
        g.performItemClick(g.getAdapter().getView(pos, null, g), pos, 0);
        ShadowChoreographer.setPaused(true);      // frames only as the clock moves: the fly guide loops
        ActivityController<HairWorksActivity> c = Robolectric.buildActivity(HairWorksActivity.class,
                shadowOf(hg).getNextStartedActivityForResult().intent).setup();
        ViewPager pager = c.get().findViewById(R.id.hair_viewpager);
        until(() -> HairPicturesJobTest.shown(pager, pos));
        return c;
    }

    /** 扫码飞图: the scanner opened from the big pictures binds the big screen its camera sees. */
    static void bind(ActivityController<HairWorksActivity> c) {
        HairWorksActivity works = c.get();
        assertEquals("请稍等,正在启动摄像头", toastAfter(() -> works.findViewById(R.id.ll_scan_code).performClick()));
        IntentForResult scan = shadowOf(works).getNextStartedActivityForResult();
        assertEquals(ScanQRcodeActivity.class.getName(), scan.intent.getComponent().getClassName());
        c.pause();
        BigScreen.camera(BigScreen.code());
        ActivityController<ScanQRcodeActivity> sc = Robolectric.buildActivity(ScanQRcodeActivity.class, scan.intent).setup();
        until(() -> shadowOf(app()).getLatestPopupWindow() != null);
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.pick_photo).performClick();
        until(sc.get()::isFinishing);
        sc.pause().stop().destroy();
        shadowOf(works).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        c.resume();
    }

    /** A finger drags the picture 300 px up and lets go. */
    static void swipeUp(Activity a) {
        long t = SystemClock.uptimeMillis();
        int[][] path = {{MotionEvent.ACTION_DOWN, 800}, {MotionEvent.ACTION_MOVE, 650}, {MotionEvent.ACTION_MOVE, 500},
                {MotionEvent.ACTION_UP, 500}};
        for (int[] p : path) {
            MotionEvent e = MotionEvent.obtain(t, t + 20, p[0], 300, p[1], 0);
            a.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    static String toastAfter(Runnable r) {
        ShadowToast.reset();
        r.run();
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    static int guide(Activity a) {
        return a.findViewById(R.id.iv_fly_pic_guide).getVisibility();
    }

    @Test
    public void flyPictureToBigScreen() {
        HgHairActivity hg = HairPicturesJobTest.openCategory(R.id.ll_t_new);
        ActivityController<HairWorksActivity> c = works(hg, 0);
        HairWorksActivity works = c.get();
        assertEquals(View.GONE, guide(works));                         // no big screen yet
        bind(c);
        assertEquals(View.VISIBLE, guide(works));                      // bound: swipe up to fly

        assertEquals("飞图成功", toastAfter(() -> swipeUp(works)));
        List<String> got = TvBox.received();
        assertTrue(got.toString(), got.get(got.size() - 1).matches("F003.*\"518\\.png\".*"));

        // back to the list: the big screen is told the pictures are closed
        works.btn_return_click(null);
        assertTrue(works.isFinishing());
        shadowOf(hg).receiveResult(works.getIntent(), Activity.RESULT_CANCELED, null);
        until(() -> TvBox.received().get(TvBox.received().size() - 1).startsWith("F004"));
    }

    @Test
    public void flyRules() {
        HgHairActivity hg = HairPicturesJobTest.openCategory(R.id.ll_t_new);
        ActivityController<HairWorksActivity> c = works(hg, 1);
        HairWorksActivity works = c.get();
        ShadowToast.reset();
        swipeUp(works);                                                // no big screen: a swipe is only a swipe
        until(() -> true);
        assertNull(ShadowToast.getTextOfLatestToast());

        bind(c);
        ViewPager pager = works.findViewById(R.id.hair_viewpager);
        BigScreen.wifi(false);
        assertEquals("WIFI没有开启", toastAfter(() -> swipeUp(works)));
        assertEquals("正在上传中,请稍候", toastAfter(() -> swipeUp(works)));   // until the page changes
        pager.setCurrentItem(2);
        pager.setCurrentItem(1);
        BigScreen.wifi(true);
        assertEquals("飞图成功", toastAfter(() -> swipeUp(works)));
        pager.setCurrentItem(2);
        pager.setCurrentItem(1);
        assertEquals(View.VISIBLE, guide(works));
        swipeUp(works);                                                // the box has it now: shown at once
        until(() -> guide(works) == View.GONE);                        // flown once: no more guide
        assertEquals("不要重复发送", toastAfter(() -> swipeUp(works)));
    }
}
