/*
 * Drives the upright VerticalSeekBar of TestActivity with raw touch events and reads the screen's
 * log through ShadowLog, checking the value logged when the drag stops and the message a code-set
 * progress on the second slider produces.
 */
package com.garbera.test;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.control.VerticalSeekBar;
import com.garbera.tech.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import testutil.AppTest;

/** J35: the sound sliders' test screen (started by name): dragging the upright slider, its value logged when let go. */
public class TestScreenJobTest extends AppTest {

    /**
     * Matches the whole message exactly, under the TestActivity tag only.
     */
    private static boolean logged(String msg) {
        return ShadowLog.getLogsForTag("TestActivity").stream().anyMatch(l -> l.msg.equals(msg));
    }

    @Test
    public void dragTheUprightSlider() {
        TestActivity a = Robolectric.buildActivity(TestActivity.class).setup().get();
        VerticalSeekBar bar = a.findViewById(R.id.sb_sound_value);
        // The bar must be laid out, because touch positions are fractions of its height.
        int h = bar.getHeight();
        assertTrue(h > 0);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, h, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 5, h / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 5, h / 4f, 0));
        // Releasing at a quarter of the height from the top gives 75, so the value grows upward.
        assertEquals(75, bar.getProgress());
        assertTrue(logged("TrackingTouch====STOP==========Progress:75"));

        ((SeekBar) a.findViewById(R.id.sb_sound_value2)).setProgress(30);
        // A progress set from code is logged with fromUser false.
        assertTrue(logged("2onProgressChanged====progress:30,fromUser:false"));
    }
}
