/*
 * Drives the TV remote screen and MainActivity's back-key exit under Robolectric, then checks
 * which frames the TvBox server received. NoExitRunner instruments MainActivity and adds
 * ExitInterceptor, so that class's System.exit call throws ProcessEnded with the status instead of
 * stopping the JVM. Tests act on views, then wait for frames because sends land on other threads.
 * commands() reduces all received frames to their four-character codes in arrival order, which
 * lets a test compare the whole command sequence as one string.
 */
package com.garbera.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static testutil.AppStart.idleFor;
import static testutil.BigScreen.until;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garbera.cashvoucher.MovieActivity;
import com.garbera.external.service.FieldHolds;
import com.garbera.tech.MainActivity;
import com.garbera.tech.R;

import java.io.OutputStream;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.Function;

import stubserver.TvBox;

/** J31: the TV remote (TelevisionPlayActivity) and MainActivity's double-back exit, against the TV box stand-in. */
@RunWith(TvRemoteJobTest.NoExitRunner.class)
public class TvRemoteJobTest extends BoxTest {

    /** The end of the process: the app's System.exit throws this instead, so the test JVM lives on. */
    public static class ProcessEnded extends RuntimeException {
        /**
         * The exit code given to System.exit; doubleBackExitStopsTheBox expects 0.
         */
        final int status;

        ProcessEnded(int status) {
            // For example, exit(0) gives the message "System.exit(0)".
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    /** Turns System.exit calls in the instrumented (app) code into a ProcessEnded throw. */
    public static class ExitInterceptor extends Interceptor {
        public ExitInterceptor() {
            // Only calls to System.exit are matched by this MethodRef; other System methods run as
            // usual.
            super(new MethodRef(System.class, "exit"));
        }

        @Override
        public Function<Object, Object> handle(MethodSignature signature) {
            return (theClass, value, params) -> {
                // params[0] is the int status boxed as Integer; exit always throws, so the null
                // return is never reached.
                exit((Integer) params[0]);
                return null;
            };
        }

        @Override
        public MethodHandle getMethodHandle(String name, MethodType type) throws NoSuchMethodException, IllegalAccessException {
            // Resolves the static exit method of this class with the type Robolectric asks for; a
            // type other than (int)void makes findStatic throw NoSuchMethodException.
            return MethodHandles.lookup().findStatic(ExitInterceptor.class, "exit", type);
        }

        public static void exit(int status) {
            throw new ProcessEnded(status);
        }
    }

    /** Robolectric with the exit interceptor, and MainActivity (the caller of System.exit) instrumented. */
    public static class NoExitRunner extends RobolectricTestRunner {
        public NoExitRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // Starts from the default configuration and adds MainActivity, so its System.exit call
            // is routed through the interceptor; otherwise that call would reach the real
            // System.exit and end the test run.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .addInstrumentedClass(MainActivity.class.getName()).build();
        }

        @Override
        protected Collection<Interceptor> findInterceptors() {
            // Copies the default interceptors so they stay in effect, then appends the exit one.
            List<Interceptor> all = new ArrayList<>(super.findInterceptors());
            all.add(new ExitInterceptor());
            return all;
        }
    }

    /** The commands the box got from the phone after it was bound (heartbeats and binds left out). */
    private static List<String> commands() {
        // A frame starts with a four-character code followed by a ten-digit length, so a frame
        // such as "H0100000000012{...}" yields "H010"; H000 and X000 frames are dropped and
        // arrival order is kept.
        return TvBox.received().stream().map(f -> f.substring(0, 4)).filter(c -> !c.equals("H000") && !c.equals("X000"))
                .collect(Collectors.toList());
    }

