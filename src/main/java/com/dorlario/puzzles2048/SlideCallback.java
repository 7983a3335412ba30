package com.dorlario.puzzles2048;

import app.effects.AnimationCallback;
import app.effects.SoundManager;

import dice.DiceGroup;

class SlideCallback extends AnimationCallback {
    final MergeCallback mergeCallback;

    SlideCallback(MergeCallback mergeCallback) {
        this.mergeCallback = mergeCallback;
    }

    @Override
    public void onEnd() {
        super.onEnd();
        this.mergeCallback.playing.logEvent(SoundManager.merge);
        Playing playing = this.mergeCallback.playing;
        DiceGroup diceGroup = this.mergeCallback.group;
        // The merge count adds 1 to both list sizes. For example, 2 animated dice and 1 extra give
        // 4. The merge sound is logged first.
        playing.mergeDice(diceGroup.getBaseDice(), this.mergeCallback.extra.size() + this.mergeCallback.animated.size() + 1, new PopCallback(this));
    }
}
