// Stand-in for Glide's GifDrawable: plays for a set time per loop on the main looper, then calls its end callbacks; draws nothing.
package com.bumptech.glide.load.resource.gif;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import java.util.ArrayList;

public class GifDrawable extends Drawable {
    /** Length of one loop. The stand-in reads no GIF file, so every GIF lasts this long. */
    private static final long LOOP_TIME_MS = 3000;
    private final ArrayList<Animatable2Compat.AnimationCallback> callbacks = new ArrayList<>();
    /** Loops to play; -1 (the default, as for a GIF with no count) loops without end. */
    private int loopCount = -1;
    private boolean running;

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public void registerAnimationCallback(Animatable2Compat.AnimationCallback callback) {
        // A null callback is added and throws when the loops end; Glide skips null.
        callbacks.add(callback);
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        // Zero never ends here, where Glide plays the GIF's own loop count; Glide also rejects
        // values below -1.
        if (loopCount > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    running = false;
                    for (Animatable2Compat.AnimationCallback callback : new ArrayList<>(callbacks)) {
                        callback.onAnimationEnd(GifDrawable.this);
                    }
                }
            }, LOOP_TIME_MS * loopCount);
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
