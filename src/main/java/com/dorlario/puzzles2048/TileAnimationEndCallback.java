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
        Playing playing = this.tileAnimationCallback.playing;
        playing.removeDice(this.tileAnimationCallback.dice);
        TileAnimationCallback tileAnimationCallback = this.tileAnimationCallback;
        // remaining is a one-element counter shared by every tile in the batch. Each tile
        // decrements it, so with three tiles it goes 2, 1, 0.
        int left = tileAnimationCallback.remaining[0] - 1;
        tileAnimationCallback.remaining[0] = left;
        if (left != 0) {
            return;
        }
        // Only the tile that brings the counter to 0 clears pending and fires the callback. A null
        // callback ends the chain there.
        this.tileAnimationCallback.pending.clear();
        AnimationCallback animationCallback = this.tileAnimationCallback.callback;
        if (animationCallback == null) {
            return;
        }
        animationCallback.onEnd();
    }
}
