/*
 * When a die's earlier animation ends, moves it to the origin's x and to 30% of the stack image's
 * height, while scaling it with 1.1 and 0.0 about its bottom centre over the same duration; the
 * scale's end hands off to TileAnimationEndCallback, which removes the die and counts down the
 * shared counter.
 */
package com.dorlario.puzzles2048;

import app.effects.AnimationCallback;

import dice.Dice;

import java.util.ArrayList;

class TileAnimationCallback extends AnimationCallback {
    final AnimationCallback callback;
    Dice dice;
    final int duration;
    final Playing playing;
    final int[] origin;
    final ArrayList pending;
    final int[] remaining;

    TileAnimationCallback(Playing playing, int[] origin, Dice dice, int duration, int[] remaining, ArrayList pending, AnimationCallback animationCallback) {
        this.playing = playing;
        this.origin = origin;
        this.dice = dice;
        this.duration = duration;
        this.remaining = remaining;
        this.pending = pending;
        this.callback = animationCallback;
    }

    @Override
    public void onEnd() {
        super.onEnd();
        int[] target = {0, 0};
        target[0] = target[0] + this.origin[0];
        // The cast truncates: a stack image 333 px tall gives 99, not 99.9.
        target[1] = (int) (this.playing.stackImage.getHeight() * 0.3f);
        this.dice.setPivotX(this.dice.getWidth() / 2.0f);
        this.dice.setPivotY(this.dice.getHeight());
        this.playing.animHelper.moveTo(this.dice, target[0], target[1], this.duration, null);
        this.playing.animHelper.scale(this.dice, 1.1f, 0.0f, this.duration, new TileAnimationEndCallback(this));
    }
}
