/*
 * Scales the dice of up to eight rows, one row after another, and counts the animators it starts
 * in one array that every DiceScaleListener decrements.
 */
package dice;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import app.effects.AnimationCallback;

class DiceScaleRunnable implements Runnable {
    final TutorialHelper helper;
    final boolean grow;
    final AnimationCallback callback;

    DiceScaleRunnable(TutorialHelper helper, boolean grow, AnimationCallback callback) {
        this.helper = helper;
        this.grow = grow;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Both directions overshoot to 1.2: grow goes from 0 to 1 and shrink goes from 1 to 0.
        float[] scaleValues = this.grow ? new float[]{0f, 1.2f, 1f} : new float[]{1f, 1.2f, 0f};

        // The count ends at the number of animators started; if no column holds dice, nothing
        // starts and the callback never runs.
        final int[] finishCount = {0};
        // at most eight dice rows are animated, row by row with growing delay
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < this.helper.game.columns.size(); col++) {
                if (row >= this.helper.game.columns.get(col).getDiceList().size()) {
                    continue;
                }
                finishCount[0]++;
                AnimatorSet scaleSet = new AnimatorSet();
                ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(this.helper.game.columns.get(col).getDice(row), View.SCALE_X, scaleValues);
                ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(this.helper.game.columns.get(col).getDice(row), View.SCALE_Y, scaleValues);
                scaleSet.playTogether(scaleXAnim, scaleYAnim);
                scaleSet.setDuration(500);
                // Row 0 waits 1000 ms and each later row waits 100 ms more, e.g. row 3 starts at
                // 1300 ms.
                scaleSet.setStartDelay(row * 100 + 1000);
                scaleSet.addListener(new DiceScaleListener(this, finishCount));
                scaleSet.start();
            }
        }
    }
}
