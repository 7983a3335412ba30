/*
 * Maps layout ids to the constant names the code inflates or sets as content. Unlike most of the
 * other resource classes, every name here points at a distinct layout.
 */
package res;

import com.dorlario.puzzles2048.R;

/**
 * Layouts of the app, under the names the code uses; several names may point at one resource.
 */
public final class LayoutRes {
    /**
     * Upper-case and camel-case names sit side by side; each constant tracks its R.layout entry,
     * so removing a layout file breaks compilation here until the constant goes too.
     */
    public static final int SPLASH = R.layout.splash;
    public static final int THEME_STORE = R.layout.theme_store;
    public static final int dialog_message = R.layout.dialog_message;
    public static final int dialog_settings = R.layout.dialog_settings;
    public static final int homeScreen = R.layout.home_screen;
    public static final int packCardLayout = R.layout.pack_card_layout;
    public static final int packRowLayout = R.layout.pack_row_layout;
    public static final int popupBestScore = R.layout.popup_best_score;
    public static final int popupFreeDiamonds = R.layout.popup_free_diamonds;
    public static final int productItemLayout = R.layout.product_item_layout;
    public static final int productLayout = R.layout.product_layout;
    public static final int sectionLayout = R.layout.section_layout;
    public static final int storeLayout = R.layout.store_layout;
}
