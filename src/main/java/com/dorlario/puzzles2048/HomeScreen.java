/*
 * Runs the game's home screen. onCreate inflates the layout, rescales its views, sets two daily
 * reminder alarms, may show the rate prompt, attaches the Play Games helper shortly after start
 * when online, asks for notification permission, checks Play for a flexible update and creates the
 * shared ads manager, whose callback loads an interstitial and then a reward ad. Clicks pass a
 * debounce built on the base activity's lastClickTime and clickIntervalMs, then go by view id to
 * other screens, the settings dialog, sharing, or Play Games leaderboards and achievements.
 * onResume clears posted notifications and onStop unregisters the update listener.
 */
package com.dorlario.puzzles2048;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import app.AdCallback;
import app.AdsManager;
import app.PlayGamesHelper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;

import dialogs.MessageDialog;
import dialogs.SettingsDialog;

import app.effects.AnimationCallback;
import app.effects.AppHelper;
import app.effects.SoundManager;

import java.util.Calendar;

import res.DrawableRes;
import res.IconRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.StyleRes;

import utility.GameNotification;
import utility.GamePreference;

public class HomeScreen extends BaseActivity implements View.OnClickListener {

    /**
     * Elapsed-realtime milliseconds stamped when ads are initialized; public and static, so one
     * value is shared by every instance and readable outside this class.
     */
    public static long lastAdShownTime = 0;
    private static int updateRequestCode = 100;
    private final String tag2 = "__HomeScreen__";
    private SettingsDialog menuDialog;
    /**
     * Current exit confirmation; onBackPressed ignores presses while it shows, and showMenu drops
     * the reference so the next back press builds a new one.
     */
    private MessageDialog exitDialog;
    private NotificationManager notificationManager;

