package com.garbera.hairguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.garbera.entityjson.E_HairImage;
import com.garbera.my.CollectionActivity;
import com.garbera.tech.R;
import com.pulltorefresh.library.PullToRefreshGridView;
import com.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AppServer;
import testutil.AppTest;
import testutil.Nav;
import testutil.Touch;
import testutil.Wait;

/** J27: hair pictures from the home screen (categories, pages, the big pictures) and the member's favourites. */
public class HairPicturesJobTest extends AppTest {

    /** Home -> 发型筛选 -> the category tile tileId. */
    static HgHairActivity openCategory(int tileId) {
        Nav.home().findViewById(R.id.ll_mitem_hair_sift).performClick();
        Nav.open(HairSiftActivity.class).findViewById(tileId).performClick();
        return Nav.open(HgHairActivity.class);
    }

    static GridView grid(Activity a) {
        return ((PullToRefreshGridView) a.findViewById(R.id._pgridview)).getRefreshableView();
    }

    static int id(GridView g, int pos) {
        return ((E_HairImage) g.getAdapter().getItem(pos)).id;
    }

    /** Taps picture pos (its row as the adapter builds it): the big pictures open there. */
    static HairWorksActivity tap(HgHairActivity hg, int pos) {
        GridView g = grid(hg);
        g.performItemClick(g.getAdapter().getView(pos, null, g), pos, 0);
        return Robolectric.buildActivity(HairWorksActivity.class, shadowOf(hg).getNextStartedActivityForResult().intent)
                .setup().get();
    }

    static boolean shown(ViewPager pager, int pos) {
        return pager.findViewById(pos) != null && Boolean.TRUE.equals(pager.findViewById(pos).getTag(R.id.hasloaded));
    }

    @Test
    public void hairPicturesFromHome() {
        HgHairActivity hg = openCategory(R.id.ll_t_new);
        assertEquals("最新", Nav.text(hg, R.id.tv_title));
        GridView g = grid(hg);
        Wait.until(() -> g.getAdapter().getCount() == 12);
        assertEquals(518, id(g, 0));                          // the newest first
        assertEquals(507, id(g, 11));

        HairWorksActivity works = tap(hg, 11);
        ViewPager pager = works.findViewById(R.id.hair_viewpager);
        assertEquals("发型作品", Nav.text(works, R.id.tv_title));
        assertEquals(11, pager.getCurrentItem());
        // the last picture of the page asks for the next page: picture 13 (page 2) is shown next to it
        Wait.until(() -> shown(pager, 11) && shown(pager, 12));
    }

    @Test
    public void categoriesAndPages() {
        HgHairActivity boys = openCategory(R.id.ll_t_tboy);
        assertEquals("潮男", Nav.text(boys, R.id.tv_title));
        GridView b = grid(boys);
        Wait.until(() -> b.getAdapter().getCount() > 0);
        assertEquals(5, b.getAdapter().getCount());          // only that category's pictures
        assertEquals(502, id(b, 4));

        HgHairActivity hg = openCategory(R.id.ll_t_new);
        PullToRefreshGridView pg = hg.findViewById(R.id._pgridview);
        GridView g = pg.getRefreshableView();
        Wait.until(() -> g.getAdapter().getCount() == 12);
        Touch.pullUp(pg);                                     // page 2: the last 6
        Wait.until(() -> g.getAdapter().getCount() == 18);
        assertEquals(501, id(g, 17));
        Touch.pullUp(pg);                                     // page 3 is empty: the list stays, the page goes back
        Wait.until(() -> hg.page == 2);
        assertEquals(18, g.getAdapter().getCount());

        // the big pictures go on from the page the list reached: no picture comes twice
        HairWorksActivity works = tap(hg, 17);
        ViewPager pager = works.findViewById(R.id.hair_viewpager);
        Wait.until(() -> shown(pager, 17));
        long t = System.currentTimeMillis();
        Wait.until(() -> System.currentTimeMillis() - t > 500);      // the next page's reply has come
        assertNull(pager.findViewById(18));

        Touch.pullDown(pg);                                   // back to page 1
        Wait.until(() -> g.getAdapter().getCount() == 12);
        assertEquals(1, hg.page);
    }

    /** CollectionActivity (nothing in the app starts it): the shops tab, then the member's liked pictures (130001). */
    @Test
    public void favourites() {
        CollectionActivity c = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        assertEquals("我的收藏", Nav.text(c, R.id.tv_title));
        PullToRefreshListView pl = (PullToRefreshListView) c.findViewById(R.id.f_lv_myshop);
        ListView shops = pl.getRefreshableView();
        assertEquals(100, shops.getCount() - shops.getHeaderViewsCount());
        Touch.pullDown(pl);
        assertEquals(View.GONE, pl.getChildAt(0).getVisibility());     // the refresh ends: its header goes

        c.findViewById(R.id.ll_me_collection_hair).performClick();   // not logged in: the server refuses, none shown
        Wait.until(() -> c.findViewById(R.id.f_lv_myshop) == null && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, grid(c).getAdapter().getCount());

        login("13800138027");
        AppServer.likeHair("13800138027", 503);
        AppServer.likeHair("13800138027", 510);
        c.findViewById(R.id.ll_me_collection_store).performClick();
        c.findViewById(R.id.ll_me_collection_hair).performClick();
        Wait.until(() -> c.findViewById(R.id.f_lv_myshop) == null && grid(c).getAdapter().getCount() == 2);
        assertEquals(510, id(grid(c), 0));                    // the latest like first
        assertEquals(503, id(grid(c), 1));
    }
}
