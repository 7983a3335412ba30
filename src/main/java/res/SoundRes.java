/*
 * Maps eleven numbered raw sound resources to constants, each number pointing at the raw file of
 * the same number. The fields are sorted as text, so SOUND_10 and SOUND_11 sit between SOUND_1 and
 * SOUND_2.
 */
package res;

import com.dorlario.puzzles2048.R;

/**
 * Sound samples in res/raw of the app, under the names the code uses; several names may point at one resource.
 */
public final class SoundRes {
    public static final int SOUND_1 = R.raw.sound_1;
    public static final int SOUND_10 = R.raw.sound_10;
    public static final int SOUND_11 = R.raw.sound_11;
    public static final int SOUND_2 = R.raw.sound_2;
    public static final int SOUND_3 = R.raw.sound_3;
    public static final int SOUND_4 = R.raw.sound_4;
    public static final int SOUND_5 = R.raw.sound_5;
    public static final int SOUND_6 = R.raw.sound_6;
    public static final int SOUND_7 = R.raw.sound_7;
    public static final int SOUND_8 = R.raw.sound_8;
    public static final int SOUND_9 = R.raw.sound_9;
}
