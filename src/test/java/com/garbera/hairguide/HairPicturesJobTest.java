package com.garbera.hairguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garbera.entityjson.E_HairImage;
import com.garbera.my.CollectionActivity;
import com.garbera.tech.MainActivity;
import com.garbera.tech.R;
import com.pulltorefresh.library.PullToRefreshGridView;
import com.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.AppServer;
import testutil.AppTest;
import testutil.Wait;

/** J27: hair pictures from the home screen (categories, pages, the big pictures) and the member's favourites. */
public class HairPicturesJobTest extends AppTest {

    /** MainActivity as the app starts it, then its hair sift entry and the category tile tileId. */
    static HgHairActivity openCategory(int tileId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(300);
        main.findViewById(R.id.ll_mitem_hair_sift).performClick();
        HairSiftActivity sift = next(HairSiftActivity.class);
        idle(100);
        sift.findViewById(tileId).performClick();
        return next(HgHairActivity.class);
    }

    static <T extends Activity> T next(Class<T> c) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started, wanted " + c.getSimpleName(), i);
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static GridView grid(Activity a) {
        return ((PullToRefreshGridView) a.findViewById(R.id._pgridview)).getRefreshableView();
    }

    static int id(GridView g, int pos) {
        return ((E_HairImage) g.getAdapter().getItem(pos)).id;
    }

    static void pullUp(PullToRefreshGridView v) {
        GridView g = v.getRefreshableView();
        idle(0);
        g.setSelection(g.getCount() - 1);
        idle(0);
        drag(v, v.getHeight() - 20, v.getHeight() - 220);
    }

    static void pullDown(PullToRefreshGridView v) {
        idle(0);
        v.getRefreshableView().setSelection(0);
        idle(0);
        drag(v, 20, 220);
    }

    private static void drag(View v, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, 10, y0 + (y1 - y0) * Math.min(i, 4) / 4, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        idle(0);
    }

    /** Taps picture pos of the grid (its row as the adapter builds it) and opens the big pictures there. */
    static HairWorksActivity tap(HgHairActivity hg, int pos) {
        GridView g = grid(hg);
        g.performItemClick(g.getAdapter().getView(pos, null, g), pos, 0);
        Intent i = shadowOf(hg).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(HairWorksActivity.class, i).setup().get();
    }

    @Test
    public void hairPicturesFromHome() {
        HgHairActivity hg = openCategory(R.id.ll_t_new);
        assertEquals("最新", ((TextView) hg.findViewById(R.id.tv_title)).getText().toString());
        GridView g = grid(hg);
        Wait.until(() -> g.getAdapter().getCount() == 12);
        assertEquals(518, id(g, 0));                          // the newest first
        assertEquals(507, id(g, 11));

        HairWorksActivity works = tap(hg, 11);
        ViewPager pager = (ViewPager) works.findViewById(R.id.hair_viewpager);
        assertEquals("发型作品", ((TextView) works.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(11, pager.getCurrentItem());
        // the last picture of the page asks for the next page: picture 13 (page 2) gets its page
        Wait.until(() -> pager.findViewById(12) != null && Boolean.TRUE.equals(pager.findViewById(12).getTag(R.id.hasloaded)));
        assertNotNull(pager.findViewById(11).getTag(R.id.hasloaded));
    }

    @Test
    public void categoriesAndPages() {
        HgHairActivity boys = openCategory(R.id.ll_t_tboy);
        assertEquals("潮男", ((TextView) boys.findViewById(R.id.tv_title)).getText().toString());
        GridView b = grid(boys);
        Wait.until(() -> b.getAdapter().getCount() > 0);
        assertEquals(5, b.getAdapter().getCount());          // only the pictures of that category
        assertEquals(518, id(b, 0));
        assertEquals(502, id(b, 4));

        HgHairActivity hg = openCategory(R.id.ll_t_new);
        PullToRefreshGridView pg = (PullToRefreshGridView) hg.findViewById(R.id._pgridview);
        GridView g = pg.getRefreshableView();
        Wait.until(() -> g.getAdapter().getCount() == 12);
        pullUp(pg);                                           // page 2: the last 6
        Wait.until(() -> g.getAdapter().getCount() == 18);
        assertEquals(501, id(g, 17));
        pullUp(pg);                                           // page 3 is empty: the list stays, the page goes back
        Wait.until(() -> hg.page == 2, 5000);
        assertEquals(18, g.getAdapter().getCount());
        assertEquals(501, id(g, 17));

        // the big pictures go on from the page the list reached: no picture comes twice
        HairWorksActivity works = tap(hg, 17);
        ViewPager pager = (ViewPager) works.findViewById(R.id.hair_viewpager);
        Wait.until(() -> Boolean.TRUE.equals(pager.findViewById(17).getTag(R.id.hasloaded)));
        idle(500);
        Wait.until(() -> true);
        assertNull(pager.findViewById(18));

        pullDown(pg);                                         // back to page 1
        Wait.until(() -> g.getAdapter().getCount() == 12);
        assertEquals(1, hg.page);
    }

    /** CollectionActivity (nothing in the app starts it): the shops tab, then the member's liked pictures (130001). */
    @Test
    public void favourites() {
        CollectionActivity c = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        assertEquals("我的收藏", ((TextView) c.findViewById(R.id.tv_title)).getText().toString());
        idle(0);
        ListView shops = ((PullToRefreshListView) c.findViewById(R.id.f_lv_myshop)).getRefreshableView();
        assertEquals(100, shops.getCount() - shops.getHeaderViewsCount());

        c.findViewById(R.id.ll_me_collection_hair).performClick();   // not logged in: the server refuses, none shown
        idle(0);
        assertNull(c.findViewById(R.id.f_lv_myshop));
        GridView none = grid(c);
        Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());      // the reply came
        assertEquals(0, none.getAdapter().getCount());

        login("13800138027");
        AppServer.likeHair("13800138027", 503);
        AppServer.likeHair("13800138027", 510);
        c.findViewById(R.id.ll_me_collection_store).performClick();
        c.findViewById(R.id.ll_me_collection_hair).performClick();
        idle(0);
        GridView g = grid(c);
        Wait.until(() -> g.getAdapter().getCount() == 2);
        assertEquals(510, id(g, 0));                          // the latest like first
        assertEquals(503, id(g, 1));
    }
}
