/*
 * Tests the city chooser against the stub server, with the device position read from a file named
 * by the stubs.location system property. locateAt writes such a file in a temporary folder, and
 * the @After method clears the property so later tests use the default position. One test opens
 * the chooser from home, picks a district in another city and checks the saved area and the home
 * store list. The other covers an unopened city, a failed location and a district matched by city
 * only. withText searches view trees for rows by their text.
 */
package com.garbera.hairguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.AppStart.homeStores;
import static testutil.AppStart.idleFor;
import static testutil.AppStart.next;
import static testutil.AppStart.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garbera.data.D_Area;
import com.garbera.entityjson.E_Area;
import com.garbera.tech.MainActivity;
import com.garbera.tech.R;
import com.garbera.tech.StartGuideActivity;
import com.ralvetro.SharePreCommon;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.android.controller.ActivityController;

import testutil.AppStart;
import testutil.AppTest;
import testutil.Wait;

/** J2: ChooseCity lists the server's open cities, matches the location fix, saves the pick; its messages. */
public class ChooseCityJobTest extends AppTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void defaultLocation() {
        // Without this, a position set by one test would carry over to the next.
        System.clearProperty("stubs.location");
    }

    private static View withText(View v, String text) {
        // Depth-first, pre-order: the view itself first, then each child in order; the first exact
        // text match wins, and null means no view in the tree shows the text.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        // For a view that is not a ViewGroup the condition is false at once, so leaves end the
        // search there.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static ExpandableListAdapter cities(Activity city) {
        // The adapter's groups are E_Area cities; the children are their districts.
        return ((ExpandableListView) city.findViewById(R.id.elv_citys)).getExpandableListAdapter();
    }

    @Test
    public void fromHome_pickADistrictOfAnotherCity_savedAndHomeFollows() throws Exception {
        ActivityController<MainActivity> mc = AppStart.firstStart();
        MainActivity main = mc.get();
        Wait.until(() -> homeStores(main).contains("魔剪造型(浦东店)"));

        main.findViewById(R.id.ll_city).performClick();
        // MainActivity is paused while the chooser is open and resumed later, as it would be
        // around a screen opened on top of it.
        mc.pause();
        Activity city = next(main, ChooseCity.class).get();
        // Two open cities come back from the server, Shanghai first and Beijing second.
        Wait.until(() -> cities(city).getGroupCount() == 2);
        assertEquals("上海市", ((E_Area) cities(city).getGroup(0)).AddName);
        assertEquals("北京市", ((E_Area) cities(city).getGroup(1)).AddName);
        assertEquals("B", new D_Area(city).selectByAdd("北京市").Letter);       // kept with pinyin initials
        assertEquals("P", new D_Area(city).selectByAdd("浦东新区").Letter);

        ((ExpandableListView) city.findViewById(R.id.elv_citys)).expandGroup(1);
        Wait.until(() -> {
            // Each check idles the main looper 20 ms, so the expanded group's rows get laid out.
            idleFor(20);
            return withText(city.findViewById(R.id.elv_citys), "朝阳区") != null;
        });
        Thread.sleep(1100);           // the store cache keeps the newest rows by add_time, in whole seconds
        ((View) withText(city.findViewById(R.id.elv_citys), "朝阳区").getParent()).performClick();

        assertTrue(city.isFinishing());
        assertNull(shadowOf(city).getNextStartedActivity());     // opened from the home tab: back to it
        SharePreCommon pre = SharePreCommon.model_2(city);
        // The chosen district's id, 110105, is saved with its display name city plus district.
        assertEquals(110105, pre.getLocationID());
        assertEquals("北京市朝阳区", pre.getLocationEntity().ShowArea);

        mc.resume();
        // After resume, home shows only Beijing stores, six of them.
        Wait.until(() -> homeStores(main).equals(new HashSet<>(Arrays.asList("京城名剪(朝阳店)", "悦容美容(海淀店)",
                "甲天下美甲(朝阳店)", "京足堂(海淀店)", "北国温泉(朝阳店)", "燕京健身(海淀店)"))));
        assertEquals("北京市朝阳区", ((TextView) main.findViewById(R.id.tv_title_city)).getText().toString());
    }

    private void locateAt(String city, String district) throws Exception {
        File fix = tmp.newFile();
        // For example, locateAt("广州市", "天河区") writes city=广州市, district=天河区 and address=广州市天河区1号,
        // with fixed lat and lng.
        Files.write(fix.toPath(), ("lat=31.2\nlng=121.4\ncity=" + city + "\ndistrict=" + district + "\naddress=" + city
                + district + "1号\n").getBytes(StandardCharsets.UTF_8));
        System.setProperty("stubs.location", fix.getPath());
    }

    @Test
    public void locationBranches_cityNotOpened_noFix_cityOnlyMatched() throws Exception {
        locateAt("广州市", "天河区");
        Activity guide = splash(StartGuideActivity.class);
        guide.findViewById(R.id.btn_start).performClick();
        Activity city = next(guide, ChooseCity.class).get();
        TextView msg = (TextView) city.findViewById(R.id.tv_currentCity);
        Wait.until(() -> cities(city).getGroupCount() == 2);
        // A city the server does not list gives this message, and the location row stays hidden.
        Wait.until(() -> "您当前所在区域未开通.".equals(msg.getText().toString()));
        assertEquals(View.GONE, city.findViewById(R.id.ll_location_item).getVisibility());

        // This file is never written, and the screen then shows the location-failed message and
        // records that no position was caught.
        System.setProperty("stubs.location", new File(tmp.getRoot(), "none.properties").getPath());
        // Nothing was saved by the first chooser, so the app starts directly in ChooseCity.
        Activity again = splash(ChooseCity.class);                   // no area saved: the next start comes here
        TextView msg2 = (TextView) again.findViewById(R.id.tv_currentCity);
        Wait.until(() -> "诶呀呀,定位失败了!".equals(msg2.getText().toString()));
        assertEquals(View.GONE, again.findViewById(R.id.ll_location_item).getVisibility());
        assertFalse(SharePreCommon.model_2(again).isCatchLocation());

        locateAt("上海市", "黄浦区");                                  // a district the server does not list
        Activity third = splash(ChooseCity.class);
        // Waits until the chooser has the position and shows it.
        AppStart.waitLocated(third);
        assertEquals("上海市", ((TextView) third.findViewById(R.id.tv_location_city)).getText().toString());
        third.findViewById(R.id.ll_location_item).performClick();
        // The unlisted district falls back to its city: Shanghai's id 310100 is saved, and the
        // shown area is the city alone.
        assertEquals(310100, SharePreCommon.model_2(third).getLocationID());
        assertEquals("上海市", SharePreCommon.model_2(third).getLocationEntity().ShowArea);
    }
}
