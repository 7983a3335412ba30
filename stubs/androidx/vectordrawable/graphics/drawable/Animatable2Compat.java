// Stand-in for androidx's Animatable2Compat: only its AnimationCallback, whose onAnimationEnd() is called when an animated drawable ends.
package androidx.vectordrawable.graphics.drawable;

import android.graphics.drawable.Drawable;

public interface Animatable2Compat {
    abstract class AnimationCallback {
        /**
         * Abstract here; androidx gives it an empty body and adds onAnimationStart.
         */
        public abstract void onAnimationEnd(Drawable drawable);
    }
}
