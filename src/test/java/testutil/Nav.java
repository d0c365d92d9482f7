package testutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garbera.tech.MainActivity;
import com.garbera.tech.R;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The way through the app: its main screen, clicks on views, and the screens the app starts (with its own intents). */
public final class Nav {
    private Nav() {
    }

    /**
     * The app's main screen with its home tab up (it comes 100 ms after start). The home banner turns its pages by a
     * java.util.Timer that outlives the test and keeps posting to the main looper of later tests; a finger held on
     * the banner stops it, as the app does on a touch.
     */
    public static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        ViewGroup dots = main.findViewById(R.id.ll_bv_guide);                 // one a banner: the server's are in
        Wait.until(() -> dots.getChildCount() > 1);
        long t = SystemClock.uptimeMillis();
        main.findViewById(R.id.bv_bannar).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        clear();
        return main;
    }

    /** Forgets the screens started so far. */
    public static void clear() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /** The intent of the screen the app started last; it must be of class c. */
    public static Intent started(Class<?> c) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started, wanted " + c.getSimpleName(), i);
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Opens the screen the app started last (class c) with the app's intent. */
    public static <T extends Activity> T open(Class<T> c) {
        return Robolectric.buildActivity(c, started(c)).setup().get();
    }

    /** Clicks the view that shows this text or is described so (views the layouts give no id). */
    public static void click(View root, String label) {
        View v = find(root, label);
        assertNotNull("no view " + label, v);
        v.performClick();
    }

    private static View find(View v, String label) {
        if (label.contentEquals(v.getContentDescription() == null ? "" : v.getContentDescription())
                || v instanceof TextView && label.contentEquals(((TextView) v).getText()))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null)
                    return f;
            }
        return null;
    }

    /** Taps the row that shows the list's item i (the list's header rows, if any, come before it). */
    public static void tapRow(ListView list, int i) {
        int position = list.getHeaderViewsCount() + i;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The texts of these views, joined by "|". */
    public static String texts(Activity a, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids)
            b.append(b.length() > 0 ? "|" : "").append(text(a, id));
        return b.toString();
    }

    /** These extras of an intent as "key=value", joined by "|". */
    public static String extras(Intent i, String... keys) {
        StringBuilder b = new StringBuilder();
        for (String k : keys)
            b.append(b.length() > 0 ? "|" : "").append(k).append('=').append(i.getExtras().get(k));
        return b.toString();
    }
}
