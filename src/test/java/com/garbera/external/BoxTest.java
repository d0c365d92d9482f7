package com.garbera.external;

import static org.robolectric.Shadows.shadowOf;
import static testutil.AppStart.idleFor;
import static testutil.BigScreen.until;

import android.app.Activity;
import android.webkit.WebView;

import com.garbera.cashvoucher.MovieActivity;
import com.garbera.common.MichJs;
import com.garbera.external.service.FieldHolds;
import com.garbera.tcp.Pack;
import com.garbera.tcp.TcpCommand;
import com.garbera.tech.MainActivity;
import com.garbera.tech.R;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowChoreographer;

import stubserver.AppServer;
import stubserver.TvBox;
import testutil.AppStart;
import testutil.AppTest;
import testutil.BigScreen;
import testutil.Nav;

/**
 * Base of the big-screen tests: the phone is on the salon's Wi-Fi (the host's part), the TV box stand-in
 * listens on the server's address, and the app's connection to it is dropped after each test.
 */
abstract class BoxTest extends AppTest {

    static final String IP = AppServer.address();

    @Before
    public void startBox() {
        BigScreen.wifi(true);
        TvBox.start(null);
    }

    @After
    public void stopBox() {
        BigScreen.cleanUp();
        TvBox.stop();
    }

    /** What ScanQRcodeActivity does with the box's code: stores its address and binds to it (H000). */
    static void scanBox() {
        new FieldHolds(app(), "MeiQv").saveString("tcpIP", IP);
        TcpCommand.send("H000", new Pack(null, null, null, null), IP, null);
        waitFrames("H000", 1);
    }

    /** The frames of one command the box received. */
    static List<String> frames(String command) {
        return TvBox.received().stream().filter(f -> f.startsWith(command)).collect(Collectors.toList());
    }

    static void waitFrames(String command, int n) {
        until(() -> frames(command).size() >= n);
    }

    /** Builds the screen the given one started last, as the app would open it. */
    static <T extends Activity> T opened(Activity from, Class<T> c) {
        return AppStart.next(from, c).get();
    }

    /** The app's main screen, with the box's code scanned. */
    static MainActivity home() {
        MainActivity main = Nav.home();        // its banner held by a finger, as Nav.home() leaves it
        scanBox();
        return main;
    }

    /** Home -> 电影. */
    static MovieActivity movie() {
        MainActivity main = home();
        main.findViewById(R.id.ll_mitem_movie).performClick();
        MovieActivity movie = opened(main, MovieActivity.class);
        idleFor(50);
        return movie;
    }

    static WebView web(MovieActivity movie) {
        return movie.findViewById(R.id.webView);
    }

    /** The page calls window.MichClient.callClient(...). */
    static MichJs bridge(MovieActivity movie) {
        return (MichJs) shadowOf(web(movie)).getJavascriptInterface("MichClient");
    }

    /** A link clicked in the page (the web view asks its client first). */
    static void link(MovieActivity movie, String url, boolean canGoBack) {
        ShadowChoreographer.setPaused(true);        // frames on the clock: the looping guide animation lets idleFor end
        WebView w = web(movie);
        shadowOf(w).setCanGoBack(canGoBack);
        shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url);
        idleFor(100);
    }
}
