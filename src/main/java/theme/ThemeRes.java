/*
 * Gives the dialog theme's style id under a constant name; StyleRes.dialogTheme holds the same id.
 */
package theme;

import com.dorlario.puzzles2048.R;

/**
 * Themes of the app, under the names the code uses; several names may point at one resource.
 */
public final class ThemeRes {
    public static final int DIALOG_THEME = R.style.dialogTheme;
}
