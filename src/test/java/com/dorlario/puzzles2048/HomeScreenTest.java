/*
 * Robolectric tests of the home screen, each on a fresh activity idled 3 s after setup. They cover
 * sharing, exit confirmation, rate prompt counting, daily reminder alarms, the Play Games buttons
 * and score upload, the update check and ad loading. The main looper runs only when the test idles
 * it, so helpers idle before clicks to let queued work finish. Activities built within one test
 * share the application's preferences, and the rate test reads them through the first activity.
 */
package com.dorlario.puzzles2048;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import app.AdCallback;
import com.google.android.gms.games.PlayGames;
import res.IdRes;
import utility.GameNotification;
import utility.GamePreference;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private HomeScreen home;

    private static void idle(int seconds) {
        // Advances the main looper's clock and runs every task due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void tap(int id) {
        idle(1);
        home.findViewById(id).performClick();
    }

    @Before
    public void start() {
        home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        // Three seconds lets start-up work posted with delays run before each test begins.
        idle(3);
    }

    @Test
    public void shareSendsTheShareTextWithTheStoreLink() {
        tap(IdRes.btnShare);
        Intent sent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The extra text is the share string, a newline, then the store page for the app's
        // package.
        assertEquals(home.getString(R.string.shareText) + "\nhttp://play.google.com/store/apps/details?id=com.dorlario.puzzles2048",
                sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backAsksAndOnlyYesExits() {
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(IdRes.btnPopupNo).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        // The second dialog gets a second of idling before Yes, as tap does for screen buttons.
        idle(1);
        dialog.findViewById(IdRes.btnPopupYes).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void rateDialogComesOnEverySixthStartUntilRated() {
        // The activity from start() is start 1; these make starts 2 to 5, and each adds one to
        // RCount.
        for (int start = 2; start <= 5; start++) {
            Robolectric.buildActivity(HomeScreen.class).setup();
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(5, home.getGamePreference().getInt("RCount"));

        // The sixth start shows the rate prompt and sets RCount back to 0.
        HomeScreen sixth = Robolectric.buildActivity(HomeScreen.class).setup().get();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        assertEquals(0, home.getGamePreference().getInt("RCount"));
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        assertTrue(home.getGamePreference().getBoolean("Rated"));
        // The positive button marks Rated and opens the store entry through a market: URI from the
        // sixth activity.
        assertEquals("market://details?id=com.dorlario.puzzles2048", shadowOf(sixth).getNextStartedActivity().getDataString());

        // Once Rated is set, a start at count 5 counts on to 6 and shows no new prompt, so the
        // latest alert is still the old one.
        home.getGamePreference().putInt("RCount", 5);
        Robolectric.buildActivity(HomeScreen.class).setup();
        assertEquals(rate, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(6, home.getGamePreference().getInt("RCount"));
    }

    @Test
    public void remindersAreTwoDailyAlarmsAtFourAndNinePm() {
        ShadowAlarmManager alarms = shadowOf(home.getSystemService(AlarmManager.class));
        List<Integer> hours = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Every alarm must repeat daily, target GameNotification and lie in the future; the
            // hour check after the loop then wants exactly two alarms, at 16 and 21 local time.
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            assertEquals(GameNotification.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
            assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            hours.add(at.get(Calendar.HOUR_OF_DAY));
        }
        assertTrue(hours.containsAll(List.of(16, 21)) && hours.size() == 2);
    }

    @Test
    public void playGamesSignsInThenShowsLeaderboardAndAchievementsAndTakesScores() {
        // hasSignedIn is already true right after setup.
        assertTrue(home.getPlayGamesHelper().hasSignedIn());

        tap(IdRes.btnLeaderboard);
        ShadowActivity.IntentForResult board = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(9004, board.requestCode);
        assertEquals(home.getString(R.string.leaderboardId), board.intent.getStringExtra("leaderboardId"));

        tap(IdRes.btnAchievements);
        assertEquals(9003, shadowOf(home).getNextStartedActivityForResult().requestCode);

        // Storing HScore alone is enough for the score to reach the leaderboard.
        home.getGamePreference().putLong("HScore", 420);
        assertEquals(420L, (long) PlayGames.scores.get(home.getString(R.string.leaderboardId)));
    }

    @Test
    public void updateCheckIsOfferedNoUpdate() {
        assertTrue(ShadowLog.getLogsForTag("inappupdate").stream().anyMatch(log -> log.msg.equals("onSuccess: 1")));
        // The only activity started is the permission request; nothing follows it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void adsLoadTheInterstitialThenTheRewardAdAndARewardedAdPays() {
        List<String> loads = new ArrayList<>();
        ShadowLog.getLogsForTag("ROVAN_INTERSTITIAL__").forEach(log -> loads.add(log.msg));
        // The messages must match exactly as logged, in this order: SDK init, interstitial load,
        // then reward ad load.
        assertEquals(List.of("sdkInitSuccess: google", "load success Interstital Ad:", "load success Reward Ad:"), loads);

        // A one-element array lets the anonymous callback set a flag the test reads.
        boolean[] rewarded = {false};
        GamePreference.adsManager.showRewardedAd(new AdCallback() {
            @Override
            public void onRewarded() {
                rewarded[0] = true;
            }
        });
        // The reward was paid before showRewardedAd returned.
        assertTrue(rewarded[0]);
    }
}
