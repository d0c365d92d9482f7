package com.garbera.zxing.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.BigScreen.until;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.garbera.external.TelevisionDataActivity;
import com.garbera.external.service.FieldHolds;
import com.garbera.hairguide.HairSiftActivity;
import com.garbera.hairguide.PayQuicklyActivity;
import com.garbera.my.FocusUsersActivity;
import com.garbera.tech.R;
import com.garbera.tech.WebViewActivity;
import com.ralvetro.SharePreHelper;
import com.ralvetro.SharePreUser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

import stubserver.AppServer;
import stubserver.TvBox;
import testutil.AppTest;
import testutil.BigScreen;
import testutil.Nav;

/** J28: scanning a QR code from the home screen, every kind of code the scanner knows. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanJobTest extends AppTest {

    @Before
    public void box() {
        TvBox.start(null);
        BigScreen.wifi(true);
    }

    @After
    public void cleanUp() {
        BigScreen.cleanUp();
    }

    /** The scanner's intent as the home screen's scan button starts it. */
    static Intent scanner() {
        // The real button is clicked, so the intent holds whatever the home screen puts in it; one
        // intent is reused for several scans.
        Nav.home().findViewById(R.id.ll_scan_code).performClick();
        return Nav.started(ScanQRcodeActivity.class);
    }

    /** The scanner, its camera seeing a QR code of text. */
    static ScanQRcodeActivity scan(Intent i, String text) {
        // The picture is set before the scanner is built, so it decodes this text and not an
        // earlier one.
        BigScreen.camera(text);
        return Robolectric.buildActivity(ScanQRcodeActivity.class, i).setup().get();
    }

    static PopupWindow popup() {
        return shadowOf(app()).getLatestPopupWindow();
    }

    /** The choices a big screen's code offers (遥控大屏 / 飞图到大屏). */
    static PopupWindow choices() {
        // until fails after ten seconds of wall time if no popup shows.
        until(() -> popup() != null && popup().isShowing());
        return popup();
    }

    static Intent started(ScanQRcodeActivity s) {
        // Peeking while waiting leaves the intent in place, and getNextStartedActivity then
        // removes it, so a second call for the same scan returns null.
        until(() -> shadowOf(s).peekNextStartedActivity() != null);
        return shadowOf(s).getNextStartedActivity();
    }

    static String tcpIP() {
        // The bound box's address is kept under tcpIP in this preference file; the empty default
        // means no bind happened.
        return new FieldHolds(app(), "MeiQv").getString("tcpIP", "");
    }

    @Test
    public void scanBigScreenToFlyPictures() {
        login("13800000028");                                          // the member the box's frames name
        // The fragment the box's frames must carry, built from the logged-in member's id and
        // phone.
        String member = "\"user_id\":\"" + SharePreUser.model_2(app()).getUserInfo().UserID + "\",\"user_name\":\"13800000028\"";
        ScanQRcodeActivity s = scan(scanner(), BigScreen.code());
        assertEquals("扫一扫", Nav.text(s, R.id.tv_title));
        // pick_photo sends pictures to the screen and opens HairSiftActivity; in the next test,
        // take_photo opens the remote-control screen.
        choices().getContentView().findViewById(R.id.pick_photo).performClick();
        assertEquals(HairSiftActivity.class.getName(), started(s).getComponent().getClassName());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(AppServer.address(), tcpIP());
        assertEquals("box1", new SharePreHelper(app()).getString("devID", null));
        // At least one frame the box received starts with H000 and names the member.
        assertTrue(TvBox.received().stream().anyMatch(f -> f.startsWith("H000") && f.contains(member)));
    }

    /** Not logged in: the store's follow (13001) is refused, and the app goes on. */
    @Test
    public void scanBigScreenToControlIt() {
        ScanQRcodeActivity s = scan(scanner(), BigScreen.code());
        choices().getContentView().findViewById(R.id.take_photo).performClick();
        assertEquals(TelevisionDataActivity.class.getName(), started(s).getComponent().getClassName());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(AppServer.address(), tcpIP());
        // Nothing is asserted here: the loop runs the looper for half a second so that the refused
        // follow is handled, and the test fails only if that throws.
        long t = System.currentTimeMillis();
        until(() -> System.currentTimeMillis() - t > 500);             // the refusal has come
    }

    @Test
    public void failedBindForgetsTheScreen() {
        Intent i = scanner();
        // Wi-Fi is switched off after the intent is taken, so only the bind fails.
        BigScreen.wifi(false);
        ScanQRcodeActivity s = scan(i, BigScreen.code());
        PopupWindow first = choices();
        first.getContentView().findViewById(R.id.pick_photo).performClick();
        until(() -> "WIFI没有开启".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", tcpIP());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // scan again
        // Scanning again shows a new popup, told apart from the first by identity, and starts no
        // screen.
        until(() -> popup() != first);
        assertNull(shadowOf(s).getNextStartedActivity());

        BigScreen.wifi(true);                                          // no box answers at that address
        TvBox.stop();
        try {
            choices().getContentView().findViewById(R.id.pick_photo).performClick();
            until(() -> ShadowToast.getTextOfLatestToast().startsWith("打开连接失败"));
            // The failure toast names the scanned address and port 8001, and nothing is stored as
            // bound.
            assertEquals("打开连接失败" + AppServer.address() + ":8001还望重新扫扫", ShadowToast.getTextOfLatestToast());
            assertEquals("", tcpIP());
            assertFalse(s.isFinishing());
        } finally {
            TvBox.start(null);
        }
    }

    @Test
    public void otherCodes() throws Exception {
        Intent i = scanner();
        // A pay link with an id opens quick payment with that id as order_num; an empty pay_id
        // gives a toast and starts nothing.
        Intent pay = started(scan(i, "http://v2.app.example/pay?mich_action=pay&pay_id=Q2024001"));
        assertEquals(PayQuicklyActivity.class.getName() + "|order_num=Q2024001",
                pay.getComponent().getClassName() + "|" + Nav.extras(pay, "order_num"));
        ScanQRcodeActivity noPay = scan(i, "http://v2.app.example/pay?mich_action=pay&pay_id=");
        until(() -> "支付信息获取失败,请重新扫描".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(noPay).getNextStartedActivity());

        // a member's code: that member's page, with the details the server has
        login("13800138028");
        // The first member's id is kept and a second member logs in, so the scanned code points at
        // someone else's page.
        int friend = SharePreUser.model_2(app()).getUserInfo().UserID;
        login("13800138029");
        Intent member = started(scan(i, "http://v2.app.example/index.php/webview/member?mich_action=member&user_id=" + friend));
        FocusUsersActivity f = Robolectric.buildActivity(FocusUsersActivity.class, member).setup().get();
        until(() -> "13800138028".equals(Nav.text(f, R.id.fa_my_num)));
        ScanQRcodeActivity noMember = scan(i, "http://v2.app.example/index.php/webview/member?mich_action=member&user_id=-1");
        // An unknown member id makes the scanner close itself with a toast instead of opening a
        // page.
        until(noMember::isFinishing);
        assertEquals("请重新扫二维码!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(noMember).getNextStartedActivity());

        // a web address: a page with content opens in the browser, an empty one in the app's web view,
        // one that can't be had is only shown
        String picture = "http://v2.app.example/img/hair1.png";
        Intent browser = started(scan(i, picture));
        assertEquals(Intent.ACTION_VIEW + " " + picture, browser.getAction() + " " + browser.getDataString());
        // a fixed port beside the box's: zxing misses the codes of a few texts, and a free port's would vary
        HttpServer blank = HttpServer.create(new InetSocketAddress(AppServer.address(), 8002), 0);
        blank.createContext("/", ex -> {
            // Replying 200 with length -1 sends no body; that empty page is what makes the scanner
            // use the app's own web view.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        blank.start();
        try {
            String page = "http://" + AppServer.address() + ":" + blank.getAddress().getPort() + "/blank";
            Intent web = started(scan(i, page));
            assertEquals(WebViewActivity.class.getName() + "|Url=" + page, web.getComponent().getClassName() + "|" + Nav.extras(web, "Url"));
        } finally {
            blank.stop(0);
        }
        String gone = "http://v2.app.example/index.php/webview/none";
        scan(i, gone);
        // This address gives no page, so its text only appears as a toast.
        until(() -> gone.equals(ShadowToast.getTextOfLatestToast()));

        // any other text: offered for copying
        scan(i, "会员卡 8866");
        // Text that isn't an address ends in a dialog whose field holds the scanned text.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog copy = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请复制该地址", shadowOf(copy).getTitle().toString());
        assertEquals("会员卡 8866", ((EditText) copy.findViewById(R.id.etUserName)).getText().toString());
    }
}
