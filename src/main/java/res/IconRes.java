/*
 * Exposes the app icon drawable twice, as ICON and appIcon, both holding the same id.
 */
package res;

import com.dorlario.puzzles2048.R;

/**
 * The app icon of the app, under the names the code uses; several names may point at one resource.
 */
public final class IconRes {
    public static final int ICON = R.drawable.app_icon;
    public static final int appIcon = R.drawable.app_icon;
}
