/*
 * Building one stores prefs in a static field shared by all code; the newest instance wins.
 */
package app.effects;

import android.content.SharedPreferences;

/**
 * Keeps the app's preferences for the effect helpers; GamePreference builds it once in onCreate.
 */
public class EffectSettings {
    public static SharedPreferences prefs;

    public EffectSettings(SharedPreferences prefs) {
        EffectSettings.prefs = prefs;
    }
}
