package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pulltorefresh.library.PullToRefreshListView;

/**
 * A finger on the app's screens: pull a list down to refresh or up for the next page, swipe a row open, tap a
 * view that has no ID by its text. The looper is not run after a gesture: the caller waits for the replies.
 */
public final class Touch {
    private Touch() {
    }

    /** Drags the list down from its top by 200 px and lets go. */
    public static void pullDown(PullToRefreshListView v) {
        shadowOf(Looper.getMainLooper()).idle();
        v.getRefreshableView().setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        drag(v, 0, 20, 0, 220);
    }

    /** Scrolls the list to its last row, then drags it up by 200 px and lets go. */
    public static void pullUp(PullToRefreshListView v) {
        ListView list = v.getRefreshableView();
        shadowOf(Looper.getMainLooper()).idle();
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        int y = v.getHeight() - 20;
        drag(v, 0, y, 0, y - 200);
    }

    /** Drags a swipe row from right to left by 200 px and lets go. */
    public static void swipeLeft(View row) {
        int x = row.getWidth() - 10, y = row.getHeight() / 2;
        drag(row, x, y, x - 200, y);
    }

    /** Taps the view of the screen that shows this text. */
    public static void tap(Activity a, String text) {
        View v = withText(a.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no view shows " + text);
        }
        v.performClick();
    }

    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = withText(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        send(v, t, t, MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 4; i++) {
            send(v, t, t + i * 20, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4);
        }
        send(v, t, t + 100, MotionEvent.ACTION_UP, x1, y1);
    }

    private static void send(View v, long down, long at, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
