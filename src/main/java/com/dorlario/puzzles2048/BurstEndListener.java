/*
 * Ends the coin-reward sequence: when the burst image finishes fading, it detaches that image from
 * its parent and fires the callback held by the coin listener chain, if one was given.
 */
package com.dorlario.puzzles2048;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewManager;
import android.widget.ImageView;

class BurstEndListener extends AnimatorListenerAdapter {
    final CoinBurstListener burstListener;
    final ImageView burst;

    BurstEndListener(CoinBurstListener burstListener, ImageView burst) {
        this.burstListener = burstListener;
        this.burst = burst;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        try {
            ((ViewManager) burst.getParent()).removeView(burst);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The callback is reached through the burst listener's fly listener. In the store, it is
        // the step that shows the CLAIM button.
        if (burstListener.flyListener.callback != null) {
            burstListener.flyListener.callback.onEnd();
        }
    }
}
