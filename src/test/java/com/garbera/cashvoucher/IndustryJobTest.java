package com.garbera.cashvoucher;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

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

    static ListView list(View root, int id) {
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    /** One text of every row the list shows (row 0 is the pull-to-refresh header). */
    static List<String> rows(ListView lv, int id) {
        List<String> out = new ArrayList<>();
        for (int i = lv.getHeaderViewsCount(); i < lv.getCount(); i++)
            out.add(Nav.text(lv.getAdapter().getView(i, null, lv), id));
        return out;
    }

    private static IndustryActivity openTrade(MainActivity main, int item) {
        main.findViewById(item).performClick();
        IndustryActivity a = Nav.open(IndustryActivity.class);
        ListView lv = list(a.getWindow().getDecorView(), R.id.lv_list);
        Wait.until(() -> lv.getCount() > 1);
        return a;
    }

    @Test
    public void nailItemListsNailCouponsNearestFirstAndRowOpensStore() {
        IndustryActivity a = openTrade(Nav.home(), R.id.ll_mitem_meijia);
        ListView lv = list(a.getWindow().getDecorView(), R.id.lv_list);
        assertEquals("美甲", Nav.text(a, R.id.tv_title));
        assertEquals(asList("彩绘美甲坊(静安店)", "指尖艺术美甲(徐汇店)", "指尖艺术美甲(徐汇店)", "甲天下美甲(朝阳店)"),
                rows(lv, R.id.tv_compnay_name));
        assertEquals(asList("手足护理套餐", "日式光疗美甲", "手足护理套餐", "日式光疗美甲"), rows(lv, R.id.tv_coupon_name));
        assertEquals("3.7km", rows(lv, R.id.tv_distance).get(0));

        Nav.tapRow(lv, 2);
        Intent i = Nav.started(StoreDetailsActivity.class);
        assertEquals("F_Industry", i.getStringExtra("F_Name"));
        StoreDetailsActivity d = Robolectric.buildActivity(StoreDetailsActivity.class, i).setup().get();
        Wait.until(() -> "指尖艺术美甲(徐汇店)".equals(Nav.text(d, R.id.tv_title)));
        assertEquals("日式光疗美甲", Nav.text(d, R.id.tv_introduce));
    }

    /** Each of the other four items opens its own trade (2, 4, 5, 6) under its own title. */
    @Test
    public void eachTradeItemOpensItsTrade() {
        MainActivity main = Nav.home();
        int[] items = { R.id.ll_mitem_meirong, R.id.ll_mitem_lavipeditum, R.id.ll_mitem_sauna, R.id.ll_mitem_fitness };
        String[][] want = { { "美容", "丽人美容会所(静安店)", "悦容美容(海淀店)" }, { "足浴", "足下生辉(浦东店)", "京足堂(海淀店)" },
                { "桑拿", "汤泉桑拿会馆(静安店)", "北国温泉(朝阳店)" }, { "健身", "力量工场(浦东店)", "燕京健身(海淀店)" } };
        for (int k = 0; k < items.length; k++) {
            IndustryActivity a = openTrade(main, items[k]);
            List<String> names = rows(list(a.getWindow().getDecorView(), R.id.lv_list), R.id.tv_compnay_name);
            assertEquals(want[k][0], Nav.text(a, R.id.tv_title));
            assertEquals(4, names.size());
            assertEquals(want[k][1], names.get(0));
            assertEquals(want[k][2], names.get(3));
        }
    }

    /** Pulling up past the last page keeps the list; pulling down loads page 1 again in its place. */
    @Test
    public void pagingPastTheEndAndReload() {
        IndustryActivity a = openTrade(Nav.home(), R.id.ll_mitem_sauna);
        PullToRefreshListView ptr = a.findViewById(R.id.lv_list);
        ListView lv = ptr.getRefreshableView();
        Touch.pullUp(ptr);
        Wait.until(() -> ptr.getChildAt(2).getVisibility() == View.GONE);
        assertEquals(4, rows(lv, R.id.tv_coupon_name).size());
        Touch.pullDown(ptr);
        Wait.until(() -> ptr.getChildAt(0).getVisibility() == View.GONE);
        assertEquals(asList("桑拿汗蒸通票", "双人浴场套票", "双人浴场套票", "桑拿汗蒸通票"), rows(lv, R.id.tv_coupon_name));
    }
}
