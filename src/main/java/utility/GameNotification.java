/*
 * Broadcast receiver that posts one reminder notification, picking its text at random from a
 * string-array resource; tapping it opens Splash. When GamePreference.adsManager is non-null, it
 * instead cancels every notification this app has shown and returns. On Android O and later it
 * registers a high-importance channel before building the notification. The post happens only if
 * the Notify preference is true, and that preference defaults to true.
 */
package utility;

import compat.NotificationChannels;
import compat.NotificationSupport;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.dorlario.puzzles2048.Splash;

import java.util.Random;

import res.ArrayRes;
import res.DrawableRes;
import res.StringRes;

public class GameNotification extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (GamePreference.adsManager != null) {
            notificationManager.cancelAll();
            return;
        }

        String[] notificationText = context.getResources().getStringArray(ArrayRes.notification_texts);

        Intent launchIntent = new Intent(context, Splash.class);
        PendingIntent pendingIntent;
        // From Android 12 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is added;
        // FLAG_UPDATE_CURRENT refreshes any existing intent that has the same request code 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationSupport.prepare();
            // The channel id comes from the same string resource the builder uses below, so the
            // two always match.
            NotificationChannel notificationChannel = NotificationChannels.create(context.getResources().getString(StringRes.channel_id), "General Notification", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("General Notifications send by system");
            context.getSystemService(NotificationManager.class).createNotificationChannel(notificationChannel);
        }
        // nextInt(length) picks an index from 0 to length-1, so the string array must not be
        // empty; auto-cancel removes the notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getResources().getString(StringRes.channel_id)).setSmallIcon(DrawableRes.ic_notification).setContentTitle(context.getString(StringRes.notification_title)).setStyle(new NotificationCompat.BigTextStyle().bigText(notificationText[new Random().nextInt(notificationText.length)])).setContentIntent(pendingIntent).setPriority(NotificationCompat.PRIORITY_HIGH).setAutoCancel(true);
        if(GamePreference.getInstance().getBoolean("Notify")){
            // The fixed id 0 means each new post replaces the previous one rather than stacking.
            notificationManager.notify(0, builder.build());
        }
    }
}
