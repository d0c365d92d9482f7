package com.garbera.zxing.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garbera.external.TelevisionDataActivity;
import com.garbera.external.service.FieldHolds;
import com.garbera.hairguide.HairSiftActivity;
import com.garbera.hairguide.PayQuicklyActivity;
import com.garbera.my.FocusUsersActivity;
import com.garbera.tech.MainActivity;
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
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.AppServer;
import stubserver.TvBox;
import testutil.AppTest;
import testutil.BigScreen;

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

    /** The scanner as the home screen's scan button opens it. */
    static Intent scannerIntent() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(300);
        main.findViewById(R.id.ll_scan_code).performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(ScanQRcodeActivity.class.getName(), i.getComponent().getClassName());
        return i;
    }

    static ScanQRcodeActivity scan(Intent i, String text) {
        BigScreen.camera(text);
        return Robolectric.buildActivity(ScanQRcodeActivity.class, i).setup().get();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the screen's time (the scanner line never stops, so in steps) until cond holds. */
    static void until(BooleanSupplier cond) {
        for (int i = 0; i < 500; i++) {
            idle(20);
            if (cond.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }

    static PopupWindow popup() {
        return shadowOf(app()).getLatestPopupWindow();
    }

    static PopupWindow choices() {
        until(() -> popup() != null
                && popup().isShowing());
        return popup();
    }

    static Intent started(ScanQRcodeActivity s) {
        until(() -> shadowOf(s).peekNextStartedActivity() != null);
        return shadowOf(s).getNextStartedActivity();
    }

    static String tcpIP() {
        return new FieldHolds(app(), "MeiQv").getString("tcpIP", "");
    }

    @Test
    public void scanBigScreenToFlyPictures() {
        Intent i = scannerIntent();
        ScanQRcodeActivity s = scan(i, BigScreen.code());
        assertEquals("扫一扫", ((TextView) s.findViewById(R.id.tv_title)).getText().toString());
        choices().getContentView().findViewById(R.id.pick_photo).performClick();      // 飞图到大屏
        Intent next = started(s);
        assertEquals(HairSiftActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(s.isFinishing());
        assertEquals(AppServer.address(), tcpIP());
        assertEquals("box1", new SharePreHelper(app()).getString("devID", null));
    }

    @Test
    public void scanBigScreenToControlIt() {
        ScanQRcodeActivity s = scan(scannerIntent(), BigScreen.code());
        choices().getContentView().findViewById(R.id.take_photo).performClick();      // 遥控大屏
        Intent next = started(s);
        assertEquals(TelevisionDataActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(AppServer.address(), tcpIP());
    }

    @Test
    public void failedBindClearsTheScreen() {
        Intent i = scannerIntent();
        BigScreen.wifi(false);
        ScanQRcodeActivity s = scan(i, BigScreen.code());
        PopupWindow first = choices();
        first.getContentView().findViewById(R.id.pick_photo).performClick();
        until(() -> "WIFI没有开启".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", tcpIP());                                    // the bound address is forgotten
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // scan again
        until(() -> popup() != first);
        assertNull(shadowOf(s).getNextStartedActivity());

        BigScreen.wifi(true);                                         // no box answers at that address
        TvBox.stop();
        try {
            choices().getContentView().findViewById(R.id.pick_photo).performClick();
            until(() -> ShadowToast.getTextOfLatestToast().startsWith("打开连接失败"));
            assertEquals("打开连接失败" + AppServer.address() + ":8001还望重新扫扫", ShadowToast.getTextOfLatestToast());
            assertEquals("", tcpIP());
            assertFalse(s.isFinishing());
        } finally {
            TvBox.start(null);
        }
    }

    @Test
    public void otherCodes() throws Exception {
        Intent i = scannerIntent();
        // quick pay: the order number goes to the quick pay screen; without one the scan is refused
        ScanQRcodeActivity s = scan(i, "http://v2.app.example/pay?mich_action=pay&pay_id=Q2024001");
        Intent pay = started(s);
        assertEquals(PayQuicklyActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("Q2024001", pay.getStringExtra("order_num"));
        s = scan(i, "http://v2.app.example/pay?mich_action=pay&pay_id=");
        ScanQRcodeActivity s0 = s;
        until(() -> "支付信息获取失败,请重新扫描".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(s0).getNextStartedActivity());

        // a member's code: that member's page, with the details the server has
        login("13800138028");
        int friend = SharePreUser.model_2(app()).getUserInfo().UserID;
        login("13800138029");
        s = scan(i, "http://v2.app.example/index.php/webview/member?mich_action=member&user_id=" + friend);
        Intent member = started(s);
        assertEquals(FocusUsersActivity.class.getName(), member.getComponent().getClassName());
        FocusUsersActivity f = Robolectric.buildActivity(FocusUsersActivity.class, member).setup().get();
        until(() -> "13800138028".equals(((TextView) f.findViewById(R.id.fa_my_num)).getText().toString()));
        s = scan(i, "http://v2.app.example/index.php/webview/member?mich_action=member&user_id=-1");
        ScanQRcodeActivity s1 = s;
        until(() -> s1.isFinishing());
        assertEquals("请重新扫二维码!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(s1).getNextStartedActivity());

        // a web address: a page with content opens in the browser, an empty one in the app's web view,
        // one that can't be had is only shown
        String picture = "http://v2.app.example/img/hair1.png";
        s = scan(i, picture);
        Intent browser = started(s);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(picture, browser.getDataString());
        HttpServer blank = HttpServer.create(new InetSocketAddress(AppServer.address(), 0), 0);
        blank.createContext("/", ex -> {
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        blank.start();
        try {
            String page = "http://" + AppServer.address() + ":" + blank.getAddress().getPort() + "/blank";
            s = scan(i, page);
            Intent web = started(s);
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(page, web.getStringExtra("Url"));
        } finally {
            blank.stop(0);
        }
        String gone = "http://v2.app.example/index.php/webview/none";
        s = scan(i, gone);
        until(() -> gone.equals(ShadowToast.getTextOfLatestToast()));

        // any other text: offered for copying
        s = scan(i, "会员卡 8866");
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog copy = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请复制该地址", shadowOf(copy).getTitle().toString());
        assertEquals("会员卡 8866", ((EditText) copy.findViewById(R.id.etUserName)).getText().toString());
        assertNotNull(copy);
    }
}
