/*
 * Launch screen that records the current process id and enables Firebase analytics, messaging
 * auto-init and Crashlytics. After a two-second SplashTimer delay it measures its root view and
 * stores the game width and height in GamePreference, forced to portrait order. It then stores the
 * notch offset in AppHelper, starts HomeScreen and finishes. The timer is paused and resumed with
 * the activity and cleared on destroy.
 */
package com.dorlario.puzzles2048;

import app.effects.AppHelper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

import timer.SplashTimer;

import res.IdRes;
import res.LayoutRes;

import utility.GamePreference;

public class Splash extends BaseActivity {


    /**
     * Hides BaseActivity's tag, but only for logs written in this class.
     */
    final String tag = "__Splash__";
    private SplashTimer sTimer;


    // Difference between screen and window coordinates of the content view, kept as the notch offset.
    private void setNotchOffset() {

        // Both calls fill these arrays. Screen y minus window y is the space above the window;
        // e.g. 80 on screen and 0 in the window gives an offset of 80.
        int[] locationInWindow = new int[]{0, 0};
        int[] locationOnScreen = new int[]{0, 0};
        getWindow().getDecorView().findViewById(android.R.id.content).getLocationInWindow(locationInWindow);
        getWindow().getDecorView().findViewById(android.R.id.content).getLocationOnScreen(locationOnScreen);
        Log.d(tag, "setNotchOffSet: loc_window  --->  " + locationInWindow[0] + "  |  " + locationInWindow[1]);
        Log.d(tag, "setNotchOffSet: loc_screen  --->  " + locationOnScreen[0] + "  |  " + locationOnScreen[1]);

        AppHelper.getInstance().notchOffset = locationOnScreen[1] - locationInWindow[1];
        Log.d(tag, "setNotchOffSet: " + AppHelper.getInstance().notchOffset);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Written before super.onCreate, so BaseActivity's PID check sees the current process and
        // does not send Splash back to itself.
        getGamePreference().putInt("PidID", Process.myPid());
        super.onCreate(savedInstanceState);
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);


        setContentView(LayoutRes.SPLASH);

        // One-time step: a stored VCode below 9 is raised to 9 and RData is emptied, so this runs
        // only until VCode reaches 9.
        if (9 > getGamePreference().getInt("VCode")) {
            getGamePreference().putInt("VCode", 9);
            getGamePreference().putString("RData", "");
        }
        sTimer = new SplashTimer(this, "Splash");
        sTimer.schedule(new Runnable() {
            @Override
            public void run() {
                // Posting to the root view runs the measurement after layout. A size that is still
                // 0 leaves the stored value unchanged.
                findViewById(IdRes.SPLASH_ROOT).post(new Runnable() {
                    @Override
                    public void run() {
                        int w = findViewById(IdRes.SPLASH_ROOT).getWidth();
                        int h = findViewById(IdRes.SPLASH_ROOT).getHeight();

                        if (w != 0) {
                            ((GamePreference) getApplication()).setGameWidth(w);
                        }
                        if (h != 0) {
                            ((GamePreference) getApplication()).setGameHeight(h);
                        }

                        Log.d(tag, "run: Height  --->   W " + ((GamePreference) getApplication()).getGameWidth());
                        Log.d(tag, "run: Height  --->   H " + ((GamePreference) getApplication()).getGameHeight());
                        // Swaps the values so width is the shorter side; e.g. a measured 1920 by
                        // 1080 is stored as width 1080 and height 1920.
                        if (((GamePreference) getApplication()).getGameWidth() > ((GamePreference) getApplication()).getGameHeight()) {
                            int temp = ((GamePreference) getApplication()).getGameWidth();
                            ((GamePreference) getApplication()).setGameWidth(((GamePreference) getApplication()).getGameHeight());
                            ((GamePreference) getApplication()).setGameHeight(temp);
                        }
                        Log.e(tag, "GameData.gameWidth: --->   " + ((GamePreference) getApplication()).getGameWidth());
                        Log.e(tag, "GameData.gameHeight: --->   " + ((GamePreference) getApplication()).getGameHeight());
                        setNotchOffset();
                        // Game size and notch offset are stored before HomeScreen starts, since
                        // later screens scale from them.
                        startActivity(new Intent(getApplicationContext(), HomeScreen.class));
                        finish();
                    }
                });

            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the timer's pending callbacks so the delayed launch does not run against a
        // destroyed activity, then drops the reference.
        if (sTimer != null) {
            sTimer.removeCallbacksAndMessages(null);
            sTimer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sTimer != null) {
            // Pausing keeps the two-second wait from running out while the splash is hidden;
            // onResume continues it.
            sTimer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sTimer != null) {
            sTimer.resume();
        }
    }

   /**
    * Back is ignored here too, so the splash cannot be left before it hands off to HomeScreen.
    */
   @Override
    public void onBackPressed() {

    }
}
