/*
 * Shared base for the game's screens. On creation it restarts the app from Splash when the stored
 * process id no longer matches. Otherwise it keeps the screen on, enters immersive fullscreen and
 * registers with the Play Games helper. Subclasses reach the Application-level GamePreference,
 * sound, toasts, achievements and the typeface through its helpers. They size views with
 * scaleToWidth and scaleToHeight, which scale a design value by the game size that Splash measures
 * and stores. The fullscreen flags are set in setupFullscreen and again whenever the window gains
 * focus, and the back key is swallowed.
 */
package com.dorlario.puzzles2048;

import app.effects.AppHelper;
import app.effects.SoundManager;

import app.PlayGamesHelper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import res.AnimRes;
import res.WindowHelper;

import utility.GamePreference;

public abstract class BaseActivity extends Activity {
    /**
     * Log tag for messages written here; a subclass field with the same name hides it, so methods
     * in this class still log under this value.
     */
    protected String tag = "__BaseActivity__";


    /**
     * Elapsed-realtime time of the last accepted click in ms. Subclasses compare it with
     * clickIntervalMs to ignore taps that come within 800 ms of the previous accepted one.
     */
    public long lastClickTime = 0;
    public long clickIntervalMs = 800;


    private void setupFullscreen() {
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);


        // This is the same decor view as above. The listener re-applies the identical flag set
        // captured in uiOptions.
        final View contentView = getWindow().getDecorView();
        contentView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {

                // Re-hide the system bars once they are shown again.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {

                    contentView.setSystemUiVisibility(uiOptions);
                }
            }
        });


        // Cutout mode exists only from Android P; NEVER keeps the window out of the display cutout
        // area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowHelper.setCutoutMode(getWindow().getAttributes(), WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER);
        }
    }

    public boolean hasNetwork() {
        return AppHelper.getInstance().isNetworkConnected(getApplicationContext());
    }

    // A stored PID that differs from the current one means the process was recreated; restart from the splash screen.
    public boolean restartIfPidChanged() {
        // A stored value of 0 means no PID was written yet, so nothing restarts. Splash writes the
        // current PID before its super.onCreate, so Splash never restarts itself.
        if (getGamePreference().getInt("PidID") != 0 && getGamePreference().getInt("PidID") != Process.myPid()) {
            Log.d(tag, "MyPIDisChanged: ------>  ");
            finishAffinity();
            Intent intent = new Intent(getApplicationContext(), Splash.class);
            startActivity(intent);
            return true;
        }
        return false;
    }

    public void showToast(int stringId) {
        Toast.makeText(getApplicationContext(), getResources().getString(stringId), Toast.LENGTH_SHORT).show();
    }

    public void playSound(int soundId) {
        SoundManager.getInstance(getApplicationContext()).play(soundId);
    }

    public void unlockAchievement(String achievementName) {
        getPlayGamesHelper().unlockAchievement(achievementName);
    }

    public void incrementAchievement(String achievementName) {
        getPlayGamesHelper().incrementAchievement(achievementName, 1);
    }

    /**
     * Maps each power type to its own incremental achievement, one step per use; any other type is
     * ignored.
     */
    public void incrementPowerAchievement(Playing.PowerType type) {

        if (type == Playing.PowerType.Power_Hammer) {
            incrementAchievement("helpful_hammer");
        } else if (type == Playing.PowerType.Power_Vertical) {
            incrementAchievement("vertical_rocket");
        } else if (type == Playing.PowerType.Power_Horizontal) {
            incrementAchievement("horizontal_rocket");
        } else if (type == Playing.PowerType.Power_SuperRocket) {
            incrementAchievement("super_rocket");
        } else if (type == Playing.PowerType.Power_N) {
            incrementAchievement("n_bomb");
        } else if (type == Playing.PowerType.Power_Bomb) {
            incrementAchievement("super_bomb");
        }
    }

    public Typeface getTypeface() {
        return getGamePreference().typeface;
    }

    public AppHelper getAppHelper() {
        return AppHelper.getInstance();
    }

    public GamePreference getGamePreference() {
        // Casts the Application, so the app must run with GamePreference as its Application class
        // or this throws ClassCastException.
        return (GamePreference) getApplication();
    }

    public PlayGamesHelper getPlayGamesHelper() {
        return ((GamePreference) getApplication()).achievements;
    }

    public int scaleToHeight(int height) {
        // Scales in proportion to the stored game height over 719, multiplying first to keep
        // integer precision; e.g. with a game height of 1438, 100 becomes 200.
        return height * getGamePreference().getGameHeight() / 719;
    }

    public int scaleToWidth(int width) {
        // The multiply comes before the divide to keep precision. getDesignWidth must not be 0.
        return width * getGamePreference().getGameWidth() / getAppHelper().getDesignWidth();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns right after super.onCreate, which Android requires, so a restarting activity
        // skips window setup and Play Games registration.
        if (restartIfPidChanged()) {
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setupFullscreen();
        // The helper held by GamePreference may be null, and registration is skipped then.
        if (getPlayGamesHelper() != null) {
            getPlayGamesHelper().onActivityCreated(this);
        }
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Asks the runtime for finalization and a collection; these calls are only requests.
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    @Override
    protected void onResume() {
        // super.onResume must run on both paths or the framework throws, so the early return still
        // calls it.
        if (restartIfPidChanged()) {
            super.onResume();
            return;
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        overridePendingTransition(AnimRes.ENTER, AnimRes.EXIT);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // On every focus gain the same flags that setupFullscreen sets are applied again, so
        // fullscreen holds when the window comes back to the front.
        if (hasWindowFocus) {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Empty override without a super call, so the back key never closes a screen; ThemeStore, for
     * one, closes through its own back button.
     */
    @Override
    public void onBackPressed() {

    }
}
