/*
 * Shared helpers for a game: short forms for large counts, a confirm dialog, a network check, a
 * size picked from the screen ratio, and an expiry time kept as text. getInstance lazily creates
 * one shared AppHelper, while getAdsManager keeps its single instance in GamePreference instead.
 * formatCount sends counts of ten million or more through the long unit constants and, when the
 * scaled value is not whole, through formatScaled. getExpiryTime and getTimerRemaining share
 * DATE_PATTERN, so a time written in that pattern parses back to whole seconds.
 */
package app.effects;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.AdsManager;

import effects.ConfirmCallback;

import theme.ThemeRes;

import res.AnimRes;
import res.IconRes;
import res.StringRes;

import utility.GamePreference;

public class AppHelper {
    /**
     * Set by getInstance on first use; one AppHelper then serves every caller.
     */
    private static AppHelper sInstance;
    public static boolean sInitialized = false;
    public int value;
    public int notchOffset;

    /**
     * Shared by getExpiryTime and getTimerRemaining, so times go to text and back in one format,
     * with seconds as the finest unit.
     */
    private final String DATE_PATTERN = "dd/MM/yyyy HH:mm:ss";

    /**
     * Select the branch formatScaled takes; formatCount pairs each one with its suffix letter.
     */
    private final int UNIT_THOUSANDS = 0;
    private final int UNIT_MILLIONS = 1;
    private final int UNIT_BILLIONS = 2;
    private final int UNIT_TRILLIONS = 3;

    /**
     * Kept as long because TRILLION, 10^12, does not fit in an int.
     */
    private final long KILO = 1000L;
    private final long MILLION = KILO * KILO;
    private final long BILLION = KILO * MILLION;
    private final long TRILLION = KILO * BILLION;
    /**
     * Below this bound formatCount prints every digit instead of a suffixed short form.
     */
    private final long TEN_MILLION = 10_000_000L;

    /**
     * Digits with US comma grouping, e.g. 1234567 gives "1,234,567"; zero returns "0" directly.
     */
    private String formatPlain(long count) {
        if (count == 0) return "0";
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
        return nf.format(count);
    }

    // Whole part in the given unit, followed by the leading digits of the remainder.
    private String formatScaled(double count, int unit) {
        int whole = 0;
        double decimal = 0;

        if (unit == UNIT_THOUSANDS) {
            whole = (int) (count / KILO);
            // The divisor depends on size: at 100,000 and above it is 1000/1000 = 1, so the whole
            // remainder is kept (123,456 gives "123.456"); below that it is 1000/100f = 10, so
            // 54,321 gives 54 and 321/10 = 32.1, printed "54.32".
            decimal = (count % KILO) / (KILO / ((count >= 100 * KILO) ? KILO : 100f));
        } else if (unit == UNIT_MILLIONS) {
            whole = (int) (count / MILLION);
            // Dividing the remainder by a hundredth of the unit yields its first two digits:
            // 12,345,678 leaves 345,678, and 345,678/10,000 = 34.57, so the result is "12.34".
            decimal = (count % MILLION) / (KILO * 10.0);
        } else if (unit == UNIT_BILLIONS) {
            whole = (int) (count / BILLION);
            decimal = (count % BILLION) / (MILLION * 10.0);
        } else if (unit == UNIT_TRILLIONS) {
            whole = (int) (count / TRILLION);
            decimal = (count % TRILLION) / (BILLION * 10.0);
        }

        // The cast truncates and %02d pads: 12,050,000 leaves 50,000, 50,000/10,000 = 5, printed
        // "12.05" rather than "12.5".
        return whole + "." + String.format(Locale.US, "%02d", (int) decimal);
    }

    /**
     * The first call builds the AdsManager and stores it in GamePreference.adsManager. Later
     * calls return that instance and ignore their arguments.
     */
    public static AdsManager getAdsManager(Activity activity, Context context) {
        if (GamePreference.adsManager == null) {
            GamePreference.adsManager = new AdsManager(activity, context, null);
        }
        return GamePreference.adsManager;
    }