    private static int background(View v) {
        // Returns the resource id the background drawable was inflated from, so tests can assert
        // which play-button image is showing.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /** Taps a control and waits until the box got its command (each send runs on a thread of its own). */
    private static void press(View v, String command) {
        // Counts this command's frames before the click and waits for one more, so an earlier
        // frame with the same code cannot satisfy the wait.
        int n = frames(command).size();
        v.performClick();
        waitFrames(command, n + 1);
    }

    /** A horizontal fling over the gesture area. */
    private static void fling(View v, float x0, float x1) {
        // All three events share down time t, 20 ms apart at y = 100; fling(pad, 300, 20) moves x
        // through 300, 160 and 20, a leftward swipe.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x1, 100, 0));
    }

    /** 电影 -> a video page the bridge named -> played on the big screen: the remote. */
    private static TelevisionPlayActivity remote() {
        MovieActivity movie = movie();
        bridge(movie).callClient("set_video_path", "/mnt/sdcard/screen/video1.mp4", "发型秀场");
        link(movie, "https://v2.video-portal.example/video/1", true);
        TelevisionPlayActivity tv = opened(movie, TelevisionPlayActivity.class);
        // Returns only after the box has received its first H010 frame, which is why the expected
        // list in remoteControlsTheBox begins with H002, H010.
        waitFrames("H010", 1);
        return tv;
    }

    @Test
    public void remoteControlsTheBox() {
        TelevisionPlayActivity tv = remote();
        assertEquals("发型秀场", ((TextView) tv.findViewById(R.id.tv_television_name)).getText().toString());
        assertTrue(frames("H002").get(0).contains("\"media_name\":\"/mnt/sdcard/screen/video1.mp4\""));
        View play = tv.findViewById(R.id.btn_television_play);
        SeekBar volume = tv.findViewById(R.id.sb_sound_value);
        CheckBox sound = tv.findViewById(R.id.cb_sound);

        // The first click shows television_play2 at once; television_play3 appears only after the
        // box answers.
        play.performClick();                                                    // pause
        assertEquals(R.drawable.television_play2, background(play));
        // The second H002 is the pause; the first one came while the remote opened.
        waitFrames("H002", 2);
        until(() -> background(play) == R.drawable.television_play3);          // the box's H005 (BF)
        press(tv.findViewById(R.id.btn_television_fastforrward), "H003");
        press(tv.findViewById(R.id.btn_television_return), "H004");
        press(tv.findViewById(R.id.fl_add), "H008");
        // The SeekBar follows the box's reply, so progress is 9 after H008 and 8 after H009.
        until(() -> volume.getProgress() == 9);                                 // the box's H010 reply
        press(tv.findViewById(R.id.fl_reduce), "H009");
        until(() -> volume.getProgress() == 8);
        press(sound, "H011");                                                   // mute
        // Muting sets progress to 0 and unchecks the box; the next press restores the box's level
        // of 8.
        until(() -> volume.getProgress() == 0 && !sound.isChecked());
        press(sound, "H011");                                                   // sound on: the box's level again
        until(() -> volume.getProgress() == 8 && sound.isChecked());
        View pad = tv.findViewById(R.id.rl_shousi);
        fling(pad, 300, 20);                                                    // left: back
        // Two frames are awaited because the earlier press already sent one H004; likewise for
        // H003 below.
        waitFrames("H004", 2);
        fling(pad, 20, 300);                                                    // right: forward
        waitFrames("H003", 2);
        tv.findViewById(R.id.btn_stop_paly).performClick();
        assertEquals("退出播放视频.", ShadowToast.getTextOfLatestToast());
        assertTrue(tv.isFinishing());
        // The "playing" key is cleared to an empty string; the default "x" would show if the key
        // were missing instead.
        assertEquals("", new FieldHolds(app(), "MeiQv").getString("playing", "x"));
        waitFrames("H006", 1);
        // Lists every command in order, H002 twice: one on opening, one for the pause.
        assertEquals("[H002, H010, H002, H003, H004, H008, H009, H011, H011, H004, H003, H006]", commands().toString());
    }

    @Test
    public void volumeDragAndLostControl() throws Exception {
        TelevisionPlayActivity tv = remote();
        SeekBar volume = tv.findViewById(R.id.sb_sound_value);
        CheckBox sound = tv.findViewById(R.id.cb_sound);
        // Lets layout run so getHeight is non-zero; the touch goes down at mid-height and lifts at
        // the bottom edge, which drags progress to 0.
        idleFor(100);                                                           // laid out
        long t = SystemClock.uptimeMillis();
        int h = volume.getHeight();
        volume.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, h / 2f, 0));
        volume.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, h, 0));       // to the bottom
        assertEquals(0, volume.getProgress());
        assertFalse(sound.isChecked());
        waitFrames("H010", 2);
        // The second H010 is the one the drag sent; it carries volumeLevel "0".
        assertTrue(frames("H010").get(1), frames("H010").get(1).contains("\"volumeLevel\":\"0\""));
        until(() -> frames("H010").size() == 2 && !sound.isChecked());           // the box's reply (0) keeps it off

        // another phone takes the box: this one is told (B001) and loses its address
        try (Socket other = new Socket(IP, 8001)) {
            OutputStream out = other.getOutputStream();
            byte[] body = "{\"user_id\":\"2\",\"user_name\":\"other\"}".getBytes(StandardCharsets.UTF_8);
            // The header is "H000" and the body's byte length padded to ten digits; this 35-byte
            // body gives "H0000000000035".
            out.write(("H000" + String.format("%010d", body.length)).getBytes(StandardCharsets.US_ASCII));
            out.write(body);
            out.flush();
            // The wait runs before the try block closes the socket, so the other client is still
            // connected when the dialog appears.
            until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        }
        AlertDialog lost = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("已经失去控制权,请重新获取才能再控制", shadowOf(lost).getMessage().toString());
        // The saved box address ("tcpIP") is cleared to an empty string.
        assertEquals("", new FieldHolds(app(), "MeiQv").getString("tcpIP", "x"));
        lost.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        assertTrue(tv.isFinishing());
    }

    @Test
    public void doubleBackExitStopsTheBox() {
        MainActivity main = home();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back is consumed and only asks for a second press; the activity stays open.
        assertTrue(main.dispatchKeyEvent(back));
        assertEquals("再按一次退出.", ShadowToast.getTextOfLatestToast());
        // 3000 ms lets the window for the second press pass, so the next Back asks again rather
        // than exiting.
        idleFor(3000);                                                          // too late: asks again
        // Resetting makes the next assertion check a newly shown toast, not the first one.
        ShadowToast.reset();
        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        try {
            // A third Back within the window calls System.exit(0), which the interceptor turns
            // into ProcessEnded.
            main.dispatchKeyEvent(back);
            fail("no exit");
        } catch (ProcessEnded e) {
            assertEquals(0, e.status);
        }
        assertTrue(main.isFinishing());
        // Exiting sends H006 to the box, the only command this test produces.
        waitFrames("H006", 1);
        assertEquals("[H006]", commands().toString());
    }
}
