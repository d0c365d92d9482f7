/*
 * Tests the search screen reached from the home screen's search bar. openSearch clicks the bar by
 * its hint text and takes the SearchActivity it starts; search focuses the field, types a keyword
 * and clicks the view showing 搜索. The tests check the ordered results and the store a row starts,
 * the toast for an empty keyword and the notice when nothing is found, and, for a broad keyword,
 * paging 12 results at a time with pull up and a restart with pull down.
 */
package com.garbera.cashvoucher;

import static com.garbera.cashvoucher.IndustryJobTest.list;
import static com.garbera.cashvoucher.IndustryJobTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garbera.hairguide.StoreDetailsActivity;
import com.garbera.tech.R;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import testutil.AppTest;
import testutil.Nav;
import testutil.Touch;
import testutil.Wait;

/** J5: the home screen's search bar opens the search; a keyword lists the coupons it finds (12003); a row opens its store. */
public class SearchJobTest extends AppTest {

    private static SearchActivity openSearch() {
        // The bar is found by its visible text anywhere in the window, not by its id.
        Nav.click(Nav.home().getWindow().getDecorView(), "搜索商家、优惠券");
        return Nav.open(SearchActivity.class);
    }

    private static void search(SearchActivity s, String word) {
        EditText et = s.findViewById(R.id.et_search_word);
        shadowOf(s).setCurrentFocus(et);                        // the member types in the field
        et.setText(word);
        Nav.click(s.getWindow().getDecorView(), "搜索");
    }

    @Test
    public void keywordListsMatchingCouponsAndRowOpensStore() {
        SearchActivity s = openSearch();
        ListView lv = list(s, R.id.lv_list);
        search(s, "美甲");
        Wait.until(() -> lv.getCount() > 1);
        assertEquals("指尖艺术美甲(徐汇店)|指尖艺术美甲(徐汇店)|彩绘美甲坊(静安店)|甲天下美甲(朝阳店)", rows(lv, R.id.tv_compnay_name));
        assertEquals("日式光疗美甲|手足护理套餐|手足护理套餐|日式光疗美甲", rows(lv, R.id.tv_coupon_name));

        Nav.tapRow(lv, 2);
        assertEquals("CouponID=1012|F_Name=F_Industry", Nav.extras(Nav.started(StoreDetailsActivity.class), "CouponID", "F_Name"));
    }

    /** An empty keyword asks for one; a keyword that finds nothing says so. */
    @Test
    public void emptyKeywordAndNothingFound() {
        SearchActivity s = openSearch();
        search(s, "");
        // An empty keyword is answered at once with a toast, with no load to wait for.
        assertEquals("请输入搜索关键词!", ShadowToast.getTextOfLatestToast());
        ListView lv = list(s, R.id.lv_list);
        search(s, "烫染");
        // One header plus two data rows: 烫染 is expected to find exactly two coupons, with the
        // no-results panel left hidden.
        Wait.until(() -> lv.getCount() == 1 + 2);
        assertEquals(View.GONE, s.findViewById(R.id.ll_show_info).getVisibility());

        search(s, "游泳");
        Wait.until(() -> s.findViewById(R.id.ll_show_info).getVisibility() == View.VISIBLE);
        assertEquals("没有找到相关的优惠券", Nav.text(s, R.id.tv_info));
        // After a search that finds nothing, only the header is left in the list, so rows returns
        // an empty string.
        assertEquals("", rows(lv, R.id.tv_coupon_name));
    }

    /** 12 a page: pulling up adds the next pages to the end until none is left; pulling down starts again at page 1. */
    @Test
    public void pagesOfResults() {
        SearchActivity s = openSearch();
        PullToRefreshListView ptr = s.findViewById(R.id.lv_list);
        ListView lv = ptr.getRefreshableView();
        search(s, "店");                                        // every store's name: 26 coupons
        Wait.until(() -> lv.getCount() == 1 + 12);
        String page1 = rows(lv, R.id.tv_coupon_name);
        // Each pull-up should add one page: 12 plus 12 gives 24, then only 2 remain, giving 26,
        // and a further pull-up adds nothing, so the count stays 26.
        for (int want : new int[] { 24, 26, 26 }) {
            Touch.pullUp(ptr);
            Wait.until(() -> ptr.getChildAt(2).getVisibility() == View.GONE);
            assertEquals(1 + want, lv.getCount());
        }
        List<String> stores = Arrays.asList(rows(lv, R.id.tv_compnay_name).split("\\|"));
        List<String> titles = Arrays.asList(rows(lv, R.id.tv_coupon_name).split("\\|"));
        HashSet<String> seen = new HashSet<>();                 // no coupon twice
        for (int k = 0; k < 26; k++)
            seen.add(stores.get(k) + titles.get(k));
        assertEquals(26, seen.size());
        Touch.pullDown(ptr);
        // Pull-down replaces the list with one page instead of adding to it, and that page's
        // titles match the ones read before paging.
        Wait.until(() -> lv.getCount() == 1 + 12);
        assertEquals(page1, rows(lv, R.id.tv_coupon_name));
    }
}