    /**
     * Creates the shared instance on the first call and returns that same one on every later call.
     */
    public static AppHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AppHelper();
        }
        return sInstance;
    }

    /**
     * Casting before dividing keeps the fraction: a game 1080 wide and 1920 high gives 1.777…, not
     * 1.
     */
    private float getScreenRatio() {
        return (float) GamePreference.getInstance().getGameHeight() / GamePreference.getInstance().getGameWidth();
    }

    /**
     * Returns true at the first network from getAllNetworkInfo in the CONNECTED state; a missing
     * service, a null array or any thrown exception leaves the result false.
     */
    public boolean isNetworkConnected(Context context) {
        boolean isOnline = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo[] info = cm.getAllNetworkInfo();
                if (info != null) {
                    for (NetworkInfo networkInfo : info) {
                        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                            isOnline = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isOnline;
    }

    /**
     * The subtitle becomes the message and the title the heading. The dialog cannot be cancelled,
     * so only its two buttons close it; both play soundId1, and only the positive one calls the
     * callback, before dismissing.
     */
    public void showConfirmDialog(final Activity activity, String dialogSubTitle, String dialogTitle, final ConfirmCallback callback) {
        Dialog alertDialog = new AlertDialog.Builder(
                new ContextThemeWrapper(activity, ThemeRes.DIALOG_THEME)).setTitle(dialogTitle).setCancelable(false).setMessage(dialogSubTitle).setIcon(IconRes.ICON)
                .setPositiveButton(activity.getResources().getString(StringRes.POSITIVE), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SoundManager.getInstance(activity).play(SoundManager.soundId1);
                        if (callback != null) {
                            callback.onConfirm();
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton(activity.getResources().getString(StringRes.NEGATIVE), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SoundManager.getInstance(activity).play(SoundManager.soundId1);
                        dialog.dismiss();
                    }
                }).create();

        // A finishing activity gets no dialog.
        if (!activity.isFinishing()) {
            if (!alertDialog.isShowing()) {
                // The window stays non-focusable while it appears so the activity's system-UI
                // visibility flags can be copied onto the dialog's decor view before the dialog
                // takes focus; clearing the flag afterwards lets the buttons take input. These
                // three steps must keep this order.
                alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                alertDialog.show();
                alertDialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                activity.overridePendingTransition(AnimRes.ENTER_ANIM, AnimRes.EXIT_ANIM);
            }
        }
    }

    /**
     * Counts under ten million, negatives included, are printed in full with the grouping pattern
     * and the default locale's symbols. Larger ones get a suffix: 20,000,000 scales to the whole
     * value 20.0 and returns "20.0M", while 12,345,678 scales to 12.345678, is not whole, and goes
     * to formatScaled for "12.34M".
     */
    public String formatCount(long count) {
        if (count < TEN_MILLION) {
            double numberDouble = Double.parseDouble(String.valueOf(count));
            DecimalFormat formatter = new DecimalFormat("#,##,##,##,###");
            return formatter.format(numberDouble);
        }

        double scaled;
        String suffix;
        int unit;

        // Tiers are tested from the largest down, so a count takes the biggest unit it reaches:
        // 1,500,000,000,000 scales to 1.5 and, not being whole, becomes "1.50T".
        try {
            if (count >= TRILLION) {
                scaled = count / (double) TRILLION;
                suffix = "T";
                unit = UNIT_TRILLIONS;
            } else if (count >= BILLION) {
                scaled = count / (double) BILLION;
                suffix = "B";
                unit = UNIT_BILLIONS;
            } else if (count >= MILLION) {
                scaled = count / (double) MILLION;
                suffix = "M";
                unit = UNIT_MILLIONS;
            } else if (count >= KILO) {
                scaled = count / (double) KILO;
                suffix = "K";
                unit = UNIT_THOUSANDS;
            } else {
                return formatPlain(count);
            }

            // True only when scaled is whole, since only then is scaled*10 a multiple of 10; 12.5
            // gives 125 % 10 = 5, so it goes to formatScaled.
            boolean isRound = (scaled * 10) % 10 == 0;
            return (isRound ? Double.valueOf(scaled * 10 / 10.0) : formatScaled(count, unit)) + "" + suffix;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return formatPlain(count);
    }

    /**
     * Returns the moment thirty minutes from now, formatted with DATE_PATTERN, the format
     * getTimerRemaining parses.
     */
    public String getExpiryTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(Calendar.getInstance().getTime());
        calendar.add(Calendar.MINUTE, 30);
        return new SimpleDateFormat(DATE_PATTERN, Locale.ENGLISH).format(calendar.getTime());
    }

    // Picks a size from the screen's height/width ratio.
    public int getDesignWidth() {
        // Bands step down by 21, from 231 for landscape (ratio under 1) to 42 at 1.89 and above,
        // so results run from 635 down to 446. At a shared edge such as exactly 1.12 the earlier
        // branch wins, giving 210. A 1920 by 1080 game gives 1.777…, band 63, result 467.
        int level = 0;
        float ratio = getScreenRatio();
        if (ratio < 1.0f) {
            level = 231;
        } else {
            if (ratio >= 1.0f && ratio <= 1.12) {
                level = 210;
            } else if (ratio >= 1.12 && ratio <= 1.23) {
                level = 189;
            } else if (ratio >= 1.23 && ratio <= 1.34) {
                level = 168;
            } else if (ratio >= 1.34 && ratio <= 1.45) {
                level = 147;
            } else if (ratio >= 1.45 && ratio <= 1.56) {
                level = 126;
            } else if (ratio >= 1.56 && ratio <= 1.67) {
                level = 105;
            } else if (ratio >= 1.67 && ratio <= 1.77) {
                level = 84;
            } else if (ratio >= 1.77 && ratio <= 1.89) {
                level = 63;
            } else if (ratio >= 1.89) {
                level = 42;
            }
        }

        return 404 + level;
    }

    /**
     * Milliseconds from now until the time stored under "FDTimer"; negative once that time has
     * passed, and 0 when nothing is stored or the text fails to parse.
     */
    public long getTimerRemaining() {
        String adTime = GamePreference.getInstance().getString("FDTimer");
        if (!adTime.isEmpty() && !adTime.equals("")) {
            Date currentDate;
            Date adDateTime;

            try {
                DateFormat dateFormat = new SimpleDateFormat(DATE_PATTERN, Locale.ENGLISH);
                // Formatting now and parsing it back drops the milliseconds, so both dates carry
                // whole seconds and their difference matches the stored precision.
                String strDate = dateFormat.format(Calendar.getInstance().getTime());
                dateFormat = new SimpleDateFormat(DATE_PATTERN, Locale.ENGLISH);
                currentDate = dateFormat.parse(strDate);
                adDateTime = dateFormat.parse(adTime);
            } catch (ParseException e) {
                e.printStackTrace();
                return 0;
            }

            return adDateTime.getTime() - currentDate.getTime();
        }

        return 0;
    }
}
