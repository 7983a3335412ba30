/*
 * Ends a merge chain once the board settles: it unlocks input, tries a chained combine from the
 * group's base die with a null callback, and only when none happens searches the board for more
 * combinations.
 */
package com.dorlario.puzzles2048;

import app.effects.AnimationCallback;

class FinishCallback extends AnimationCallback {
    final PopCallback popCallback;

    FinishCallback(PopCallback popCallback) {
        this.popCallback = popCallback;
    }

    @Override
    public void onEnd() {
        super.onEnd();
        this.popCallback.slideCallback.mergeCallback.playing.inputLocked = false;
        if (this.popCallback.slideCallback.mergeCallback.playing.tryCombine(this.popCallback.slideCallback.mergeCallback.group.getBaseDice(), null)) {
            return;
        }
        this.popCallback.slideCallback.mergeCallback.playing.findMoreCombinations();
    }
}
