/*
 * Drives the nearby-stores screen, reached from the home screen's hairdressing item, and checks it
 * against server data: the title and the member's address, one row per coupon under its store, the
 * show-more expansion, and the intents that a tapped row or a map marker starts. Both tests enter
 * through openNear. The helper group rebuilds a group's view from the adapter, so each check reads
 * the adapter's current state rather than whatever is laid out on screen.
 */
package com.garbera.hairguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.garbera.tech.Mapactivity;
import com.garbera.tech.R;
import com.pulltorefresh.library.PullToRefreshExpandableListView;

import org.junit.Test;

import testutil.AppTest;
import testutil.Nav;
import testutil.Wait;

/**
 * J7: nearby hair stores: where the member is, and the stores' coupons by store (12004), at most three a store until
 * "show more"; the map shows the coupons' stores (12003) and a marker's window opens the store.
 */
public class StoreNearJobTest extends AppTest {

    private static StoreNearNewActivity openNear() {
        Nav.home().findViewById(R.id.ll_mitem_hairdress).performClick();
        return Nav.open(StoreNearNewActivity.class);
    }

    /**
     * Asks the adapter for a fresh group view with the group's current expanded flag and no
     * convertView, so each call reflects changes made just before it, such as the show-more click.
     */
    private static View group(ExpandableListView lv, int g) {
        return lv.getExpandableListAdapter().getGroupView(g, lv.isGroupExpanded(g), null, lv);
    }

    @Test
    public void storesByDistanceShowMoreAndOpenCoupon() {
        StoreNearNewActivity a = openNear();
        ExpandableListView lv = ((PullToRefreshExpandableListView) a.findViewById(R.id.ptlv_list)).getRefreshableView();
        // Waits for both the rows and a non-empty address, so neither assertion below runs against
        // a half-filled screen.
        Wait.until(() -> lv.getExpandableListAdapter().getGroupCount() > 0 && Nav.text(a, R.id.tv_address).length() > 0);
        assertEquals("附近发廊|上海市浦东新区世纪大道100号", Nav.texts(a, R.id.tv_title, R.id.tv_address));

        // one row a coupon: 102 (5.8 km); 101 (6.4 km) shows three of its four; 103 in Beijing
        StringBuilder rows = new StringBuilder();
        for (int g = 0; g < lv.getExpandableListAdapter().getGroupCount(); g++) {
            View row = group(lv, g);
            // Builds one token per group: the store name and a colon only where the group shows
            // its store header, then the coupon name, then "+" where the show-more link is
            // visible. The expected string below therefore encodes the grouping, the order by
            // distance and the three-per-store cap.
            rows.append(row.findViewById(R.id.ll_title).getVisibility() == View.VISIBLE ? Nav.text(row, R.id.tv_compnay_name) + ":" : "")
                    .append(Nav.text(row, R.id.tv_coupon_name))
                    .append(row.findViewById(R.id.ll_show_more).getVisibility() == View.VISIBLE ? "+" : "").append(' ');
        }
        assertEquals("发艺坊(徐汇店):烫染套餐 魔剪造型(浦东店):精剪造型 烫染套餐 100元现金卡+ 京城名剪(朝阳店):100元现金卡 ", rows.toString());

        // Group 3 is the second store's third coupon, the one marked "+". Clicking its show-more
        // link expands the group, hides the link and exposes the store's remaining coupon as child
        // 0.
        group(lv, 3).findViewById(R.id.ll_show_more).performClick();
        assertTrue(lv.isGroupExpanded(3));
        assertEquals(View.GONE, group(lv, 3).findViewById(R.id.ll_show_more).getVisibility());
        View child = lv.getExpandableListAdapter().getChildView(3, 0, true, null, lv);
        assertEquals("1元秒杀洗剪吹", Nav.text(child, R.id.tv_coupon_name));
        // Clicks the child through the list at its flat position, so the list's click handling
        // runs as it would for a tap. The started intent carries the coupon id and the caller tag.
        lv.performItemClick(child, lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(3, 0)), 0);
        assertEquals("CouponID=1027|F_Name=F_NearStore", Nav.extras(Nav.started(StoreDetailsActivity.class), "CouponID", "F_Name"));

        // A plain click on group 1 opens that coupon's store directly, and the check after it
        // shows that the click does not expand the group.
        lv.performItemClick(group(lv, 1), lv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 0);
        assertEquals(1001, Nav.started(StoreDetailsActivity.class).getIntExtra("CouponID", -1));
        assertFalse(lv.isGroupExpanded(1));
    }

    @Test
    public void mapMarkersOpenTheirStore() {
        // Opens the map from the nearby screen by its visible label rather than by a view id.
        Nav.click(openNear().getWindow().getDecorView(), "地图");
        MapView mv = Nav.open(Mapactivity.class).findViewById(R.id.bmapView);
        BaiduMap map = mv.getMap();
        Wait.until(() -> map.getMarkers().size() > 0);
        assertEquals(6, map.getMarkers().size());                  // the hair coupons' stores
        Marker beijing = null;
        // Keeps the last marker north of latitude 39, which the title check below expects to be
        // the Beijing store.
        for (Marker k : map.getMarkers())
            if (k.getPosition().latitude > 39)
                beijing = k;
        // performMarkerClick returns true when a listener handled the click, here by opening the
        // info window whose title is read next.
        assertTrue(map.performMarkerClick(beijing));

        View title = mv.findViewById(R.id.tv_title);
        assertEquals("京城名剪(朝阳店)", Nav.text(mv, R.id.tv_title));
        ((View) title.getParent()).performClick();
        assertEquals("CouponID=1005|lat=39.9275|lng=116.4365",
                Nav.extras(Nav.started(StoreDetailsActivity.class), "CouponID", "lat", "lng"));
    }
}
