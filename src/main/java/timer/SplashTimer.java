/*
 * Runs one task on the main thread after a delay that can be paused and resumed. schedule wraps
 * the task and posts it, pause removes the post and keeps the delay still owed, and resume posts
 * the task again with what is left.
 */
package timer;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A main-thread Handler that runs one scheduled task and can be paused: the delay left at pause()
 * is what resume() waits before the task runs.
 */
public class SplashTimer extends Handler {
    private Runnable task;
    private long remaining;
    private long startedAt;
    private boolean paused;

    public SplashTimer(Activity activity, String name) {
        super(Looper.getMainLooper());
    }

    public void schedule(final Runnable runnable, long delayMs) {
        task = new Runnable() {
            @Override
            public void run() {
                // Clearing task before running makes any later pause or resume call return at
                // once.
                task = null;
                runnable.run();
            }
        };
        paused = false;
        remaining = delayMs;
        startedAt = SystemClock.uptimeMillis();
        postDelayed(task, delayMs);
    }

    public void pause() {
        if (task == null || paused) {
            return;
        }
        removeCallbacks(task);
        // The time elapsed since the last post comes off the delay, so 2000 ms scheduled and
        // paused after 1500 leaves 500; a pause after the due time clamps to 0.
        remaining = Math.max(0, remaining - (SystemClock.uptimeMillis() - startedAt));
        paused = true;
    }

    public void resume() {
        if (task == null || !paused) {
            return;
        }
        paused = false;
        startedAt = SystemClock.uptimeMillis();
        postDelayed(task, remaining);
    }
}
