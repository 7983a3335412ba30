// Stand-in for androidx's Animatable2Compat.AnimationCallback: a() is called when an animated drawable ends.
package androidx.vectordrawable.graphics.drawable;

import android.graphics.drawable.Drawable;

public abstract class b_2 {
    public abstract void a(Drawable drawable);
}
