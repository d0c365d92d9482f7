package testutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.garbera.entityjson.E_StoreFamous;
import com.garbera.hairguide.ChooseCity;
import com.garbera.tech.MainActivity;
import com.garbera.tech.R;
import com.garbera.tech.StartActivity;
import com.garbera.tech.StartGuideActivity;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Follows the app's own start: the splash's route and the screens the app opens by itself. */
public final class AppStart {
    private AppStart() {
    }

    /** Runs the main looper's delayed posts (animations, postDelayed) for this much time. */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Opens the screen the given one started, with the intent it started it with. */
    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> expected) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started, wanted " + expected.getSimpleName(), i);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(expected, i).setup();
    }

    /** Starts the app: the splash routes once its logo and text animations and the 200 ms after them have run. */
    public static <T extends Activity> T splash(Class<T> expected) {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        idleFor(3000);
        return next(start, expected).get();
    }

    /** The names of the famous stores the home tab's grid shows. */
    public static Set<String> homeStores(Activity main) {
        GridView gv = (GridView) main.findViewById(R.id.gv_store_famous);
        Set<String> names = new HashSet<>();
        for (int i = 0; i < gv.getAdapter().getCount(); i++) {
            names.add(((E_StoreFamous) gv.getAdapter().getItem(i)).ad_name);
        }
        return names;
    }

    /** ChooseCity once the area list and the location fix are in. */
    public static void waitLocated(Activity city) {
        Wait.until(() -> city.findViewById(R.id.ll_location_item).getVisibility() == View.VISIBLE);
    }

    /** A first start on a fresh app: the guide's start button, the located area picked, the main screen's home tab. */
    public static ActivityController<MainActivity> firstStart() {
        Activity guide = splash(StartGuideActivity.class);
        guide.findViewById(R.id.btn_start).performClick();
        Activity city = next(guide, ChooseCity.class).get();
        waitLocated(city);
        city.findViewById(R.id.ll_location_item).performClick();
        ActivityController<MainActivity> main = next(city, MainActivity.class);
        idleFor(200);
        return main;
    }
}
