/*
 * When the slide animators finish, plays the merge sound and merges into the group's base die,
 * passing extra size plus animated size plus one: 2 animated and 1 extra give 4. PopCallback
 * continues.
 */
package com.dorlario.puzzles2048;

import app.effects.AnimationCallback;
import app.effects.SoundManager;

class SlideCallback extends AnimationCallback {
    final MergeCallback mergeCallback;

    SlideCallback(MergeCallback mergeCallback) {
        this.mergeCallback = mergeCallback;
    }

    @Override
    public void onEnd() {
        super.onEnd();
        this.mergeCallback.playing.playSound(SoundManager.merge);
        this.mergeCallback.playing.mergeDice(this.mergeCallback.group.getBaseDice(), this.mergeCallback.extra.size() + this.mergeCallback.animated.size() + 1, new PopCallback(this));
    }
}
