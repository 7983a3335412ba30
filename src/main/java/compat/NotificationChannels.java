/*
 * Builds an Android notification channel from an id, a display name and an importance level, and
 * passes it back without registering it anywhere.
 */
package compat;

import android.app.NotificationChannel;

public final class NotificationChannels {
    public static NotificationChannel create(String id, String name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
