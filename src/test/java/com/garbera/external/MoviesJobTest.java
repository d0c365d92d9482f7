/*
 * Tests the movie screen and the big-screen video pages against the TvBox server that BoxTest
 * starts, with the box's code scanned first. Most tests go from the movie screen's 本地资源 to
 * TelevisionDataActivity, then to a category screen, a title's details and the remote, building
 * each next screen with opened. A play is checked through the H002 frame the box receives, the
 * remote's intent extras, and the values kept in the "MeiQv" FieldHolds store. Other tests cover
 * the web page's bridge and swipe to the box, the 美屏互动 tab's need for a scanned box, and the
 * errors shown when the box or Wi-Fi is gone.
 */
package com.garbera.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.AppStart.idleFor;
import static testutil.BigScreen.until;
import static testutil.Nav.text;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garbera.cashvoucher.MovieActivity;
import com.garbera.external.service.FieldHolds;
import com.garbera.tech.R;
import com.garbera.zxing.qrcode.ScanQRcodeActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.TvBox;
import testutil.BigScreen;
import testutil.Wait;

/** J30: movies (web page + MichClient bridge) and the big screen's videos. */
public class MoviesJobTest extends BoxTest {

    /**
     * Collects each adapter item's toString in order, so the tab grid's order can be compared as
     * one string.
     */
    private static List<String> titles(ListAdapter a) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) out.add(a.getItem(i).toString());
        return out;
    }

    /** The messages of the dialogs shown so far (LoadDialog.DialogControl). */
    private static List<String> shown() {
        // Only dialogs with a tv_value view are kept, and ShadowDialog returns every dialog shown
        // so far in the test, so earlier messages are included too.
        List<String> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.findViewById(R.id.tv_value) != null) out.add(text(d.getWindow().getDecorView(), R.id.tv_value));
        return out;
    }

    /** A fast upward swipe over the page. */
    private static void swipeUp(MovieActivity movie, int by) {
        // The three events share one down time: down at y 400, a move halfway, and up at 400 minus
        // by, all within 40 ms. So by sets the swipe's length; the tests treat 100 as too short
        // and 250 as enough.
        long t = SystemClock.uptimeMillis();
        movie.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 400, 0));
        movie.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 400 - by / 2f, 0));
        movie.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 200, 400 - by, 0));
    }

    /** The box's videos by category, from MovieActivity's 本地资源 (TelevisionDataActivity). */
    private static TelevisionDataActivity boxVideos(MovieActivity movie) {
        ((RadioGroup) movie.findViewById(R.id.rg_1)).getChildAt(2).performClick();      // 本地资源
        TelevisionDataActivity data = opened(movie, TelevisionDataActivity.class);
        ListView list = data.findViewById(R.id.list_television);
        // The categories load from the box, so the list is awaited until it holds more than the
        // header row.
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        return data;
    }

    /** 综艺's 继续播放 bar: the title the remote it opens shows. */
    private static String resumedTitle(TelevisionDataActivity data) {
        ((GridView) data.findViewById(R.id.grid)).performItemClick(null, 1, 1);
        // Grid position 1 is 综艺, as the tab order checked in boxVideosToDetailsAndPlay shows.
        TelevisionActivity category = opened(data, TelevisionActivity.class);
        category.findViewById(R.id.ll_play).performClick();
        TelevisionPlayActivity remote = opened(category, TelevisionPlayActivity.class);
        // The remote's title shows which title the resume bar took from the stored state.
        return text(remote.getWindow().getDecorView(), R.id.tv_television_name);
    }

    @Test
    public void boxVideosToDetailsAndPlay() {
        MovieActivity movie = movie();
        TelevisionDataActivity data = boxVideos(movie);
        GridView tabs = data.findViewById(R.id.grid);
        // This tab order, 最新 综艺 纪录片 电影, is what gives the positions 0 to 3 that the other tests
        // click.
        assertEquals("[最新, 综艺, 纪录片, 电影]", titles(tabs.getAdapter()).toString());
        ListView rows = data.findViewById(R.id.list_television);
        assertEquals(5, rows.getAdapter().getCount());                                     // header + 4 categories
        Wait.until(() -> ((LinearLayout) data.findViewById(R.id.gallery_point_linear)).getChildCount() == 2);   // banner

        tabs.performItemClick(null, 1, 1);                                                  // 综艺
        TelevisionActivity category = opened(data, TelevisionActivity.class);
        ListView list = category.findViewById(R.id.list_television_list);
        // 综艺 holds two titles; getView(1) below builds the second row, 潮流前线.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("潮流前线", text(row, R.id.tv_television_name));

        // The click uses position 0, the first title, so the details show 发型秀场 even though row 1's
        // view is passed in; the position, not the view, picks the title.
        list.performItemClick(row, 0, 0);
        TelevisionDetailsActivity details = opened(category, TelevisionDetailsActivity.class);
        View d = details.getWindow().getDecorView();
        assertEquals("发型秀场", text(d, R.id.tv_television_name));
        assertEquals("类型:综艺", text(d, R.id.tv_television_type));
        assertEquals("导演:王导", text(d, R.id.tv_television_director));
        assertEquals("Tony,Amy", text(d, R.id.tv_television_actor));
        assertEquals("2015", text(d, R.id.tv_television_year));

        details.findViewById(R.id.lla_television_play).performClick();                       // 大屏播放
        TelevisionPlayActivity remote = opened(details, TelevisionPlayActivity.class);
        assertEquals("发型秀场", text(remote.getWindow().getDecorView(), R.id.tv_television_name));
        // The play reaches the box as an H002 frame carrying the title's media path, and the title
        // is also stored under "playing".
        waitFrames("H002", 1);
        assertTrue(frames("H002").get(0), frames("H002").get(0).contains("/media/video1.mp4"));
        assertEquals("发型秀场", new FieldHolds(app(), "MeiQv").getString("playing", ""));
    }

    @Test
    public void boxRowsOpenCategoryAndDetails() {
        TelevisionDataActivity data = boxVideos(movie());
        ListView rows = data.findViewById(R.id.list_television);
        View row = rows.getAdapter().getView(3, null, rows);                                 // 纪录片 (after the header)
        assertEquals("纪录片", text(row, R.id.tv_name));
        GridView cells = row.findViewById(R.id.griv_data);
        assertEquals(1, cells.getAdapter().getCount());
        // Clicking the row's only cell starts a screen with the title and its category in extras;
        // only the intent is read, and that screen is never built.
        cells.performItemClick(null, 0, 0);
        Intent i = shadowOf(data).getNextStartedActivity();
        assertEquals("造型师的一天", i.getStringExtra("ad_name"));
        assertEquals("纪录片", i.getStringExtra("type"));
        row.findViewById(R.id.lla_gd).performClick();                                       // 更多
        // 更多 opens the category screen with the row's category name in "index".
        assertEquals("纪录片", opened(data, TelevisionActivity.class).getIntent().getStringExtra("index"));
    }

    /** Mend seen: the adapter made after a category switch gets the play buttons' listener too. */
    @Test
    public void categorySwitchThenPlayAndConfirmOtherTitle() {
        TelevisionDataActivity data = boxVideos(movie());
        ((GridView) data.findViewById(R.id.grid)).performItemClick(null, 0, 0);             // 最新
        TelevisionActivity category = opened(data, TelevisionActivity.class);
        ListView list = category.findViewById(R.id.list_television_list);
        // 最新 lists all four titles; picking 电影 on the category screen's own grid reloads the list
        // in place with one title.
        assertEquals(4, list.getAdapter().getCount());
        ((GridView) category.findViewById(R.id.grid)).performItemClick(null, 3, 3);         // 电影
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.lla_television_play).performClick();
        // Playing from the reloaded list starts the remote with the title's local path and
        // finishes the category screen, so the switched list's play buttons work.
        Intent i = shadowOf(category).getNextStartedActivity();
        assertEquals("美丽人生", i.getStringExtra("ad_name"));
        assertEquals("/mnt/sdcard/screen/video3.mp4", i.getStringExtra("ad_local_path"));
        assertTrue(category.isFinishing());

        // another title while one plays: the resume bar shows, and the app asks first
        TelevisionDataActivity data2 = boxVideos(movie());
        ((GridView) data2.findViewById(R.id.grid)).performItemClick(null, 1, 1);            // 综艺
        // A fresh movie screen and data screen are built while 美丽人生 is still stored as playing, so
        // this category screen shows its resume bar.
        TelevisionActivity again = opened(data2, TelevisionActivity.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_play).getVisibility());
        ListView list2 = again.findViewById(R.id.list_television_list);
        list2.getAdapter().getView(0, null, list2).findViewById(R.id.lla_television_play).performClick();
        // With a title already playing, the play button opens a dialog naming both titles and
        // starts nothing until btn_sure is clicked.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("正在播放<<美丽人生>>,\r\n确定立即播放<<发型秀场>>吗?", text(ask.getWindow().getDecorView(), R.id.tv_value));
        assertNull(shadowOf(again).getNextStartedActivity());
        ask.findViewById(R.id.btn_sure).performClick();
        assertEquals("发型秀场", shadowOf(again).getNextStartedActivity().getStringExtra("ad_name"));
        assertEquals("发型秀场", new FieldHolds(app(), "MeiQv").getString("playing", ""));

        // 继续播放 on a category screen: the remote shows the title that plays
        assertEquals("发型秀场", resumedTitle(data2));
    }

    /** Mend seen: a play from the movie page stores its title where the resume bars read it. */
    @Test
    public void moviePagePlayThenResumeNamesTheTitle() {
        MovieActivity movie = movie();
        // The path and title go in through the bridge as the page would send them, and the
        // title-bar button then plays that pair.
        bridge(movie).callClient("set_video_path", "/mnt/sdcard/screen/video4.mp4", "美发教程");
        movie.findViewById(R.id.tv_title_right_tv).performClick();                            // 大屏播放
        assertEquals("美发教程", shadowOf(movie).getNextStartedActivity().getStringExtra("ad_name"));
        // The category screen's resume bar names the title the page set, so the page's play stores
        // it where the bars read.
        assertEquals("美发教程", resumedTitle(boxVideos(movie)));
    }

    @Test
    public void webPageBridgeAndPlayOnBox() {
        MovieActivity movie = movie();
        assertEquals("https://v2.video-portal.example/index.php/webview/online_video/index_android",
                shadowOf(web(movie)).getLastLoadedUrl());
        // set_video_path returns the stored path, and get_video_path returns it here with a null
        // argument as well.
        assertEquals("/v/a.mp4", bridge(movie).callClient("set_video_path", "/v/a.mp4", "片一"));
        assertEquals("/v/a.mp4", bridge(movie).callClient("get_video_path", null));

        // link calls the web view client's shouldOverrideUrlLoading directly; canGoBack true makes
        // the web view report history behind the page.
        link(movie, "https://v2.video-portal.example/video/1?x", true);                       // a video page: no play yet
        // On a video page the tab group hides, while the fly guide and the title-bar play button
        // show.
        assertEquals(View.GONE, movie.findViewById(R.id.rg_1).getVisibility());
        assertEquals(View.VISIBLE, movie.findViewById(R.id.iv_fly_pic_guide).getVisibility());
        assertEquals(View.VISIBLE, movie.findViewById(R.id.tv_title_right_tv).getVisibility());
        assertNull(shadowOf(movie).getNextStartedActivity());

        // A 100-pixel swipe starts nothing while a 250-pixel one starts the remote, so the
        // threshold lies between them.
        swipeUp(movie, 100);                                                                 // too short
        assertNull(shadowOf(movie).getNextStartedActivity());
        swipeUp(movie, 250);                                                                 // the video flies to the box
        Intent i = shadowOf(movie).getNextStartedActivity();
        assertEquals(TelevisionPlayActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("/v/a.mp4", i.getStringExtra("ad_local_path"));
        assertEquals("片一", i.getStringExtra("ad_name"));
        // The fling also saves the path under "ad_local_path" in the "MeiQv" store.
        assertEquals("/v/a.mp4", new FieldHolds(app(), "MeiQv").getString("ad_local_path", ""));
        assertEquals(View.VISIBLE, movie.findViewById(R.id.iv_shadow).getVisibility());
        // The shadow vibrator records the last duration asked for, so the fling vibrates for 100
        // ms.
        assertEquals(100, shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        movie.findViewById(R.id.tv_title_right_tv).performClick();                            // 大屏播放 within 3 s: ignored
        assertNull(shadowOf(movie).getNextStartedActivity());

        // without the box: back on the first page, nothing plays, the scan button is back
        new FieldHolds(app(), "MeiQv").saveString("tcpIP", "");
        // With canGoBack false the screen treats this as the first page, and because tcpIP was
        // emptied just before, it shows the scan button instead of the guide.
        link(movie, "https://v2.video-portal.example/index", false);
        assertEquals(View.VISIBLE, movie.findViewById(R.id.rg_1).getVisibility());
        assertEquals(View.GONE, movie.findViewById(R.id.iv_fly_pic_guide).getVisibility());
        assertEquals(View.VISIBLE, movie.findViewById(R.id.ll_scan_code).getVisibility());
    }

    @Test
    public void screenTabNeedsTheBox() {
        MovieActivity movie = movie();
        ((RadioButton) movie.findViewById(R.id.rb_mich_screen)).setChecked(true);            // 美屏互动, box scanned
        // Lets the tab's content load before the title and the second container are checked.
        idleFor(100);
        assertEquals("美屏互动", text(movie, R.id.tv_title));
        assertEquals(View.VISIBLE, movie.findViewById(R.id.ll_main_contains2).getVisibility());
        ListView list = movie.findViewById(R.id.list_television);
        // Five rows, a header and four categories, as on the data screen.
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        Wait.until(() -> ((LinearLayout) movie.findViewById(R.id.gallery_point_linear)).getChildCount() == 2);

        ((RadioButton) movie.findViewById(R.id.rb_online_movie)).setChecked(true);
        // Emptying tcpIP before the tab is checked again makes the screen act as if no box were
        // scanned.
        new FieldHolds(app(), "MeiQv").saveString("tcpIP", "");
        ((RadioButton) movie.findViewById(R.id.rb_mich_screen)).setChecked(true);            // no box: scan first
        // The radio group falls back to rb_online_movie, and the scan screen starts with F_Name
        // set to F_MovingPage.
        assertTrue(((RadioButton) movie.findViewById(R.id.rb_online_movie)).isChecked());
        Intent i = shadowOf(movie).getNextStartedActivity();
        assertEquals(ScanQRcodeActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("F_MovingPage", i.getStringExtra("F_Name"));
    }

    @Test
    public void boxVideosErrors() {
        MovieActivity movie = movie();
        TvBox.stop();                                                                        // box gone
        ((RadioGroup) movie.findViewById(R.id.rg_1)).getChildAt(2).performClick();
        opened(movie, TelevisionDataActivity.class);
        // With the box stopped, the data screen's load fails and its error appears as a dialog
        // message.
        Wait.until(() -> shown().contains("获取数据失败，请检查网络！"));

        BigScreen.wifi(false);                                                                      // not on the salon's Wi-Fi
        ((RadioGroup) movie.findViewById(R.id.rg_1)).getChildAt(2).performClick();
        TelevisionDataActivity off = opened(movie, TelevisionDataActivity.class);
        // Off the salon's Wi-Fi the message is already shown with no wait, and after 3 s of idle
        // time the screen is finishing.
        assertTrue(shown().contains("请先连接店内 WIFI！"));
        idleFor(3000);
        assertTrue(off.isFinishing());
    }
}
