package testutil;

import android.app.Application;

import com.garbera.request.R_Login;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;
import com.ralvetro.SharePreUser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.AppServer;

/**
 * Base of the job tests: the server replacement runs in-process with fresh state for each test, and the
 * media player (a device) knows every sound the app plays.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startServer() {
        AppServer.start();
        AppServer.reset();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // the signed-in member is cached in a static field, which outlives each test's fresh preferences
        SharePreUser.model_2(app()).initial();
        // likewise the database helper, which would keep the first test's (deleted) database open
        for (String field : new String[] { "dbManager", "sqlHelper" }) {
            try {
                java.lang.reflect.Field f = com.ralvetro.DBManager.class.getDeclaredField(field);
                f.setAccessible(true);
                f.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A test ends as the app's process would: banners and countdowns turn with java.util.Timer threads that
     * the screens never cancel, and a leftover one would keep posting to the next test's main looper; a scanner
     * that was never paused keeps decoding the camera's picture, which the next test's scanner shares.
     */
    @After
    public void stopTimers() throws Exception {
        endTimers();
    }

    public static void endTimers() throws Exception {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("qrcode-decode")) {
                t.interrupt();
            }
            if (t.getClass().getName().equals("java.util.TimerThread")) {
                java.lang.reflect.Field queue = t.getClass().getDeclaredField("queue");
                queue.setAccessible(true);
                Object q = queue.get(t);
                java.lang.reflect.Field more = t.getClass().getDeclaredField("newTasksMayBeScheduled");
                more.setAccessible(true);
                java.lang.reflect.Method clear = q.getClass().getDeclaredMethod("clear");
                clear.setAccessible(true);
                synchronized (q) {
                    more.setBoolean(t, false);
                    clear.invoke(q);
                    q.notify();
                }
            }
        }
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Logs a member in through the app's own quick login (SMS code, then user/quick_login, which creates the
     * member when new), as OrderAddActivity does; returns the stored token.
     */
    protected static String login(String phone) {
        final Object[] done = new Object[1];
        RequestHandler h = new RequestHandler() {
            public void onSuccess(int code, Object result, HttpResponseParam p) {
                done[0] = result;
            }

            public void onFailure(int code, String msg, HttpResponseParam p) {
                done[0] = msg;
            }
        };
        R_Login r = new R_Login(app(), h);
        r.sendSMS(phone);
        Wait.until(() -> done[0] != null);
        done[0] = null;
        r.loginFast(phone, AppServer.smsCode(phone));
        Wait.until(() -> done[0] != null);
        return SharePreUser.model_2(app()).getToken();
    }
}
