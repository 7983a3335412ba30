/*
 * Starts a merge chain: when its animation ends it runs the animated list's animators and passes
 * itself to SlideCallback. Each later callback reads Playing, the group and both lists through
 * this object.
 */
package com.dorlario.puzzles2048;

import app.effects.AnimationCallback;

import dice.DiceGroup;

import java.util.ArrayList;

class MergeCallback extends AnimationCallback {
    ArrayList animated;
    DiceGroup group;
    final Playing playing;
    ArrayList extra;

    MergeCallback(Playing playing, ArrayList animated, DiceGroup group, ArrayList extra) {
        this.playing = playing;
        this.animated = animated;
        this.group = group;
        this.extra = extra;
    }

    @Override
    public void onEnd() {
        super.onEnd();
        this.playing.runAnimators(this.animated, new SlideCallback(this));
    }
}
