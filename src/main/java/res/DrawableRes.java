/*
 * Maps drawable ids to the constant names the code reads. Most fields keep the resource file name
 * as it stands or turn it into camel case. Every value is an id and not a loaded drawable, so
 * callers still resolve it through resources or views.
 */
package res;

import com.dorlario.puzzles2048.R;

/**
 * Drawables of the app, under the names the code uses; several names may point at one resource.
 */
public final class DrawableRes {
    /**
     * COIN and coin below hold the same id, so they compare equal; pointing one at another
     * resource without the other would split them.
     */
    public static final int COIN = R.drawable.coin;
    public static final int background_button_grey = R.drawable.background_button_grey;
    public static final int background_button_white = R.drawable.background_button_white;
    public static final int blankDice = R.drawable.blank_dice;
    public static final int burstImage = R.drawable.burst_image;
    public static final int cancelledImage = R.drawable.cancelled_image;
    public static final int claimButtonBg = R.drawable.claim_button_bg;
    public static final int closeIconGame = R.drawable.close_icon_game;
    public static final int closeIconHome = R.drawable.close_icon_home;
    public static final int coin = R.drawable.coin;
    /**
     * Panel field names mirror the resource names exactly as written, so renaming a drawable file
     * means updating the matching field here, or the class fails to compile.
     */
    public static final int deslect_panel_bomb = R.drawable.deslect_panel_bomb;
    public static final int deslect_panel_horizontal = R.drawable.deslect_panel_horizontal;
    public static final int deslect_panel_nplus = R.drawable.deslect_panel_nplus;
    public static final int deslect_panel_rocket = R.drawable.deslect_panel_rocket;
    public static final int deslect_panel_vertical = R.drawable.deslect_panel_vertical;
    public static final int deslect_planel_hammer = R.drawable.deslect_planel_hammer;
    public static final int diamondIcon = R.drawable.diamond_icon;
    public static final int diamondsBoxBg = R.drawable.diamonds_box_bg;
    public static final int exitIcon = R.drawable.exit_icon;
    public static final int ic_notification = R.drawable.ic_notification;
    public static final int ico_hand = R.drawable.ico_hand;
    public static final int packCardBg = R.drawable.pack_card_bg;
    public static final int successImage = R.drawable.success_image;
    public static final int watchAdIcon = R.drawable.watch_ad_icon;
}
