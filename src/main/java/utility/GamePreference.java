/*
 * Application subclass that exposes itself as a process-wide singleton over the default
 * SharedPreferences, together with a shared Typeface and the PlayGamesHelper used for
 * achievements. onCreate must run before any accessor is used: it sets prefs and prefsEditor, and
 * getInstance returns null until then. Every write commits synchronously. The getters supply
 * per-key defaults, and addLong and putLong trigger achievement and leaderboard calls when
 * achievements is set.
 */
package utility;

import app.effects.EffectSettings;

import app.AdsManager;
import app.PlayGamesHelper;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

import base.BaseApplication;

public class GamePreference extends BaseApplication {
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    public PlayGamesHelper achievements;
    private static GamePreference instance = null;
    public Typeface typeface;
    public static AdsManager adsManager;

    public static GamePreference getInstance() {
        return instance;
    }

    public void addInt(String key, int value) {
        // Read-modify-write: an absent key counts as 0, so addInt("x", 5) stores 5.
        putInt(key, value + getInt(key));
    }

    public void addLong(String key, long value) {
        // Only positive Diam gains add to HDiam. On a fresh install HDiam reads 30, so adding 970
        // Diam brings it to 1000 and unlocks the achievement.
        if (key.equals("Diam") && value > 0 && achievements != null) {
            putLong("HDiam", getLong("HDiam") + value);
            if (getLong("HDiam") >= 1000) {
                achievements.unlockAchievement("diamond_collection");
            }
        }
        putLong(key, value + getLong(key));
    }

    public boolean getBoolean(String key) {
        // Notify, Sound and TShown default to true; every other key defaults to false.
        return this.prefs.getBoolean(key, key.equals("Notify") || key.equals("Sound") || key.equals("TShown"));
    }

    public int getGameHeight() {
        return this.prefs.getInt("gameHeight", 1280);
    }

    public int getGameWidth() {
        return this.prefs.getInt("gameWidth", 720);
    }

    public int getInt(String key) {
        return this.prefs.getInt(key, 0);
    }

    public long getLong(String key) {
        // The six p_ keys default to 2, Diam and HDiam default to 30, and all other keys default
        // to 0.
        return this.prefs.getLong(key, (key.equals("p_ham") || key.equals("p_ver") || key.equals("p_hor") || key.equals("p_plus") || key.equals("p_sN") || key.equals("p_bomb")) ? 2 : (key.equals("Diam") || key.equals("HDiam")) ? 30 : 0);
    }

    public String getString(String key) {
        return this.prefs.getString(key, "");
    }

    public void putBoolean(String key, boolean value) {
        this.prefsEditor.putBoolean(key, value).commit();
    }

    public void setGameHeight(int height) {
        this.prefsEditor.putInt("gameHeight", height);
        this.prefsEditor.commit();
    }

    public void setGameWidth(int width) {
        this.prefsEditor.putInt("gameWidth", width);
        this.prefsEditor.commit();
    }

    public void putInt(String key, int value) {
        this.prefsEditor.putInt(key, value).commit();
    }

    public void putLong(String key, long value) {
        this.prefsEditor.putLong(key, value).commit();
        // The score is committed first, and only positive HScore values trigger a submission.
        if (value > 0 && key.equals("HScore") && achievements != null) {
            achievements.submitHighScore();
        }
    }

    public void putString(String key, String value) {
        this.prefsEditor.putString(key, value).commit();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        this.prefsEditor = this.prefs.edit();
        this.prefsEditor.apply();
        instance = this;
        this.typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/font_normal.ttf");
        new EffectSettings(this.prefs);
    }
}
