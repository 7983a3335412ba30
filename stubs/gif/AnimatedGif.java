// Stand-in for Glide's GifDrawable: plays for a set time per loop on the main looper, then calls its end callbacks; draws nothing.
package gif;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import androidx.vectordrawable.graphics.drawable.b_2;

import java.util.ArrayList;

public class AnimatedGif extends Drawable {
    /** Length of one loop. The stand-in reads no GIF file, so every GIF lasts this long. */
    private static final long LOOP_TIME_MS = 3000;
    private final ArrayList<b_2> callbacks = new ArrayList<>();
    /** Loops to play; -1 (the default, as for a GIF with no count) loops without end. */
    private int repeatCount = -1;
    private boolean running;

    public void setRepeatCount(int count) {
        repeatCount = count;
    }

    public void addAnimationCallback(b_2 callback) {
        callbacks.add(callback);
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        if (repeatCount > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    running = false;
                    for (b_2 callback : new ArrayList<>(callbacks)) {
                        callback.a(AnimatedGif.this);
                    }
                }
            }, LOOP_TIME_MS * repeatCount);
        }
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
