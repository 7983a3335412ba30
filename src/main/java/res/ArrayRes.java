/*
 * Exposes the notification text array id as a constant for the rest of the app.
 */
package res;

import com.dorlario.puzzles2048.R;

/**
 * String arrays of the app, under the names the code uses; several names may point at one resource.
 */
public final class ArrayRes {
    public static final int notification_texts = R.array.notification_texts;
}
