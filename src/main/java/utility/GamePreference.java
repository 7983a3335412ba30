package utility;

import app.effects.EffectSettings;

import app.AdsManager;
import app.PlayGamesHelper;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

import base.BaseApplication;

/**
 * Application subclass holding the shared preferences; getInstance returns null until onCreate has
 * run.
 */
public class GamePreference extends BaseApplication {
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    public PlayGamesHelper achievements;
    private static GamePreference instance = null;
    public Typeface typeface;
    public static AdsManager notifications;

    public static GamePreference getInstance() {
        return instance;
    }

    /**
     * A missing key counts as 0, so adding 5 to a fresh key stores 5; sums past the int range
     * wrap.
     */
    public void addInt(String str, int i) {
        putInt(str, i + getInt(str));
    }

    public void addLong(String str, long j) {
        // Only while achievements is set, positive diamond gains also raise the lifetime total
        // HDiam. Both start at 30, so a first gain of 10 makes each 40. The achievement is
        // requested again on every gain once HDiam reaches 1000.
        if (str.equals("Diam") && j > 0 && achievements != null) {
            putLong("HDiam", getLong("HDiam") + j);
            if (getLong("HDiam") >= 1000) {
                achievements.unlockAchievement("diamond_collection");
            }
        }
        putLong(str, j + getLong(str));
    }

    public boolean getBoolean(String str) {
        // Notify, Sound and TShown default to true; every other flag defaults to false.
        return this.prefs.getBoolean(str, str.equals("Notify") || str.equals("Sound") || str.equals("TShown"));
    }

    public int getGameHeight() {
        return this.prefs.getInt("gameHeight", 1280);
    }

    public int getGameWidth() {
        return this.prefs.getInt("gameWidth", 720);
    }

    public int getInt(String str) {
        return this.prefs.getInt(str, 0);
    }

    public long getLong(String str) {
        // Missing keys default as follows: the six p_ counts to 2, Diam and HDiam to 30, and
        // anything else to 0.
        return this.prefs.getLong(str, (str.equals("p_ham") || str.equals("p_ver") || str.equals("p_hor") || str.equals("p_plus") || str.equals("p_sN") || str.equals("p_bomb")) ? 2 : (str.equals("Diam") || str.equals("HDiam")) ? 30 : 0);
    }

    public String getString(String str) {
        return this.prefs.getString(str, "");
    }

    public void putBoolean(String str, boolean z) {
        // commit writes synchronously on the calling thread.
        this.prefsEditor.putBoolean(str, z).commit();
    }

    public void setGameHeight(int i) {
        this.prefsEditor.putInt("gameHeight", i);
        this.prefsEditor.commit();
    }

    public void setGameWidth(int i) {
        this.prefsEditor.putInt("gameWidth", i);
        this.prefsEditor.commit();
    }

    public void putInt(String str, int i) {
        this.prefsEditor.putInt(str, i).commit();
    }

    public void putLong(String str, long j) {
        this.prefsEditor.putLong(str, j).commit();
        // A positive HScore is submitted only after it has been committed.
        if (j > 0 && str.equals("HScore") && achievements != null) {
            achievements.submitHighScore();
        }
    }

    public void putString(String str, String str2) {
        this.prefsEditor.putString(str, str2).commit();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This one editor is kept for the app's lifetime and shared by every put method.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor edit = this.prefs.edit();
        this.prefsEditor = edit;
        edit.apply();
        instance = this;
        this.typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/font_normal.ttf");
        new EffectSettings(this.prefs);
    }
}
