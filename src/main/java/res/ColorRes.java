/*
 * Re-exports five colour ids as constants; unlike the aliased fields in the other resource
 * classes, each name here maps to its own resource.
 */
package res;

import com.dorlario.puzzles2048.R;

/**
 * Colours of the app, under the names the code uses; several names may point at one resource.
 */
public final class ColorRes {
    public static final int colorTransBlack = R.color.colorTransBlack;
    public static final int colorWhite = R.color.colorWhite;
    public static final int diamondText = R.color.diamondText;
    public static final int outlineColor = R.color.outlineColor;
    public static final int overlay = R.color.overlay;
}
