/*
 * Follows the app's start through the splash, the guide, the city chooser and the main screen,
 * using AppStart helpers to open the screen that a previous one started and to wait until the
 * location is found. Picking the located item saves the area in SharePreCommon. The home screen's
 * store list must then equal the six expected Shanghai stores, compared as a set.
 */
package com.garbera.tech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.AppStart.homeStores;
import static testutil.AppStart.idleFor;
import static testutil.AppStart.next;
import static testutil.AppStart.splash;
import static testutil.AppStart.waitLocated;

import android.app.Activity;
import android.widget.TextView;

import com.garbera.hairguide.ChooseCity;
import com.ralvetro.SharePreCommon;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import testutil.AppTest;
import testutil.Wait;

/** J1: the start (splash, guide, city, main screen) and the routes StartActivity.Adjust takes. */
public class StartJobTest extends AppTest {

    /**
     * A set, so the check ignores the order in which the home grid lists the stores.
     */
    static final Set<String> SHANGHAI_STORES = new HashSet<>(Arrays.asList("魔剪造型(浦东店)", "发艺坊(徐汇店)",
            "丽人美容会所(静安店)", "雅颜美容(浦东店)", "指尖艺术美甲(徐汇店)", "彩绘美甲坊(静安店)"));

    @Test
    public void firstStart_guideThenCityThenHomeWithTheServersStores() {
        // On a first start the splash leads to the guide, whose start button opens the city
        // chooser.
        Activity guide = splash(StartGuideActivity.class);
        guide.findViewById(R.id.btn_start).performClick();
        Activity city = next(guide, ChooseCity.class).get();
        // The chooser's location row is only filled once locating has finished, so the test waits
        // before reading or clicking it.
        waitLocated(city);
        assertEquals("浦东新区", ((TextView) city.findViewById(R.id.tv_location_city)).getText().toString());
        city.findViewById(R.id.ll_location_item).performClick();

        // Clicking the located item stored district 310115 and its shown area, which the main
        // screen's title repeats.
        SharePreCommon pre = SharePreCommon.model_2(app());
        assertEquals(310115, pre.getLocationID());
        assertEquals("上海市浦东新区", pre.getLocationEntity().ShowArea);
        Activity main = next(city, MainActivity.class).get();
        // Gives the main screen's posted start work 200 ms before polling for the stores it
        // fetches.
        idleFor(200);
        Wait.until(() -> homeStores(main).equals(SHANGHAI_STORES));
        assertEquals("上海市浦东新区", ((TextView) main.findViewById(R.id.tv_title_city)).getText().toString());
    }

    @Test
    public void laterStarts_cityWhileNoAreaIsSaved_thenStraightToMain() {
        Activity guide = splash(StartGuideActivity.class);
        guide.finish();                              // left the guide without going on: no area saved

        // With no area saved, a later start goes to the chooser, flagged with ToMainActivity so
        // that picking a city continues to the main screen.
        Activity city = splash(ChooseCity.class);
        assertTrue(city.getIntent().getBooleanExtra(ChooseCity.ToMainActivity, false));
        waitLocated(city);
        city.findViewById(R.id.ll_location_item).performClick();
        // Only the started intent is checked. The main screen is then reached through a new
        // splash, which now finds the saved area.
        assertEquals(MainActivity.class.getName(), shadowOf(city).getNextStartedActivity().getComponent().getClassName());

        Activity main = splash(MainActivity.class);
        idleFor(200);
        Wait.until(() -> homeStores(main).equals(SHANGHAI_STORES));
    }
}
