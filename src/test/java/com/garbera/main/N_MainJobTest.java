/*
 * Starts the newer main activity directly and checks its home tab: the stored member's details
 * being fetched and saved, the city title, the store list and the banner dots, and the screen that
 * each home tap starts. The helper started clicks a view, takes the next started intent from the
 * shadow, asserts its target class and returns it for further checks.
 */
package com.garbera.main;

import static com.garbera.user.AccountSteps.*;
import static org.junit.Assert.*;
import static testutil.AppStart.idleFor;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Nav.text;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garbera.hairguide.ChooseCity;
import com.garbera.hairguide.MichShowPageActivity;
import com.garbera.hairguide.StoreDetailsActivity;
import com.garbera.hairguide.StoreNearNewActivity;
import com.garbera.my.MyMessageActivity;
import com.garbera.tech.F_Me;
import com.garbera.tech.R;
import com.ralvetro.SharePreUser;


import org.junit.Test;
import org.robolectric.Robolectric;

import testutil.AppTest;
import testutil.Wait;

/** J35: the newer main screen (started by name: nothing in the app opens it) with its home tab N_F_Home. */
public class N_MainJobTest extends AppTest {

    private static Intent started(N_MainActivity m, int id, Class<?> screen) {
        m.findViewById(id).performClick();
        // getNextStartedActivity consumes the intent, so each call sees only what the click just
        // before it started.
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void homeTabAndItsTaps() {
        login("13800000071");
        N_MainActivity m = Robolectric.buildActivity(N_MainActivity.class).setup().get();
        idleFor(200);
        // After setup, the home fragment sits in the main container.
        assertTrue(m.getSupportFragmentManager().findFragmentById(R.id.ll_main_contains) instanceof N_F_Home);
        // the member's details come with the stored token and are kept
        Wait.until(() -> SharePreUser.model_2(app()).getMemberDetailText().contains("13800000071"));

        assertEquals("广州", text(m, R.id.tv_title_city));
        ListView stores = m.findViewById(R.id.lv_store_list);
        // Waits until the first row has its store name bound, not merely until rows exist, so the
        // click below hits a filled row.
        Wait.until(() -> stores.getAdapter().getCount() > 0
                && !((TextView) stores.getAdapter().getView(0, null, stores).findViewById(R.id.tv_compnay_name)).getText().toString().isEmpty());
        LinearLayout dots = m.findViewById(R.id.ll_bv_guide);
        // More than one dot means the banner has several pages loaded.
        Wait.until(() -> dots.getChildCount() > 1);
        idleFor(100);
        // Clicks the first row as laid out on screen. The intent it starts names the famous-store
        // caller and carries a positive coupon id.
        stores.getChildAt(0).performClick();
        Intent store = shadowOf(m).getNextStartedActivity();
        assertEquals(StoreDetailsActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("F_StoreFamous", store.getStringExtra("F_Name"));
        assertTrue(store.getIntExtra("CouponID", 0) > 0);

        assertTrue(started(m, R.id.ll_scan_code, MyMessageActivity.class).getBooleanExtra("fromIndex", false));
        assertTrue(started(m, R.id.ll_city, ChooseCity.class).getBooleanExtra("fromIndex", false));
        started(m, R.id.ll_mitem_hairdress, StoreNearNewActivity.class);
        started(m, R.id.ll_mitem_meijia, MichShowPageActivity.class);

        // Switching to the me tab swaps the container's fragment for F_Me, and ll_login is visible
        // there.
        m.findViewById(R.id.ll_mmenu_me).performClick();
        idleFor(100);
        assertTrue(m.getSupportFragmentManager().findFragmentById(R.id.ll_main_contains) instanceof F_Me);
        assertEquals(View.VISIBLE, m.findViewById(R.id.ll_login).getVisibility());
    }
}
