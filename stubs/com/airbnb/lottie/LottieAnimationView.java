// Stand-in for Lottie's LottieAnimationView: plays for a set time (scaled by speed, repeated per repeat count) on the main looper and calls its listeners; draws nothing.
package com.airbnb.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LottieAnimationView extends ImageView {
    /**
     * Length of one play at speed 1. The stand-in reads no animation file, so every animation
     * lasts this long.
     */
    private static final long PLAY_TIME_MS = 2000;
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private float speed = 1f;

    public LottieAnimationView(Context context) {
        super(context);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The asset is not read: the stand-in has no frames of its own. */
    public void setAnimation(String assetName) {
    }

    /** The stand-in draws no images, so it never asks the delegate for one. */
    public void setImageAssetDelegate(ImageAssetDelegate delegate) {
    }

    /** Adds a listener for start, end, cancel and repeat. */
    public void addAnimatorListener(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    /** Plays from the start. */
    public void playAnimation() {
        animator.setDuration((long) (PLAY_TIME_MS / speed));
        animator.start();
    }

    public void setSpeed(float speed) {
        // Read only at the next playAnimation(), where Lottie applies it at once; a negative
        // speed, which Lottie plays in reverse, gives a negative duration the animator rejects.
        this.speed = speed;
    }

    /** -1 repeats without end, as for an animator. */
    public void setRepeatCount(int count) {
        animator.setRepeatCount(count);
    }

    public void setRepeatMode(int mode) {
        animator.setRepeatMode(mode);
    }
}
