/*
 * Checks that SplashTimer pauses with the remaining delay kept and, on resume, waits only that
 * remainder. A 2000 ms task paused after 1500 ms must not run during a 10-second pause, must not
 * run 450 ms after resume, and must run once at 500 ms. Pausing and resuming after it has run must
 * not run it again.
 */
package timer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTimerTest {

    @Test
    public void pauseKeepsTheDelayLeftAndResumeWaitsOnlyThat() {
        AtomicInteger runs = new AtomicInteger();
        SplashTimer timer = new SplashTimer(Robolectric.buildActivity(Activity.class).get(), "Splash");
        timer.schedule(runs::incrementAndGet, 2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        timer.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, runs.get());

        timer.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        assertEquals(0, runs.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(1, runs.get());

        timer.pause();
        timer.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, runs.get());
    }
}
