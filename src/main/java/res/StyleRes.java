/*
 * Holds the app's style ids as constants copied from the generated R class, so dialog code can
 * name a theme or animation through this class.
 */
package res;

import com.dorlario.puzzles2048.R;

/**
 * Styles and dialog themes of the app, under the names the code uses; several names may point at one resource.
 */
public final class StyleRes {
    public static final int DialogAnimation = R.style.DialogAnimation;
    public static final int ScaleDialog = R.style.ScaleDialog;
    public static final int bestScoreDialogTheme = R.style.bestScoreDialogTheme;
    /**
     * Same id as DialogAnimation under a second spelling.
     */
    public static final int dialogAnimation = R.style.DialogAnimation;
    public static final int dialogTheme = R.style.dialogTheme;
    public static final int freeDiamondsDialogTheme = R.style.freeDiamondsDialogTheme;
}
