/*
 * Loads eleven sound resources into one SoundPool on the first getInstance call and publishes
 * their sample IDs through static fields, some under several alias names. Callers pass those IDs
 * to play, which checks the "Sound" preference each time before playing.
 */
package app.effects;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.Log;

import res.SoundRes;

import utility.GamePreference;

public class SoundManager {
    private static SoundManager sInstance;
    /**
     * One pool holds every loaded sample; play draws from it.
     */
    private final SoundPool soundPool;
    /**
     * Static, so they stay 0 until the first getInstance call runs the constructor.
     */
    public static int
            soundId1, soundId2,
            soundId3, soundId4,
            soundId5, soundId6,
            soundId7, soundId8,
            soundId9, soundId10,
            soundId11;
    /**
     * Aliases for the loaded samples, assigned at the end of the constructor.
     */
    public static int buttonClick, clickSound, soundClick, popupSound, soundPopup, merge, soundBestScore;
    private String TAG = "__GameSound__";

    private SoundManager(Context context) {

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        soundPool = new SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .setMaxStreams(10)
                .build();

        // load returns the sample ID at once while decoding continues in the background; a play
        // request before it finishes produces no sound.
        soundId1 = soundPool.load(context, SoundRes.SOUND_1, 1);
        soundId2 = soundPool.load(context, SoundRes.SOUND_2, 1);
        soundId3 = soundPool.load(context, SoundRes.SOUND_3, 1);
        soundId4 = soundPool.load(context, SoundRes.SOUND_4, 1);
        soundId5 = soundPool.load(context, SoundRes.SOUND_5, 1);
        soundId6 = soundPool.load(context, SoundRes.SOUND_6, 1);
        soundId7 = soundPool.load(context, SoundRes.SOUND_7, 1);
        soundId8 = soundPool.load(context, SoundRes.SOUND_8, 1);
        soundId9 = soundPool.load(context, SoundRes.SOUND_9, 1);
        soundId11 = soundPool.load(context, SoundRes.SOUND_11, 1);
        soundId10 = soundPool.load(context, SoundRes.SOUND_10, 1);
        buttonClick = clickSound = soundClick = soundId1;
        popupSound = soundPopup = soundId5;
        merge = soundId6;
        soundBestScore = soundId7;
    }

    /**
     * Only the first caller's context is used to load the sounds.
     */
    public static SoundManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SoundManager(context);
        }
        return sInstance;
    }

    /**
     * Plays at full left and right volume, priority 1, no loop, normal rate; when the "Sound"
     * preference is off nothing plays, and exceptions are logged and swallowed.
     */
    public void play(int soundId) {
        try {
            if (GamePreference.getInstance().getBoolean("Sound")) {
                soundPool.play(soundId, 1, 1, 1, 0, 1f);
            }
        } catch (Exception e) {
            Log.d(TAG, "sound: ");
            e.printStackTrace();
        }
    }
}
