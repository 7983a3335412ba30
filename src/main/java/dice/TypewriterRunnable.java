/*
 * Holds one showText call's text, shared progress and callback; when the handler fires, it moves
 * to the UI thread and starts the self-reposting TypewriterFrame.
 */
package dice;

import app.effects.AnimationCallback;

class TypewriterRunnable implements Runnable {
    final TutorialHelper helper;
    final String text;
    final int[] progress;
    final AnimationCallback callback;

    TypewriterRunnable(TutorialHelper helper, String text, int[] progress, AnimationCallback callback) {
        this.helper = helper;
        this.text = text;
        this.progress = progress;
        this.callback = callback;
    }

    @Override
    public void run() {
        helper.game.runOnUiThread(new TypewriterFrame(this));
    }
}
