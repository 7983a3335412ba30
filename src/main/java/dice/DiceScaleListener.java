/*
 * Counts down the scale animations of one DiceScaleRunnable. When the last one ends, it refreshes
 * the game and then reports a finished grow, or, after a shrink, removes every dice and has
 * loadBoardForStep load and grow the step's board.
 */
package dice;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class DiceScaleListener extends AnimatorListenerAdapter {
    final DiceScaleRunnable owner;
    final int[] counter;

    DiceScaleListener(DiceScaleRunnable runnable, int[] pending) {
        owner = runnable;
        counter = pending;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // The decrement comes first, so the count falls even when there is no callback.
        if (--counter[0] == 0 && owner.callback != null) {
            owner.helper.game.refreshWithDelay(0, null);
            if (owner.grow) {
                owner.callback.onEnd();
                return;
            }
            for (int col = 0; col < owner.helper.game.columns.size(); col++) {
                for (int row = owner.helper.game.columns.get(col).getDiceList().size() - 1; row >= 0; row--) {
                    owner.helper.game.removeDice(owner.helper.game.columns.get(col).getDice(row));
                }
            }
            owner.helper.loadBoardForStep(owner.callback);
        }
    }
}
