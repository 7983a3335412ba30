/*
 * Runs after each coin's pack-icon pulse and, for the final coin only, plays a burst over the
 * screen centre: a square image sized from a 200 base width grows fivefold while fading out over
 * 700 ms. The fade carries a BurstEndListener, which removes the image and fires the shared
 * callback, so the burst is the last step of the coin chain.
 */
package com.dorlario.puzzles2048;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import res.DrawableRes;

import utility.GamePreference;

class CoinBurstListener extends AnimatorListenerAdapter {
    final CoinFlyListener flyListener;

    CoinBurstListener(CoinFlyListener flyListener) {
        this.flyListener = flyListener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // only the last coin triggers the burst
        if (flyListener.index == (flyListener.total - 1)) {
            int boxSize = flyListener.store.scaleToWidth(200);
            ImageView burst = new ImageView(flyListener.store.getApplicationContext());
            flyListener.store.addContentView(burst, new FrameLayout.LayoutParams(boxSize, boxSize));
            burst.setImageResource(DrawableRes.burstImage);

            ((FrameLayout) flyListener.packIcon.getParent()).bringToFront();

            // Centres the box on the game area: with a game width of 1080 and a boxSize of 200, X
            // is 540 - 100 = 440.
            burst.setX(GamePreference.getInstance().getGameWidth() / 2f - boxSize / 2f);
            burst.setY(GamePreference.getInstance().getGameHeight() / 2f - boxSize / 2f);

            // Scale and alpha run as three separate 700 ms animators; only the alpha one carries
            // the end listener.
            ObjectAnimator.ofFloat(burst, View.SCALE_X, 1f, 5f).setDuration(700).start();
            ObjectAnimator.ofFloat(burst, View.SCALE_Y, 1f, 5f).setDuration(700).start();

            ObjectAnimator animator = ObjectAnimator.ofFloat(burst, View.ALPHA, 1f, 0f);
            animator.setDuration(700);
            animator.addListener(new BurstEndListener(this, burst));
            animator.start();
        }
    }
}
