/*
 * Final step for each die: removes it, then decrements the counter its batch shares. Only the call
 * that brings it to zero clears the pending list and fires the batch callback, if one was given;
 * with remaining at {3}, the third call does.
 */
package com.dorlario.puzzles2048;

import app.effects.AnimationCallback;

class TileAnimationEndCallback extends AnimationCallback {
    final TileAnimationCallback tileAnimationCallback;

    TileAnimationEndCallback(TileAnimationCallback tileAnimationCallback) {
        this.tileAnimationCallback = tileAnimationCallback;
    }

    @Override
    public void onEnd() {
        super.onEnd();
        this.tileAnimationCallback.playing.removeDice(this.tileAnimationCallback.dice);
        if (--this.tileAnimationCallback.remaining[0] != 0) {
            return;
        }
        this.tileAnimationCallback.pending.clear();
        if (this.tileAnimationCallback.callback == null) {
            return;
        }
        this.tileAnimationCallback.callback.onEnd();
    }
}
