/*
 * Optional start and end hooks for ViewAnimations; both do nothing unless overridden.
 */
package app.effects;

public abstract class AnimationCallback {
    public void onStart() {
    }

    public void onEnd() {
    }
}
