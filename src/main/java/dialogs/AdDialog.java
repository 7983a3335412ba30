/*
 * Builds and at once shows a dialog that cannot be cancelled and offers diamonds for a rewarded
 * ad. It wires a watch button to the ads manager and a close button to dismissal. Both buttons
 * share one tap filter that keeps the time of the last accepted tap. Every way out ends in close,
 * which dismisses the dialog and then notifies the optional callback.
 */
package dialogs;

import app.AdCallback;
import app.effects.AnimationCallback;
import app.effects.AppHelper;
import app.effects.SoundManager;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorlario.puzzles2048.BaseActivity;
import com.dorlario.puzzles2048.R;

import res.IdRes;
import res.StyleRes;

import utility.GamePreference;

/**
 * Offers free diamonds for a rewarded ad. The reward credits them and starts the 30-minute
 * "FDTimer"; callback.onEnd() runs once the dialog closes, with or without a reward.
 */
public class AdDialog extends Dialog {
    /**
     * One constant feeds both the message text and the credited amount, so what the dialog
     * promises always matches what is added.
     */
    private static final int REWARD_DIAMONDS = 50;
    private final Activity activity;
    private final AnimationCallback callback;
    /**
     * Starts at zero, so the first tap is accepted whenever the time since boot already exceeds
     * the click interval.
     */
    private long lastClickTime = 0;

    public AdDialog(Activity activity, AnimationCallback callback) {
        super(activity, StyleRes.ScaleDialog);
        this.activity = activity;
        this.callback = callback;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ad);
        // With cancelling off, back presses and outside taps do nothing, so close is the only exit
        // and onEnd cannot be skipped.
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = StyleRes.DialogAnimation;
        SoundManager.getInstance(activity).play(SoundManager.popupSound);

        TextView message = (TextView) findViewById(IdRes.txtDescription);
        message.setTypeface(GamePreference.getInstance().typeface);
        // REWARD_DIAMONDS is passed as the format argument of the string resource, so the text
        // shows the number 50.
        message.setText(activity.getResources().getString(R.string.adDialogMessage, REWARD_DIAMONDS));

        findViewById(IdRes.btnPopupOkay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!acceptClick()) {
                    return;
                }
                // An ad that is not watched to the end gives nothing and leaves the dialog open.
                AppHelper.getAdsManager(activity, activity.getApplicationContext()).showRewardedAd(new AdCallback() {
                    @Override
                    public void onRewarded() {
                        super.onRewarded();
                        // The stored "Diam" count grows by 50; for example, 120 becomes 170.
                        GamePreference.getInstance().addLong("Diam", REWARD_DIAMONDS);
                        // The balance and timer are written before close, so whatever onEnd
                        // triggers already reads the new values.
                        GamePreference.getInstance().putString("FDTimer", AppHelper.getInstance().getExpiryTime());
                        close();
                    }
                });
            }
        });

        findViewById(IdRes.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (acceptClick()) {
                    close();
                }
            }
        });

        // Shown like the message dialog: unfocusable while the activity's system UI flags are
        // copied, so the hidden bars stay hidden.
        if (!activity.isFinishing() && !isShowing()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
            getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Taps closer together than the activity's clickIntervalMs are ignored; an accepted one clicks.
     */
    private boolean acceptClick() {
        // Example: with an interval of 500 ms, a last accepted tap at 10,000 and a new tap at
        // 10,300, the gap of 300 is under 500, so the tap is ignored and lastClickTime stays at
        // 10,000.
        if (SystemClock.elapsedRealtime() - lastClickTime < ((BaseActivity) activity).clickIntervalMs) {
            return false;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        SoundManager.getInstance(activity).play(SoundManager.clickSound);
        return true;
    }

    private void close() {
        // The dialog is dismissed before the callback runs, so the callback never sees it still on
        // screen.
        dismiss();
        // The callback may be null, in which case the dialog only dismisses itself.
        if (callback != null) {
            callback.onEnd();
        }
    }
}
