// Stand-in for Lottie's LottieDrawable: only its repeat-mode constant, the animator's own value.
package com.airbnb.lottie;

import android.animation.ValueAnimator;

public class LottieDrawable {
    public static final int RESTART = ValueAnimator.RESTART;
}
