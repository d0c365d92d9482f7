/*
 * Drives the friends screen end to end against the test server under Robolectric. friends() walks
 * from the home screen through the Me tab into FansActivity. shows() waits until that screen's
 * list has loaded and holds a given number of rows. One test adds B by phone number while A is
 * signed in, opens B's details from the list and deletes B through the confirm dialog. The other
 * reads B's user id and shows the scanner a QR code for B, which opens B's page in adding mode so
 * that adding B puts B on the list. Both tests log B in first and A last, so A is the member whose
 * friends are shown.
 */
package com.garbera.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testutil.AppStart.next;
import static testutil.Nav.text;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import com.garbera.tech.AddMemberActivity;
import com.garbera.tech.MainActivity;
import com.garbera.tech.R;
import com.garbera.zxing.qrcode.ScanQRcodeActivity;
import com.pulltorefresh.library.PullToRefreshListView;
import com.ralvetro.SharePreUser;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import testutil.AppTest;
import testutil.BigScreen;
import testutil.Nav;
import testutil.Touch;
import testutil.Wait;

/** J24: my friends (F_Me): the list, a friend's details, adding a friend (by phone, by their code) and deleting one. */
public class FansJobTest extends AppTest {

    /**
     * Phone numbers of the two members: A is signed in when the screens open, and B is the friend
     * who is added and removed.
     */
    private static final String A = "13700000001", B = "13700000002";

    /**
     * Opens the friends screen the way a user does. The title check fails at once if some other
     * screen opened instead.
     */
    private static ActivityController<FansActivity> friends() {
        MainActivity main = Nav.home();
        main.findViewById(R.id.ll_mmenu_me).performClick();
        // Runs the main looper's queued work so the switch to the Me tab completes before its
        // friends row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_me_fans).performClick();
        ActivityController<FansActivity> c = next(main, FansActivity.class);
        assertEquals("我的好友", text(c.get(), R.id.tv_title));
        return c;
    }

    private static PullToRefreshListView list(FansActivity a) {
        return a.findViewById(R.id.list_fans);
    }

    /** The list is loaded (its loading dialog closed) and shows this many friends. */
    private static void shows(FansActivity a, int n) {
        // Both conditions must hold together. A fresh screen has 0 rows before its load returns,
        // so a count of 0 alone would match too early. The closed loading dialog shows that the
        // reply has arrived.
        Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing() && Touch.rows(list(a)).getCount() == n);
    }

    @Test
    public void friendsListDetailsAddAndDelete() {
        // B is logged in first only so that it is known to the server. A logs in last, so A's
        // session is the one the screens use.
        login(B);
        login(A);
        ActivityController<FansActivity> fc = friends();
        FansActivity fans = fc.get();
        shows(fans, 0);

        Nav.click(fans.getWindow().getDecorView(), "添加");
        // Pauses FansActivity while AddMemberActivity is on top. The resume() below then plays the
        // return to the list, after which the list is expected to hold B.
        fc.pause();
        AddMemberActivity add = next(fans, AddMemberActivity.class).get();
        Touch.type(add, R.id.et_userNum, B);
        add.findViewById(R.id.btn_addmember).performClick();
        // The add screen finishes itself once the add succeeds, and the toast is checked only
        // after that.
        Wait.until(add::isFinishing);
        assertEquals("添加成功.", ShadowToast.getTextOfLatestToast());
        fc.resume();
        shows(fans, 1);
        assertEquals(B, text(Touch.row(list(fans), 0), R.id.tv_fans_name));

        // B's details, then delete B
        ListView rows = list(fans).getRefreshableView();
        // The position passed is the row index plus one. Row 0 is clicked at position 1, as the
        // message test clicks row 1 at position 2.
        rows.performItemClick(Touch.row(list(fans), 0), 1, 0);
        FocusUsersActivity focus = next(fans, FocusUsersActivity.class).get();
        Wait.until(() -> B.equals(text(focus, R.id.fa_my_num)));
        // Nav.texts joins the texts with "|". Details opened from the list show B's number as the
        // name, and the button offers to delete the friend.
        assertEquals(B + "|删除好友", Nav.texts(focus, R.id.fa_my_name, R.id.btn_take_photo));
        focus.findViewById(R.id.btn_take_photo).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("是否删除该好友?", shadowOf(ask).getMessage().toString());
        // Confirming sends the delete. The details screen finishes once the server accepts it, and
        // the toast then reports success.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(focus::isFinishing);
        assertEquals("删除成功.", ShadowToast.getTextOfLatestToast());
        // The details screen starts a new FansActivity, and that new screen must load an empty
        // list.
        shows(next(focus, FansActivity.class).get(), 0);
    }

    /** From AddMemberActivity's scanner: B's code opens B's page in adding mode; adding B lists B. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addAFriendByTheirCode() {
        login(B);
        // Reads B's user id from the stored session before A's login replaces it. The code shown
        // to the camera is built from this id.
        int b = SharePreUser.model_2(app()).getUserInfo().UserID;
        login(A);
        FansActivity fans = friends().get();
        shows(fans, 0);
        Nav.click(fans.getWindow().getDecorView(), "添加");
        AddMemberActivity add = next(fans, AddMemberActivity.class).get();
        add.findViewById(R.id.ll_scan_code).performClick();
        // The fake camera will show a QR code of this member link carrying B's id. cleanUp in the
        // finally block undoes this even when an assertion fails.
        BigScreen.camera("http://v2.app.example/index.php/webview/member?mich_action=member&user_id=" + b);
        try {
            ScanQRcodeActivity scan = next(add, ScanQRcodeActivity.class).get();
            // Runs at most 200 steps of 20 ms, which is up to 4 s of looper time and 4 s of wall
            // time. Sleeping between steps lets work off the main thread progress.
            for (int i = 0; i < 200 && !scan.isFinishing(); i++) {     // the scanner line never stops: time in steps
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
            // The scanner has finished and has started FocusUsersActivity for the scanned member.
            FocusUsersActivity focus = next(scan, FocusUsersActivity.class).get();
            Wait.until(() -> B.equals(text(focus, R.id.fa_my_num)));
            // Opened from a scan rather than from the list, the details button adds the friend
            // instead of deleting one.
            assertEquals("添加好友", text(focus, R.id.btn_take_photo));
            focus.findViewById(R.id.btn_take_photo).performClick();
            Wait.until(focus::isFinishing);
            assertEquals("添加成功.", ShadowToast.getTextOfLatestToast());
            shows(next(focus, FansActivity.class).get(), 1);
        } catch (InterruptedException e) {
            // An interrupted sleep becomes a test failure instead of a checked exception.
            throw new AssertionError(e);
        } finally {
            BigScreen.cleanUp();
        }
    }
}
