/*
 * Polls a condition, running the main looper's queued tasks before each check and sleeping 10 ms
 * between tries, until it holds or the timeout (30 s by default) passes, which fails the test with
 * an AssertionError.
 */
package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the paused main looper until a condition holds: loopj and Handler callbacks arrive only then. */
public final class Wait {
    private Wait() {
    }

    public static void until(BooleanSupplier done) {
        until(done, 30000);
    }

    public static void until(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // Checked before the deadline, so a condition that already holds returns even with a
            // zero timeout.
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