    /**
     * Stamps lastAdShownTime and stores a new AdsManager in the static GamePreference.adsManager,
     * where the load methods below find it. Its onEnd callback, if this activity is not finishing,
     * moves to the UI thread and starts the ad load chain one second later.
     */
    private void initAds() {
        lastAdShownTime = SystemClock.elapsedRealtime();
        GamePreference.adsManager = new AdsManager(HomeScreen.this, getApplicationContext(), new AnimationCallback() {
            @Override
            public void onEnd() {
                super.onEnd();
                if (!HomeScreen.this.isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("ROVAN_INTERSTITIAL__", "sdkInitSuccess: google");
                            // Built inside the UI-thread runnable, so this no-argument Handler
                            // binds to the main looper and loadInterstitialAd runs on the main
                            // thread.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadInterstitialAd();
                                }
                            }, 1000);
                        }
                    });
                }
            }
        });
    }

    /**
     * Calls loadRewardAd from both onFailed and onLoaded, so the reward ad is requested once this
     * load settles either way rather than alongside it. Does nothing while the shared manager is
     * null.
     */
    private void loadInterstitialAd() {
        if (GamePreference.adsManager != null) {
            GamePreference.adsManager.loadInterstitialAd(new AdCallback() {
                @Override
                public void onFailed() {
                    super.onFailed();
                    Log.d("ROVAN_INTERSTITIAL__", "load fail Interstital Ad:");
                    loadRewardAd();
                }

                @Override
                public void onLoaded() {
                    super.onLoaded();
                    Log.d("ROVAN_INTERSTITIAL__", "load success Interstital Ad:");
                    loadRewardAd();
                }
            });
        }
    }

    private void loadRewardAd() {
        if (GamePreference.adsManager != null) {
            GamePreference.adsManager.loadRewardAd(new AdCallback() {
                @Override
                public void onFailed() {
                    super.onFailed();
                    Log.d("ROVAN_INTERSTITIAL__", "load fail Reward Ad:");
                }

                @Override
                public void onLoaded() {
                    super.onLoaded();
                    Log.d("ROVAN_INTERSTITIAL__", "load success Reward Ad:");
                }
            });
        }
    }

    /**
     * Sizes views from fixed design numbers through scaleToWidth and scaleToHeight. It runs in
     * onCreate before the first layout pass, so editing the LayoutParams objects in place takes
     * effect without setLayoutParams. Each cast assumes the parent type: ConstraintLayout for
     * logo, buttons and menu row, LinearLayout for the tiles, FrameLayout for the badges; another
     * parent throws ClassCastException.
     */
    private void adjustLayoutSizes() {
        ConstraintLayout.LayoutParams logoParams = (ConstraintLayout.LayoutParams) findViewById(IdRes.imgLogo).getLayoutParams();
        logoParams.width = scaleToWidth(361);
        // Height follows the scaled width to keep the 361:188 ratio; a width of 722 gives
        // 722*188/361 = 376.
        logoParams.height = (logoParams.width * 188) / 361;
        logoParams.topMargin = scaleToHeight(113);

        ConstraintLayout.LayoutParams leaderboardParams = (ConstraintLayout.LayoutParams) findViewById(IdRes.btnLeaderboard).getLayoutParams();
        leaderboardParams.height = leaderboardParams.width = scaleToWidth(67);

        ConstraintLayout.LayoutParams achievementsParams = (ConstraintLayout.LayoutParams) findViewById(IdRes.btnAchievements).getLayoutParams();
        achievementsParams.height = achievementsParams.width = scaleToWidth(67);

        ConstraintLayout.LayoutParams playParams = (ConstraintLayout.LayoutParams) findViewById(IdRes.btnPlay).getLayoutParams();
        playParams.width = scaleToWidth(303);
        // Same for the 303:107 play button; integer division rounds down, so a width of 600 gives
        // 211.
        playParams.height = (playParams.width * 107) / 303;

        ConstraintLayout.LayoutParams menuParams = (ConstraintLayout.LayoutParams) findViewById(IdRes.layoutMenu).getLayoutParams();
        menuParams.leftMargin = menuParams.rightMargin = scaleToWidth(10);

        LinearLayout.LayoutParams settingsTileParams = (LinearLayout.LayoutParams) findViewById(IdRes.tileSettings).getLayoutParams();
        settingsTileParams.height = settingsTileParams.width = scaleToWidth(99);

        LinearLayout.LayoutParams themeTileParams = (LinearLayout.LayoutParams) findViewById(IdRes.tileTheme).getLayoutParams();
        themeTileParams.height = themeTileParams.width = scaleToWidth(99);

        LinearLayout.LayoutParams storeTileParams = (LinearLayout.LayoutParams) findViewById(IdRes.tileStore).getLayoutParams();
        storeTileParams.height = storeTileParams.width = scaleToWidth(99);

        LinearLayout.LayoutParams shareTileParams = (LinearLayout.LayoutParams) findViewById(IdRes.tileShare).getLayoutParams();
        shareTileParams.height = shareTileParams.width = scaleToWidth(99);

        FrameLayout.LayoutParams storeBadgeParams = (FrameLayout.LayoutParams) findViewById(IdRes.storeBadge).getLayoutParams();
        // The badge offset is 3/99 of the scaled tile size; a 198 px tile gives 3*198/99 = 6 px.
        storeBadgeParams.topMargin = (3 * scaleToWidth(99)) / 99;

        FrameLayout.LayoutParams themeBadgeParams = (FrameLayout.LayoutParams) findViewById(IdRes.themeBadge).getLayoutParams();
        themeBadgeParams.topMargin = (3 * scaleToWidth(99)) / 99;
    }

    /**
     * Sets two repeating RTC alarms broadcasting to GameNotification, at 21:00 and 16:00 local
     * time. Request codes 0 and 1 keep the two PendingIntents apart, since their intents are
     * otherwise equal and one code would leave a single alarm. Each call reuses the same
     * PendingIntents, so running this on every onCreate replaces the earlier alarms rather than
     * adding more.
     */
    private void scheduleNotifications() {
        // Schedule notification at 9:00 PM daily
        Intent notificationIntent = new Intent(this, GameNotification.class);
        // From Android 12 on a PendingIntent needs an explicit mutability flag, so IMMUTABLE with
        // UPDATE_CURRENT is passed there; older versions pass no flags.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : 0);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // Set the trigger time to 9:00 PM
        Calendar calendar = Calendar.getInstance();
        Calendar currentTime = Calendar.getInstance();
        // Calendar.HOUR is the 12-hour field, so 9 means 21:00 only together with the AM_PM line
        // below; milliseconds keep their current value.
        calendar.set(Calendar.HOUR, 9); // 9 PM
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.AM_PM, Calendar.PM);
        long notificationTime = calendar.getTimeInMillis();

        // If today's time has passed, the first trigger moves to tomorrow: at 22:30 it becomes
        // 21:00 the next day. A past trigger time would make setRepeating fire at once.
        if (notificationTime < currentTime.getTimeInMillis()) {
            calendar.add(Calendar.DATE, 1);
            notificationTime = calendar.getTimeInMillis();
        }
        // Schedule the notification to repeat daily
        if (alarmManager != null) {
            // RTC alarms do not wake the device; one due during sleep is delivered at the next
            // wake, then repeats daily.
            alarmManager.setRepeating(AlarmManager.RTC, notificationTime, AlarmManager.INTERVAL_DAY, pendingIntent);
        }

        // Schedule notification at 4:00 PM daily
        PendingIntent pendingIntent1 = PendingIntent.getBroadcast(this, 1, new Intent(this, GameNotification.class), Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : 0);
        AlarmManager alarmManager1 = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Calendar calendar1 = Calendar.getInstance();
        Calendar currentTime1 = Calendar.getInstance();
        // Set the trigger time to 4:00 PM
        calendar1.set(Calendar.HOUR, 4); // 4 PM
        calendar1.set(Calendar.MINUTE, 0);
        calendar1.set(Calendar.SECOND, 0);
        calendar1.set(Calendar.AM_PM, Calendar.PM);
        long notificationTime1 = calendar1.getTimeInMillis();

        // Same roll-forward for 16:00: at 17:00 the first trigger becomes 16:00 tomorrow.
        if (notificationTime1 < currentTime1.getTimeInMillis()) {
            calendar1.add(Calendar.DATE, 1);
            notificationTime1 = calendar1.getTimeInMillis();
        }
        // Schedule the notification to repeat daily
        if (alarmManager1 != null) {
            alarmManager1.setRepeating(AlarmManager.RTC, notificationTime1, AlarmManager.INTERVAL_DAY, pendingIntent1);
        }

    }

    // InAppUpdate
    private AppUpdateManager appUpdateManager;
    /**
     * Tracks install progress of the flexible update started below; 11 is InstallStatus.DOWNLOADED
     * in Play Core, so once the download finishes completeUpdate installs it and restarts the app.
     */
    private final InstallStateUpdatedListener installStateListener = new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(InstallState installState) {
            Log.d("inappupdate", "onStateUpdate: " + installState.installStatus());
            if (installState.installStatus() == 11) {
                completeUpdate();
            }
        }
    };

    /**
     * appUpdateManager is assigned in checkForUpdate before this listener is registered, so it is
     * set whenever the listener reaches here.
     */
    private void completeUpdate() {
        appUpdateManager.completeUpdate();
    }

    /**
     * Does nothing offline, leaving appUpdateManager null, which onStop tolerates. Online, it
     * queries update info asynchronously and registers the install listener straight away.
     */
    private void checkForUpdate() {
        if (!AppHelper.getInstance().isNetworkConnected(getApplicationContext()))
            return;

        appUpdateManager = AppUpdateManagerFactory.create(this);
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo result) {
                Log.d("inappupdate", "onSuccess: " + result.updateAvailability());
                // 2 is UpdateAvailability.UPDATE_AVAILABLE and type 0 is AppUpdateType.FLEXIBLE,
                // so only a flexible flow starts: the download runs in the background and
                // installStateListener completes it.
                if (result.updateAvailability() == 2 && result.isUpdateTypeAllowed(0)) {
                    try {
                        appUpdateManager.startUpdateFlowForResult(result, 0, HomeScreen.this, updateRequestCode);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.d("inappupdate", "onFailure: " + e.getMessage());
            }
        });
        appUpdateManager.registerListener(installStateListener);
    }

    /**
     * Returns true when notifications may already be posted: always below Android 13, where
     * POST_NOTIFICATIONS is not a runtime permission, or when granted. Otherwise it shows the
     * system prompt with request code 1 and returns false at once, as the answer arrives later
     * through the permission result callback.
     */
    public boolean requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                // Permission already granted
                return true;
            } else {
                // Request the permission
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
            }
        } else {
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1000 and 1004 go to the Play Games helper stored on the application object; any
        // exception it throws is caught and dropped, leaving the screen as it was.
        if (requestCode == 1000 || requestCode == 1004) {
            try {
                Log.d("__LeaderBoardLogin__", "onActivityResult: ");
                ((GamePreference) getApplication()).achievements.onActivityResult(data, requestCode);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Replaces the default back action with an exit confirmation. Presses while it shows are
     * ignored, so dialogs don't stack; super is not called, so the activity closes only when the
     * onEnd of the callback given to setButtons calls finish.
     */
    @Override
    public void onBackPressed() {
        if (exitDialog != null && exitDialog.isShowing()) {
            return;
        }
        exitDialog = null;

        exitDialog = new MessageDialog(this).setImage(DrawableRes.exitIcon).setMessage("Are you sure you want to exit this Game?").setButtons(new AnimationCallback() {
                    @Override
                    public void onEnd() {
                        super.onEnd();
                        finish();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
    }

    /**
     * Uses the elapsed-realtime clock, so wall-clock changes don't affect the debounce; with an
     * interval of 500 ms, a tap 300 ms after the last accepted one is dropped without sound.
     */
    @Override
    public void onClick(View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs) return;
        lastClickTime = SystemClock.elapsedRealtime();

        playSound(SoundManager.buttonClick);

        if (view.getId() == IdRes.btnPlay) {
            openActivity(Playing.class);
        } else if (view.getId() == IdRes.btnSettings) {
            showMenu();
        } else if (view.getId() == IdRes.btnTheme) {
            openActivity(ThemeStore.class);
        } else if (view.getId() == IdRes.btnStore) {
            // Only the store is opened with IsFromHomeScreen set to true; the other screens get no
            // extras.
            openActivityFromHome(Store.class, true);
        } else if (view.getId() == IdRes.btnShare) {
            shareApp();
        } else if (view.getId() == IdRes.btnLeaderboard) {
            // The achievements button also drives sign-in.
            showLeaderboards();
        } else if (view.getId() == IdRes.btnAchievements) {
            showAchievements();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.homeScreen);

        SoundManager.getInstance(getApplicationContext());
        ((GamePreference) getApplication()).achievements = new PlayGamesHelper(this);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Needs the layout inflated above, since it looks views up by id.
        adjustLayoutSizes();
        scheduleNotifications();
        // Runs on every creation of this screen, so each one advances or resets the rate counter.
        showRateDialog();

        if (hasNetwork()) {
            // Skipped when offline; otherwise the helper is attached and activated 200 ms later,
            // after onCreate has returned.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getPlayGamesHelper().attach(HomeScreen.this);
                    getPlayGamesHelper().setActive(true);
                }
            }, 200);
        }

        requestNotificationPermission();

        // Writes the stored high score back under the same key, so HScore holds whatever getLong
        // returned, its default included when the key was absent.
        getGamePreference().putLong("HScore", getGamePreference().getLong("HScore"));

        checkForUpdate();
        initAds();
    }

    /**
     * Clears all of this app's posted notifications, daily reminders included, on every resume and
     * also when showMenu's dismiss listener calls it.
     */
    @Override
    protected void onResume() {
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
        super.onResume();
    }

    /**
     * The null check covers an offline start, where checkForUpdate never created the manager.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(installStateListener);
        }
    }

    /**
     * Opens the settings dialog unless one is already showing, and drops the exit dialog reference
     * so the next back press builds a fresh one. Its dismiss listener calls onResume directly,
     * clearing notifications again.
     */
    void showMenu() {
        if (menuDialog != null && menuDialog.isShowing()) {
            return;
        }
        exitDialog = null;
        menuDialog = new SettingsDialog(this);
        menuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onResume();
            }
        });
    }

    void openActivity(Class pClass) {
        startActivity(new Intent(getApplicationContext(), pClass));
    }

    void openActivityFromHome(Class pClass, boolean isFromHome) {
        startActivity(new Intent(getApplicationContext(), pClass).putExtra("IsFromHomeScreen", isFromHome));
    }

    /**
     * Sends the share text plus this package's Play Store link as plain text, without a chooser.
     * If no app handles ACTION_SEND, startActivity throws ActivityNotFoundException and a toast is
     * shown instead.
     */
    private void shareApp() {
        try {
            final String appLink = "http://play.google.com/store/apps/details?id=" + getPackageName();
            String strShareMessage = getResources().getString(StringRes.shareText) + "\n" + appLink;
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, strShareMessage);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Shoot the Dice!");
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        } catch (Exception e) {
            Toast.makeText(this, "No Any Applicatoin Found to do Actoin", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Shows a toast and stops when offline. Signed in, it opens the leaderboards; not signed in,
     * nothing happens. Only an exception from the helper leads to trySignIn(false).
     */
    private void showLeaderboards() {
        try {
            if (!hasNetwork()) {
                Toast.makeText(this, getResources().getString(StringRes.noInternet), Toast.LENGTH_SHORT).show();
                return;
            }
            if (((GamePreference) getApplication()).achievements.isSignedIn()) {
                ((GamePreference) getApplication()).achievements.showLeaderboards();
            }

        } catch (Exception e) {
            ((GamePreference) getApplication()).achievements.trySignIn(false);
            e.printStackTrace();
        }
    }

    /**
     * Same gating as showLeaderboards, opening achievements instead.
     */
    private void showAchievements() {
        try {
            if (!hasNetwork()) {
                Toast.makeText(this, getResources().getString(StringRes.noInternet), Toast.LENGTH_SHORT).show();
                return;
            }

            if (((GamePreference) getApplication()).achievements.isSignedIn()) {
                ((GamePreference) getApplication()).achievements.showAchievements();
            }
        } catch (Exception e) {
            ((GamePreference) getApplication()).achievements.trySignIn(false);
            e.printStackTrace();
        }
    }

    /**
     * Functionality to display the Rate Dialog
     */
    private void showRateDialog() {
        // RCount counts calls: below 5, or once Rated is set, it gains one; at 5 or more it resets
        // to 0 and the prompt shows. From a stored 0 the sixth call shows it, and it returns every
        // sixth call until the user taps RATE.
        if (getGamePreference().getInt("RCount") >= 5 && !getGamePreference().getBoolean("Rated")) {
            getGamePreference().putInt("RCount", 0);
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, StyleRes.dialogTheme));
            builder.setIcon(IconRes.appIcon)
                    .setCancelable(false)
                    .setTitle("RATE US")
                    .setMessage(getResources().getString(StringRes.rateMessage)).setPositiveButton("RATE", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Rated is stored before the store opens, so the prompt never shows
                            // again even if neither store intent can start.
                            getGamePreference().putBoolean("Rated", true);

                            try {
                                // The market scheme targets the Play Store app; when no app
                                // handles it, the web page opens instead.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                            }
                            dialog.dismiss();
                        }
                    }).setNegativeButton("LATER", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            Dialog dialog = builder.create();
            // The window stays non-focusable while shown, gets the activity's system UI visibility
            // copied onto its decor, and only then becomes focusable, so it takes on the
            // activity's visibility, such as hidden bars, before it can take focus.
            dialog.getWindow().setFlags(LayoutParams.FLAG_NOT_FOCUSABLE, LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().getAttributes().windowAnimations = StyleRes.dialogAnimation;
            dialog.show();
            dialog.setCancelable(false);
            dialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(LayoutParams.FLAG_NOT_FOCUSABLE);
        } else {
            getGamePreference().addInt("RCount", 1);
        }
    }
}
