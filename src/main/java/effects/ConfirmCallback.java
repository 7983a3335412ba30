/*
 * Single-method contract, so callers can pass a lambda or an anonymous class.
 */
package effects;

/**
 * Called by AppHelper.showConfirmDialog when the positive button is pressed.
 */
public interface ConfirmCallback {
    void onConfirm();
}
