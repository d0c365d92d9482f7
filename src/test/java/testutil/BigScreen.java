package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.garbera.tcp.TcpCommand;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import stubserver.AppServer;

/**
 * The host's part around the scanner and the salon's big screen: the picture the camera sees (a QR code made
 * with zxing core), the Wi-Fi state, and the QR text a big screen shows.
 */
public final class BigScreen {
    private BigScreen() {
    }

    /** The QR code the big screen (the TV box stand-in on this test's address) shows. */
    public static String code() {
        return "company_id=1&ip=" + AppServer.address() + "&device_id=box1";
    }

    /** The camera sees a QR code of this text from now on. */
    public static void camera(String text) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "utf-8"));
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++)
                for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            File f = File.createTempFile("qrcode", ".png");
            f.deleteOnExit();
            ImageIO.write(img, "png", f);
            System.setProperty("stubs.camera.picture", f.getPath());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void wifi(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /**
     * Runs the screens' time in 20 ms steps until cond holds: the scanner line and the fly guide animate without
     * end, so a plain idle() would not return (with ShadowChoreographer.setPaused(true) frames come only as the
     * clock moves); the box's replies come from the app's reader thread.
     */
    public static void until(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * After a test: the camera sees nothing, and the app's connection to the box is dropped. Its reader thread must
     * have ended before the next test connects: on its way out it closes whatever connection TcpCommand then holds.
     */
    public static void cleanUp() {
        System.clearProperty("stubs.camera.picture");
        try {
            java.lang.reflect.Field f = TcpCommand.class.getDeclaredField("recThread");
            f.setAccessible(true);
            Thread reader = (Thread) f.get(null);
            TcpCommand.close();
            if (reader != null) reader.join(5000);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
