// Stand-in for androidx.core's NotificationCompat: a builder (under the app's short method names) over the platform's Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat {
    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        /** Small icon. */
        public Builder t(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** Title. */
        public Builder j(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** Style; a big-text style also becomes the content text. */
        public Builder v(c_2 style) {
            builder.setContentText(style.text).setStyle(new Notification.BigTextStyle().bigText(style.text));
            return this;
        }

        /** Content intent. */
        public Builder h(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** Priority. */
        public Builder r(int priority) {
            builder.setPriority(priority);
            return this;
        }

        /** Auto-cancel. */
        public Builder e(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /** Builds the notification. */
        public Notification b() {
            return builder.build();
        }
    }

    /** Big-text style. */
    public static class c_2 {
        CharSequence text;

        public c_2 h(CharSequence bigText) {
            text = bigText;
            return this;
        }
    }
}
