// Stand-in for androidx.core's NotificationCompat: a builder over the platform's Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat {
    public static final int PRIORITY_HIGH = Notification.PRIORITY_HIGH;

    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            // The platform builder with a channel needs API 26; androidx's builder also runs below
            // it.
            builder = new Notification.Builder(context, channelId);
        }

        /** Small icon. */
        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** Title. */
        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** Style; a big-text style also becomes the content text. */
        public Builder setStyle(BigTextStyle style) {
            // androidx sets no content text here and accepts a null style; a null style throws
            // here.
            builder.setContentText(style.text).setStyle(new Notification.BigTextStyle().bigText(style.text));
            return this;
        }

        /** Content intent. */
        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** Priority. */
        public Builder setPriority(int priority) {
            builder.setPriority(priority);
            return this;
        }

        /** Auto-cancel. */
        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /** Builds the notification. */
        public Notification build() {
            return builder.build();
        }
    }

    /** Big-text style. */
    public static class BigTextStyle {
        CharSequence text;

        public BigTextStyle bigText(CharSequence bigText) {
            text = bigText;
            return this;
        }
    }
}
