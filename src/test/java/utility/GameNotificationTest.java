/*
 * Robolectric tests of the reminder notification. HomeScreen is started so that it schedules an
 * alarm. fireReminder fires the first scheduled alarm and idles so the receiver's work runs. A
 * notification is posted only when Notify is on and GamePreference.adsManager is null. Another
 * test checks that the manifest sends Firebase messaging events to MyFirebaseMessaging.
 */
package utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.dorlario.puzzles2048.HomeScreen;
import com.dorlario.puzzles2048.R;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class GameNotificationTest {
    private HomeScreen home;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void start() {
        home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        alarms = shadowOf(home.getSystemService(AlarmManager.class));
        notifications = shadowOf(home.getSystemService(NotificationManager.class));
    }

    private void fireReminder() {
        // Assumes HomeScreen scheduled at least one alarm and that the first one is the reminder.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void reminderAlarmPostsARandomLineOnTheChannelItCreates() {
        GamePreference.adsManager = null; // the game was closed: no ad session lives
        fireReminder();
        Notification reminder = notifications.getNotification(0);
        String channel = home.getString(R.string.channel_id);
        assertEquals(channel, reminder.getChannelId());
        assertNotNull(home.getSystemService(NotificationManager.class).getNotificationChannel(channel));
        assertEquals(home.getString(R.string.notification_title), reminder.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        String line = reminder.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString();
        // The big text must be one of the notification_texts entries, whichever was picked.
        assertTrue(Arrays.asList(home.getResources().getStringArray(R.array.notification_texts)).contains(line));
    }

    @Test
    public void noReminderWhileNotifyIsOffOrAnAdSessionLives() {
        // adsManager is left as HomeScreen set it, so nothing is posted.
        fireReminder();
        assertEquals(0, notifications.size());

        GamePreference.adsManager = null;
        GamePreference.getInstance().putBoolean("Notify", false);
        // adsManager is cleared but Notify is off, so nothing is posted: either condition alone
        // blocks the reminder.
        fireReminder();
        assertEquals(0, notifications.size());
    }

    @Test
    public void firebaseMessagesGoToMyFirebaseMessaging() {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(home.getPackageName());
        // Resolves the MESSAGING_EVENT action against the app's own manifest.
        ResolveInfo service = home.getPackageManager().resolveService(event, 0);
        assertEquals(MyFirebaseMessaging.class.getName(), service.serviceInfo.name);
    }
}
