/*
 * Walks the guessing screens: the list of activities, the detail reached by tapping a row, and
 * placing a price guess, checking the server's verdict each time. The helpers read rows straight
 * from the header-wrapped adapter behind the pull-to-refresh list. open taps a row, waits for the
 * detail's header plus the expected bid rows and lets the countdown tick. guess types a price,
 * submits it and returns whichever answer arrives, alert or toast. Guesses are kept on the server,
 * so once a member has guessed, a later guess by the same member is refused.
 */
package com.garbera.hairstylist;

import static com.garbera.user.AccountSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Nav.text;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garbera.tech.R;
import com.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testutil.AppTest;
import testutil.Wait;

/** J33: the guessing activities (started by name: nothing in the app opens them), a detail, its countdown, a guess. */
public class GuessingJobTest extends AppTest {

    private static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.lv_content)).getRefreshableView();
    }

    /**
     * The list wraps its adapter with header and footer views; callers unwrap it so that row
     * indices count data rows only.
     */
    private static HeaderViewListAdapter rows(Activity a) {
        return (HeaderViewListAdapter) list(a).getAdapter();
    }

    /**
     * Builds a fresh view for a data row with no convertView.
     */
    private static View row(Activity a, int row) {
        return rows(a).getWrappedAdapter().getView(row, null, list(a));
    }

    private static String cell(Activity a, int row, int id) {
        return ((TextView) row(a, row).findViewById(id)).getText().toString();
    }

    private static GuessingsActivity guessings() {
        GuessingsActivity g = Robolectric.buildActivity(GuessingsActivity.class).setup().get();
        // The list is ready once the wrapped adapter holds all three activities from the server.
        Wait.until(() -> rows(g) != null && rows(g).getWrappedAdapter().getCount() == 3);
        return g;
    }

    /** Taps a row: the detail opens and loads (header + bids); its countdown ticks once. */
    private static GuessingDetailActivity open(GuessingsActivity g, int row, int bids) {
        row(g, row).performClick();
        GuessingDetailActivity d = next(g, GuessingDetailActivity.class);
        // The detail's list holds one header row before the bids, hence bids + 1.
        Wait.until(() -> rows(d).getWrappedAdapter().getCount() == bids + 1);
        // Advancing the main looper by a little over a second lets the countdown tick once before
        // the remaining time is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return d;
    }

    private static void pull(GuessingsActivity g, int y0, int y1) {
        long t = SystemClock.uptimeMillis();
        // A down, a halfway move and an up event at x 100, all sharing one down time; y0 < y1
        // makes a pull down, y0 > y1 a pull up.
        int[][] path = {{MotionEvent.ACTION_DOWN, y0}, {MotionEvent.ACTION_MOVE, (y0 + y1) / 2}, {MotionEvent.ACTION_UP, y1}};
        for (int[] e : path) g.findViewById(R.id.lv_content).dispatchTouchEvent(MotionEvent.obtain(t, t + 20, e[0], 100, e[1], 0));
    }

    private static String guess(GuessingDetailActivity d, String price) {
        type(d, R.id.et_guessing_price, price);
        click(d, R.id.btn_sure);
        // The verdict comes either as an alert dialog or as a toast; when both exist, the alert's
        // message is returned.
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null || ShadowToast.getTextOfLatestToast() != null);
        return ShadowAlertDialog.getLatestAlertDialog() != null
                ? shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString() : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void guessFromTheList() {
        login("13800000051");
        GuessingsActivity g = guessings();
        assertEquals("Tony老师", cell(g, 0, R.id.tv_name));
        assertEquals("进行中", cell(g, 0, R.id.tv_state));
        assertEquals("0人参与", cell(g, 0, R.id.tv_join));
        assertEquals("已结束", cell(g, 1, R.id.tv_state));
        // An ended activity's state label is shown disabled.
        assertFalse(row(g, 1).findViewById(R.id.tv_state).isEnabled());

        GuessingDetailActivity d = open(g, 0, 0);
        assertEquals("电话:021-61234567", text(d, R.id.tv_phone));
        // counted down from the server's time to the end the screen knows (long past): nothing left
        assertEquals("剩余00秒", text(d, R.id.tv_remain));
        click(d, R.id.btn_add);
        assertEquals("1", text(d, R.id.et_guessing_price));
        // Two decrements from 1 stop at 0 rather than going to -1.
        click(d, R.id.btn_del);
        click(d, R.id.btn_del);
        assertEquals("0", text(d, R.id.et_guessing_price));
        assertEquals("恭喜你,猜中了", guess(d, "12600"));

        // the detail lists the guess and takes no second one
        d = open(g, 0, 1);
        assertEquals("12600元", cell(d, 1, R.id.tv_price));
        assertEquals("13800000051", cell(d, 1, R.id.tv_name));
        assertEquals(View.GONE, d.findViewById(R.id.btn_sure).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.ll_3).getVisibility());

        // the list pulled down counts the member; at its end pulled up, it adds no row twice
        pull(g, 100, 300);
        Wait.until(() -> cell(g, 0, R.id.tv_join).equals("1人参与"));
        // Scrolls to the last row so the following upward drag starts at the list's end, where a
        // pull up loads more.
        list(g).setSelection(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        pull(g, 300, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Still three rows after loading more: no further rows come back and none is appended
        // twice.
        assertEquals(3, rows(g).getWrappedAdapter().getCount());
    }

    @Test
    public void missesRepeatsAndLoggedOut() {
        GuessingsActivity g = guessings();
        GuessingDetailActivity d = open(g, 0, 0);
        type(d, R.id.et_guessing_price, "12600");
        click(d, R.id.btn_sure);
        // Logged out, the guess is refused with a dialog whose tv_value carries the message, not
        // with an alert or a toast.
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("您的账号在其它地方登录,请重新登录吧!",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_value)).getText().toString());

        login("13800000052");
        d = open(g, 0, 0);
        assertEquals("对不起,没有猜中", guess(d, "100"));
        // Clears the first verdict so that guess waits for the new answer instead of reading the
        // old alert.
        ShadowAlertDialog.reset();
        assertEquals("您已经参加过活动", guess(d, "12800"));
        // The detail now lists this member's single missed guess of 100.
        assertEquals("100元", cell(open(g, 0, 1), 1, R.id.tv_price));
    }
}
