package testutil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

/**
 * A finger on the app's screens: typing into a field, pulling a list down to refresh or up for the next page,
 * swiping a row open. The looper is not run after a gesture: the caller waits for the replies.
 */
public final class Touch {
    private Touch() {
    }

    /** Focuses the field (as a tap does) and types the text. */
    public static void type(Activity a, int id, String text) {
        EditText e = a.findViewById(id);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(e.requestFocus());
        shadowOf(a).setCurrentFocus(e);     // Robolectric's activity keeps its own note of the focused view
        e.setText(text);
    }

    /** The rows a pull-to-refresh list shows (its adapter, without the list's header row). */
    public static ListAdapter rows(PullToRefreshListView v) {
        return ((HeaderViewListAdapter) v.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    /** The view of this row (index in the adapter) on the screen. */
    public static View row(PullToRefreshListView v, int i) {
        ListView list = v.getRefreshableView();
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    /** The list's loading line (header or footer) shows: a pull is being answered. */
    public static boolean loading(PullToRefreshListView v) {
        return v.getChildAt(0).isShown() || v.getChildAt(2).isShown();
    }

    /** Drags the list down from its top by 200 px and lets go. */
    public static void pullDown(PullToRefreshBase<? extends AbsListView> v) {
        shadowOf(Looper.getMainLooper()).idle();
        v.getRefreshableView().setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        drag(v, 0, 20, 0, 220);
    }

    /** Scrolls the list to its last row, then drags it up by 200 px and lets go. */
    public static void pullUp(PullToRefreshBase<? extends AbsListView> v) {
        AbsListView list = v.getRefreshableView();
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
