/*
 * Shows the first progress characters of the text, then advances. It reposts itself every 60 ms
 * until the whole text has shown, e.g. "Hi" shows "", "H", "Hi" and then calls back.
 */
package dice;

import android.widget.TextView;

import res.IdRes;

class TypewriterFrame implements Runnable {
    final TypewriterRunnable owner;

    TypewriterFrame(TypewriterRunnable runnable) {
        owner = runnable;
    }

    @Override
    public void run() {
        ((TextView) owner.helper.game.findViewById(IdRes.tutorial_text)).setText(owner.text.subSequence(0, owner.progress[0]++));
        if (owner.progress[0] <= owner.text.length())
            owner.helper.handler.postDelayed(this, 60);
        else if (owner.callback != null)
            owner.callback.onEnd();
    }
}
