/*
 * Tests the trade lists that the home screen's items open, and supplies the list and rows helpers
 * that the other cashvoucher tests import. openTrade clicks an item on a given home screen, takes
 * the IndustryActivity it started and waits for data rows. The tests then compare store names,
 * coupon titles and distances as "|"-joined strings, tap a row to start the store screen, and pull
 * the list both ways to check paging and reload. eachTradeItemOpensItsTrade reuses one home screen
 * for all four items.
 */
package com.garbera.cashvoucher;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.garbera.hairguide.StoreDetailsActivity;
import com.garbera.tech.MainActivity;
import com.garbera.tech.R;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import testutil.AppTest;
import testutil.Nav;
import testutil.Touch;
import testutil.Wait;

/** J4: a trade item of the home screen lists that trade's coupons (12003, nearest first, paged); a row opens its store. */
public class IndustryJobTest extends AppTest {

    /**
     * Unwraps the ListView inside a PullToRefreshListView so that its adapter and header count can
     * be read directly. The view under id must be a PullToRefreshListView, or the cast fails.
     */
    static ListView list(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** One text of every row the list shows, joined by "|" (the pull-to-refresh header row is not one). */
    static String rows(ListView lv, int id) {
        List<String> out = new ArrayList<>();
        // Starting at the header count leaves the pull-to-refresh header out. For example, a count
        // of 5 with one header reads positions 1 to 4. Each getView call gets no convertView, so a
        // fresh row is built for each position.
        for (int i = lv.getHeaderViewsCount(); i < lv.getCount(); i++)
            out.add(Nav.text(lv.getAdapter().getView(i, null, lv), id));
        return String.join("|", out);
    }

    private static ListView openTrade(MainActivity main, int item) {
        main.findViewById(item).performClick();
        ListView lv = list(Nav.open(IndustryActivity.class), R.id.lv_list);
        // More than one row means a data row has loaded, and not only the header.
        Wait.until(() -> lv.getCount() > 1);
        return lv;
    }

    @Test
    public void nailItemListsNailCouponsNearestFirstAndRowOpensStore() {
        ListView lv = openTrade(Nav.home(), R.id.ll_mitem_meijia);
        assertEquals("美甲", Nav.text(lv.getRootView(), R.id.tv_title));
        assertEquals("彩绘美甲坊(静安店)|指尖艺术美甲(徐汇店)|指尖艺术美甲(徐汇店)|甲天下美甲(朝阳店)", rows(lv, R.id.tv_compnay_name));
        assertEquals("手足护理套餐|日式光疗美甲|手足护理套餐|日式光疗美甲", rows(lv, R.id.tv_coupon_name));
        assertEquals("3.7km|5.7km|5.7km|>20km", rows(lv, R.id.tv_distance));

        // The store screen below shows the second data row's store and coupon, so tapRow's index
        // counts data rows from zero, skipping the header.
        Nav.tapRow(lv, 1);
        Intent i = Nav.started(StoreDetailsActivity.class);
        assertEquals("F_Industry", i.getStringExtra("F_Name"));
        StoreDetailsActivity d = Robolectric.buildActivity(StoreDetailsActivity.class, i).setup().get();
        // The store screen fills its fields after a load, so a non-empty phone field is the sign
        // that its data arrived.
        Wait.until(() -> Nav.text(d, R.id.tv_tel).length() > 0);
        assertEquals("指尖艺术美甲(徐汇店)|日式光疗美甲", Nav.texts(d, R.id.tv_title, R.id.tv_introduce));
    }

    /** Each of the other four items opens its own trade (2, 4, 5, 6) under its own title. */
    @Test
    public void eachTradeItemOpensItsTrade() {
        MainActivity main = Nav.home();
        int[] items = { R.id.ll_mitem_meirong, R.id.ll_mitem_lavipeditum, R.id.ll_mitem_sauna, R.id.ll_mitem_fitness };
        String[] want = { "美容 丽人美容会所(静安店)|丽人美容会所(静安店)|雅颜美容(浦东店)|悦容美容(海淀店)",
                "足浴 足下生辉(浦东店)|足下生辉(浦东店)|舒足坊(徐汇店)|京足堂(海淀店)",
                "桑拿 汤泉桑拿会馆(静安店)|汤泉桑拿会馆(静安店)|蒸汽浴场(浦东店)|北国温泉(朝阳店)",
                "健身 力量工场(浦东店)|动力健身(徐汇店)|动力健身(徐汇店)|燕京健身(海淀店)" };
        for (int k = 0; k < items.length; k++) {
            ListView lv = openTrade(main, items[k]);
            assertEquals(want[k], Nav.text(lv.getRootView(), R.id.tv_title) + " " + rows(lv, R.id.tv_compnay_name));
        }
    }

    /** Pulling up past the last page keeps the list; pulling down loads page 1 again in its place. */
    @Test
    public void pagingPastTheEndAndReload() {
        ListView lv = openTrade(Nav.home(), R.id.ll_mitem_sauna);
        // getParent gives back the pull-to-refresh wrapper, so its indicator children can be
        // checked during each pull.
        PullToRefreshListView ptr = (PullToRefreshListView) lv.getParent();
        String page1 = rows(lv, R.id.tv_coupon_name);
        Touch.pullUp(ptr);
        assertEquals(View.VISIBLE, ptr.getChildAt(2).getVisibility());      // the footer: loading
        Wait.until(() -> ptr.getChildAt(2).getVisibility() == View.GONE);
        assertEquals(page1, rows(lv, R.id.tv_coupon_name));
        Touch.pullDown(ptr);
        assertEquals(View.VISIBLE, ptr.getChildAt(0).getVisibility());      // the header: refreshing
        Wait.until(() -> ptr.getChildAt(0).getVisibility() == View.GONE);
        assertEquals("桑拿汗蒸通票|双人浴场套票|双人浴场套票|桑拿汗蒸通票", rows(lv, R.id.tv_coupon_name));
    }
}
