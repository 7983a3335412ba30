/*
 * After the mergeDice animation ends, settles the board with 200 and 300 passed to settleBoard,
 * then hands control to FinishCallback.
 */
package com.dorlario.puzzles2048;

import app.effects.AnimationCallback;

class PopCallback extends AnimationCallback {
    final SlideCallback slideCallback;

    PopCallback(SlideCallback slideCallback) {
        this.slideCallback = slideCallback;
    }

    @Override
    public void onEnd() {
        super.onEnd();
        this.slideCallback.mergeCallback.playing.settleBoard(200, 300, new FinishCallback(this));
    }
}
