/*
 * Runs fade, move, rotate and scale animations on a View through ObjectAnimator and AnimatorSet,
 * with durations and delays in milliseconds. Most methods start the animation at once and report
 * its start and end to an optional AnimationCallback; createTranslateSet and
 * createTranslateSetWithDelay instead return an unstarted set. Short overloads pass a zero delay
 * or a linear interpolator down to the WithInterpolator or WithCallback variants that build the
 * animators. Methods given one target value animate from the property's current value, while those
 * given from and to values begin from the given start.
 */
package app.effects;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class ViewAnimations {
    /**
     * Animates alpha from 'from' to 'to' after 'delay' ms, using the animator's default
     * interpolator rather than a linear one.
     */
    public void fadeWithCallback(final View target, float from, float to, int duration, int delay, final AnimationCallback listener) {
        ObjectAnimator fadeObj = ObjectAnimator.ofFloat(target, View.ALPHA, from, to);
        fadeObj.setDuration(duration);
        fadeObj.setStartDelay(delay);
        // The listener may be null. onAnimationEnd also runs after a cancel, so onEnd fires for
        // cancelled animations too; the same holds for every listener below.
        fadeObj.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (listener != null) {
                    listener.onEnd();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
        fadeObj.start();
    }

    public void fade(View target, float from, float to, int duration, AnimationCallback listener) {
        fadeWithCallback(target, from, to, duration, 0, listener);
    }

    /**
     * Returns the set unstarted; the caller must call start and can attach its own listener first.
     */
    public AnimatorSet createTranslateSet(View target, float x, float y, int duration) {
        return createTranslateSetWithDelay(target, x, y, duration, 0);
    }

    public AnimatorSet createTranslateSetWithDelay(View target, float x, float y, int duration, int delay) {
        // With a single value each animator reads the view's translation when the set starts, so x
        // and y are absolute translation offsets, not distances added to the current one.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(target, View.TRANSLATION_X, x);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, y);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(translationX, translationY);
        // Interpolator and duration set on the set apply to both child animators.
        set.setInterpolator(new LinearInterpolator());
        set.setDuration(duration);
        set.setStartDelay(delay);
        return set;
    }

    /**
     * Both start and end offsets are given, so the view begins at (fromX, fromY) whatever its
     * current translation.
     */
    public void translateWithCallback(final View target, final float fromX, final float fromY, final float toX, final float toY, int duration, int delay, final AnimationCallback listener) {
        ObjectAnimator translationX = ObjectAnimator.ofFloat(target, View.TRANSLATION_X, fromX, toX);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, fromY, toY);
        AnimatorSet translateSet = new AnimatorSet();
        translateSet.playTogether(translationX, translationY);
        translateSet.setDuration(duration);
        translateSet.setStartDelay(delay);
        translateSet.setInterpolator(new LinearInterpolator());
        translateSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (listener != null) {
                    listener.onEnd();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
        translateSet.start();
    }

    /**
     * Linear version of translateWithInterpolator, moving from the current translation to (x, y).
     */
    public void translate(View target, float x, float y, int duration, int delay, AnimationCallback listener) {
        translateWithInterpolator(target, x, y, duration, delay, new LinearInterpolator(), listener);
    }

    public void translateWithInterpolator(View target, float x, float y, int duration, int delay, Interpolator interpolator, final AnimationCallback listener) {
        ObjectAnimator translationX = ObjectAnimator.ofFloat(target, View.TRANSLATION_X, x);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, y);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(translationX, translationY);
        set.setInterpolator(interpolator);
        set.setDuration(duration);
        set.setStartDelay(delay);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (listener != null) {
                    listener.onEnd();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
        set.start();
    }

    /**
     * Chains through translate to translateWithInterpolator with zero delay and a linear
     * interpolator.
     */
    public void moveTo(View target, float x, float y, int duration, AnimationCallback listener) {
        translate(target, x, y, duration, 0, listener);
    }

    /**
     * Angles are in degrees for View.ROTATION.
     */
    public void rotate(View target, float from, float to, int duration, int delay, AnimationCallback listener) {
        rotateWithInterpolator(target, from, to, duration, delay, new LinearInterpolator(), listener);
    }

    public void rotateWithInterpolator(View target, float from, float to, int duration, int delay, Interpolator interpolator, final AnimationCallback listener) {
        ObjectAnimator rotate = ObjectAnimator.ofFloat(target, View.ROTATION, from, to);
        rotate.setDuration(duration);
        rotate.setStartDelay(delay);
        rotate.setInterpolator(interpolator);
        rotate.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (listener != null) {
                    listener.onEnd();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
        rotate.start();
    }

    /**
     * The start angle is read at call time, so a view at 30 degrees turned to 90 moves by 60 even
     * if the delay is long.
     */
    public void rotateTo(View target, float degrees, int duration, int delay, AnimationCallback listener) {
        rotate(target, target.getRotation(), degrees, duration, delay, listener);
    }

    public void rotateToNoDelay(View target, float degrees, int duration, AnimationCallback listener) {
        rotateTo(target, degrees, duration, 0, listener);
    }

    /**
     * Both axes get the same from and to values, so the view keeps its aspect ratio while scaling.
     */
    public void scale(View target, float from, float to, int duration, int delay, AnimationCallback listener) {
        scaleWithInterpolator(target, from, to, duration, delay, new LinearInterpolator(), listener);
    }

    public void scaleWithInterpolator(View target, float from, float to, int duration, int delay, Interpolator interpolator, final AnimationCallback listener) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, from, to);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, from, to);
        AnimatorSet scaleSet = new AnimatorSet();
        scaleSet.playTogether(scaleX, scaleY);
        scaleSet.setDuration(duration);
        scaleSet.setStartDelay(delay);
        scaleSet.setInterpolator(interpolator);
        scaleSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (listener != null) {
                    listener.onEnd();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
        scaleSet.start();
    }

    /**
     * animateScale, the five-argument scale and scaleWithInterpolatorNoDelay all end in
     * scaleWithInterpolator with delay 0; the first two also fix a linear interpolator.
     */
    public void animateScale(View target, float from, float to, int duration, AnimationCallback listener) {
        scaleWithInterpolator(target, from, to, duration, 0, new LinearInterpolator(), listener);
    }

    public void scale(View target, float from, float to, int duration, AnimationCallback listener) {
        animateScale(target, from, to, duration, listener);
    }

    public void scaleWithInterpolatorNoDelay(View target, float from, float to, int duration, Interpolator interpolator, AnimationCallback listener) {
        scaleWithInterpolator(target, from, to, duration, 0, interpolator, listener);
    }
}
