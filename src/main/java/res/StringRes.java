/*
 * Maps string ids to constants named exactly after their resource keys, with upper-case names
 * sorted first. The values are ids and not text, so callers still look up the localized string
 * through resources, and any format arguments are supplied at that point.
 */
package res;

import com.dorlario.puzzles2048.R;

/**
 * Strings of the app, under the names the code uses; several names may point at one resource.
 */
public final class StringRes {
    public static final int NEGATIVE = R.string.NEGATIVE;
    public static final int NoBrowserFound = R.string.NoBrowserFound;
    public static final int NoEmailService = R.string.NoEmailService;
    public static final int POSITIVE = R.string.POSITIVE;
    public static final int adCooldown = R.string.adCooldown;
    public static final int alreadyPurchased = R.string.alreadyPurchased;
    /**
     * Because channel_id is a string resource, a translation of it would give the notification
     * channel a different id in each locale.
     */
    public static final int channel_id = R.string.channel_id;
    public static final int leaderboardId = R.string.leaderboardId;
    public static final int noInternet = R.string.noInternet;
    public static final int noInternetMessage = R.string.noInternetMessage;
    public static final int noNetwork = R.string.noNetwork;
    public static final int notEnoughDiamonds = R.string.notEnoughDiamonds;
    public static final int notification_title = R.string.notification_title;
    public static final int productUnavailable = R.string.productUnavailable;
    public static final int purchaseCancelled = R.string.purchaseCancelled;
    public static final int rateMessage = R.string.rateMessage;
    public static final int reviveConfirmMessage = R.string.reviveConfirmMessage;
    public static final int reviveConfirmTitle = R.string.reviveConfirmTitle;
    public static final int shareText = R.string.shareText;
    public static final int tutorial_end_text = R.string.tutorial_end_text;
    /**
     * The four tutorial steps are separate ids rather than an array, so adding a step needs both a
     * new resource and a new constant here.
     */
    public static final int tutorial_step_1 = R.string.tutorial_step_1;
    public static final int tutorial_step_2 = R.string.tutorial_step_2;
    public static final int tutorial_step_3 = R.string.tutorial_step_3;
    public static final int tutorial_step_4 = R.string.tutorial_step_4;
}
