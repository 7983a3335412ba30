/*
 * Groups notification setup helpers; prepare has an empty body, so calling it has no effect.
 */
package compat;

public final class NotificationSupport {
    /**
     * Called before a channel is created; channels need nothing set up beforehand on API 26 and up.
     */
    public static void prepare() {
    }
}
