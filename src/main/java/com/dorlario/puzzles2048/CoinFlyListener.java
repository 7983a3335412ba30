/*
 * Handles one coin reaching the pack card. The coin view is detached, the first coin to land
 * updates both diamond counters and fades the overlay icon, and every coin makes the pack card
 * images pulse. The pulse's end hands off to CoinBurstListener, which reads this listener's fields
 * (store, packIcon, index, total, callback) to decide whether to burst and what to call at the
 * end.
 */
package com.dorlario.puzzles2048;

import app.effects.AnimationCallback;
import app.effects.AppHelper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewManager;
import android.view.animation.AnticipateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

class CoinFlyListener extends AnimatorListenerAdapter {
    final Store store;
    final ImageView coin;
    /**
     * Position of the coin in launch order, 0 to total - 1. Coins are delayed 200 ms apart with
     * equal flight times, so they land in this order.
     */
    final int index;
    final TextView diamondsLabel;
    final ImageView overlayIcon;
    final ImageView packIcon;
    /**
     * Resting scale of the pack images; the pulse goes from scale to scale - 0.1 and back, e.g.
     * 0.7 → 0.6 → 0.7.
     */
    final float scale;
    final int total;
    final AnimationCallback callback;

    CoinFlyListener(Store store, ImageView coin, int index, TextView diamondsLabel, ImageView overlayIcon, ImageView packIcon, float scale, int total, AnimationCallback callback) {
        this.store = store;
        this.coin = coin;
        this.index = index;
        this.diamondsLabel = diamondsLabel;
        this.overlayIcon = overlayIcon;
        this.packIcon = packIcon;
        this.scale = scale;
        this.total = total;
        this.callback = callback;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        try {
            coin.setVisibility(View.GONE);
            ((ViewManager) coin.getParent()).removeView(coin);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // the first coin to arrive refreshes the diamond counters
        if (index == 0) {
            store.updateDiamondsText();

            // Sets the reward screen's own copy of the counter, which is separate from the header
            // text that updateDiamondsText changes.
            diamondsLabel.setText(AppHelper.getInstance().formatCount(store.getGamePreference().getLong("Diam")));
            // Fades the pack's overlay layer to transparent over 2 s, uncovering the icon beneath
            // it.
            ObjectAnimator.ofFloat(overlayIcon, View.ALPHA, 0f).setDuration(2000).start();
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(coin, View.SCALE_X, 1.3f, 0),
                ObjectAnimator.ofFloat(coin, View.SCALE_Y, 1.3f, 0)
        );
        animatorSet.setInterpolator(new AnticipateInterpolator(1.5f));
        animatorSet.setDuration(200);
        animatorSet.start();

        AnimatorSet anim2Set = new AnimatorSet();
        anim2Set.playTogether(
                ObjectAnimator.ofFloat(packIcon, View.SCALE_X, scale, scale - .1f, scale),
                ObjectAnimator.ofFloat(packIcon, View.SCALE_Y, scale, scale - .1f, scale),
                ObjectAnimator.ofFloat(overlayIcon, View.SCALE_X, scale, scale - .1f, scale),
                ObjectAnimator.ofFloat(overlayIcon, View.SCALE_Y, scale, scale - .1f, scale)
        );
        anim2Set.setInterpolator(new AnticipateInterpolator(5f));
        anim2Set.setDuration(200);
        // Every coin's pulse gets a burst listener, but that listener acts only for index total -
        // 1.
        anim2Set.addListener(new CoinBurstListener(this));
        anim2Set.start();
    }
}
