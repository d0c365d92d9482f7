package com.garbera.hairguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.garbera.tech.Mapactivity;
import com.garbera.tech.R;
import com.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.List;

import org.junit.Test;

import testutil.AppTest;
import testutil.Nav;
import testutil.Wait;

/**
 * J7: the nearby hair stores item shows where the member is and the stores' coupons by store (12004), at most three
 * a store until "show more"; the map shows the coupons' stores (12003) and a marker's window opens the store.
 */
public class StoreNearJobTest extends AppTest {

    private static StoreNearNewActivity openNear() {
        Nav.home().findViewById(R.id.ll_mitem_hairdress).performClick();
        return Nav.open(StoreNearNewActivity.class);
    }

    private static View group(ExpandableListView lv, int g) {
        return lv.getExpandableListAdapter().getGroupView(g, lv.isGroupExpanded(g), null, lv);
    }

    @Test
    public void storesByDistanceShowMoreAndOpenCoupon() {
        StoreNearNewActivity a = openNear();
        ExpandableListView lv = ((PullToRefreshExpandableListView) a.findViewById(R.id.ptlv_list)).getRefreshableView();
        ExpandableListAdapter ad = lv.getExpandableListAdapter();
        Wait.until(() -> ad.getGroupCount() > 0);
        Wait.until(() -> Nav.text(a, R.id.tv_address).length() > 0);
        assertEquals("附近发廊", Nav.text(a, R.id.tv_title));
        assertEquals("上海市浦东新区世纪大道100号", Nav.text(a, R.id.tv_address));

        // 102 (5.8 km), 101 with four coupons (three shown, one more), 103 in Beijing
        assertEquals(5, ad.getGroupCount());
        String[] names = { "发艺坊(徐汇店)", "魔剪造型(浦东店)", null, null, "京城名剪(朝阳店)" };
        for (int g = 0; g < 5; g++) {
            View row = group(lv, g);
            assertEquals(names[g] == null ? View.GONE : View.VISIBLE, row.findViewById(R.id.ll_title).getVisibility());
            if (names[g] != null)
                assertEquals(names[g], Nav.text(row, R.id.tv_compnay_name));
            assertEquals(g == 3 ? View.VISIBLE : View.GONE, row.findViewById(R.id.ll_show_more).getVisibility());
        }
        assertEquals("100元现金卡", Nav.text(group(lv, 3), R.id.tv_coupon_name));

        group(lv, 3).findViewById(R.id.ll_show_more).performClick();
        assertTrue(lv.isGroupExpanded(3));
        assertEquals(View.GONE, group(lv, 3).findViewById(R.id.ll_show_more).getVisibility());
        View child = ad.getChildView(3, 0, true, null, lv);
        assertEquals("1元秒杀洗剪吹", Nav.text(child, R.id.tv_coupon_name));

        int flat = lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(3, 0));
        lv.performItemClick(child, flat, 0);
        Intent i = Nav.started(StoreDetailsActivity.class);
        assertEquals(1027, i.getIntExtra("CouponID", -1));
        assertEquals("F_NearStore", i.getStringExtra("F_Name"));

        lv.performItemClick(group(lv, 1), lv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 0);
        assertEquals(1001, Nav.started(StoreDetailsActivity.class).getIntExtra("CouponID", -1));
        assertTrue(!lv.isGroupExpanded(1));
    }

    @Test
    public void mapMarkersOpenTheirStore() {
        StoreNearNewActivity a = openNear();
        Nav.click(a.getWindow().getDecorView(), "地图");
        Mapactivity m = Nav.open(Mapactivity.class);
        MapView mv = m.findViewById(R.id.bmapView);
        BaiduMap map = mv.getMap();
        Wait.until(() -> map.getMarkers().size() > 0);
        List<Marker> markers = map.getMarkers();
        assertEquals(6, markers.size());                         // the hair coupons' stores
        Marker beijing = null;
        for (Marker k : markers)
            if (k.getPosition().latitude > 39)
                beijing = k;
        assertTrue(map.performMarkerClick(beijing));

        View title = mv.findViewById(R.id.tv_title);
        assertEquals("京城名剪(朝阳店)", ((android.widget.TextView) title).getText().toString());
        ((View) title.getParent()).performClick();
        Intent i = Nav.started(StoreDetailsActivity.class);
        assertEquals(1005, i.getIntExtra("CouponID", -1));
        assertEquals("39.9275", i.getStringExtra("lat"));
        assertEquals("116.4365", i.getStringExtra("lng"));
    }
}
