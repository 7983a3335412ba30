/*
 * Shows a modal popup with a title image, an optional description, and either Yes/No buttons, an
 * OK button, or both. The constructor inflates the layout, sizes every view from design pixels,
 * and hides the optional views. It then shows the dialog at once, unless the activity is
 * finishing. Callers chain the setters on the new instance, and each setter reveals the views it
 * fills in. All buttons share one debounce timestamp, play a click sound, run the callback if
 * there is one, and then dismiss.
 */
package dialogs;

import app.effects.AnimationCallback;
import app.effects.AppHelper;
import app.effects.SoundManager;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import res.IdRes;
import res.LayoutRes;
import res.StyleRes;

import utility.GamePreference;

import com.dorlario.puzzles2048.BaseActivity;

public class MessageDialog extends Dialog {
    private final Activity activity;
    private final Typeface typeface;
    /**
     * Shared by every button listener, so an accepted tap on any button blocks taps on all of them
     * until the interval has passed; it only changes when a click is accepted.
     */
    private long lastClickTime = 0;

    public MessageDialog(Activity activity) {
        super(activity, StyleRes.ScaleDialog);
        this.activity = activity;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.dialog_message);
        // Back presses and outside touches cannot close the dialog, so only the button handlers
        // call dismiss.
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = StyleRes.DialogAnimation;

        // The popup sound plays during construction, even when the guard below then skips show().
        SoundManager.getInstance(activity).play(SoundManager.popupSound);
        typeface = GamePreference.getInstance().typeface;

        // Sizing comes before hiding so that views revealed later by the setters already have
        // their scaled sizes.
        layoutViews();
        hideOptionalViews();

        // Showing a dialog for a finishing activity is skipped, and the instance is then never
        // shown by this constructor.
        if (!activity.isFinishing() && !isShowing()) {
            // The window shows while not focusable, and the activity's system UI visibility is
            // copied onto it. The flag is cleared afterwards so the dialog can take input focus.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            show();
            getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            View decorView = MessageDialog.this.getWindow().getDecorView();

            decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
                // Reapplies the activity's flags whenever the reported visibility drops
                // SYSTEM_UI_FLAG_FULLSCREEN.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                }
            });
            //Clear the not focusable flag from the window
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    private AppHelper getDesignConfig() {
        return AppHelper.getInstance();
    }

    private SoundManager getSoundPlayer() {
        return SoundManager.getInstance(activity);
    }

    /**
     * Nothing in this class makes btnClose visible again, so it stays hidden in every
     * configuration.
     */
    private void hideOptionalViews() {
        findViewById(IdRes.btnClose).setVisibility(View.GONE);
        findViewById(IdRes.btnPopupOkay).setVisibility(View.GONE);

        findViewById(IdRes.btnPopupYes).setVisibility(View.GONE);
        findViewById(IdRes.btnPopupNo).setVisibility(View.GONE);
        findViewById(IdRes.txtDescription).setVisibility(View.GONE);
    }

    /**
     * Widths are scaled from design pixels and heights follow from the scaled width to keep each
     * view's ratio. With game width 1080 and design width 1280, the main layout is 1080*388/1280 =
     * 327 wide and 384*327/388 = 323 tall.
     */
    private void layoutViews() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) findViewById(IdRes.mainLayout).getLayoutParams();
        layoutParams.width = scale(388);
        layoutParams.height = 384 * layoutParams.width / 388;

        layoutParams = (ConstraintLayout.LayoutParams) findViewById(IdRes.imgTitle).getLayoutParams();
        layoutParams.width = scale(150);
        layoutParams.height = 31 * layoutParams.width / 150;

        layoutParams = (ConstraintLayout.LayoutParams) findViewById(IdRes.btnClose).getLayoutParams();
        layoutParams.width = scale(64);
        layoutParams.height = 66 * layoutParams.width / 64;

        layoutParams = (ConstraintLayout.LayoutParams) findViewById(IdRes.btnPopupYes).getLayoutParams();
        // The Yes and No buttons are square, both sides scale(88).
        layoutParams.width = layoutParams.height = scale(88);

        layoutParams = (ConstraintLayout.LayoutParams) findViewById(IdRes.btnPopupNo).getLayoutParams();
        layoutParams.width = layoutParams.height = scale(88);

        TextView txtInfo = (TextView) findViewById(IdRes.txtDescription);
        layoutParams = (ConstraintLayout.LayoutParams) txtInfo.getLayoutParams();
        layoutParams.width = scale(303);
        layoutParams.height = 149 * layoutParams.width / 303;
        // scale returns pixels, so the size is given in COMPLEX_UNIT_PX to avoid a second density
        // conversion.
        txtInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(25));
        txtInfo.setTypeface(typeface);
        txtInfo.setPadding(scale(5), scale(5), scale(5), scale(5));

        TextView btn = (TextView) findViewById(IdRes.btnPopupOkay);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(30));
        btn.setTypeface(typeface);
        layoutParams = (ConstraintLayout.LayoutParams) btn.getLayoutParams();
        layoutParams.width = scale(225);
        layoutParams.height = 66 * layoutParams.width / 225;
    }

    /**
     * Integer math truncates once at the end. For example, scale(25) with 1080 and 1280 gives
     * 27000/1280 = 21.
     */
    public int scale(int value) {
        return GamePreference.getInstance().getGameWidth() * value / getDesignConfig().getDesignWidth();
    }

    public MessageDialog setMessageRes(int messageRes) {
        return setMessage(activity.getResources().getString(messageRes));
    }

    /**
     * The String argument resolves to String.valueOf(Object), so a null message shows the text
     * "null".
     */
    public MessageDialog setMessage(String message) {
        findViewById(IdRes.txtDescription).setVisibility(View.VISIBLE);
        ((TextView) findViewById(IdRes.txtDescription)).setText(String.valueOf(message));
        return this;
    }

    /**
     * Yes calls onEnd and No calls onStart. Either callback runs before dismiss, and a null
     * callback only dismisses.
     */
    public MessageDialog setButtons(final AnimationCallback callback) {
        // Yes/No and OK are revealed independently, so calling both setters shows all three
        // buttons.
        findViewById(IdRes.btnPopupNo).setVisibility(View.VISIBLE);
        findViewById(IdRes.btnPopupYes).setVisibility(View.VISIBLE);

        findViewById(IdRes.btnPopupNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that come sooner than clickIntervalMs after the last accepted click are
                // ignored. For example, with an interval of 500, a last click at 10000 and a new
                // one at 10300, 300 < 500 returns. The cast needs the activity to be a
                // BaseActivity.
                if ((android.os.SystemClock.elapsedRealtime() - lastClickTime) < ((BaseActivity) activity).clickIntervalMs)
                    return;
                lastClickTime = android.os.SystemClock.elapsedRealtime();
                getSoundPlayer().play(SoundManager.clickSound);
                if (callback != null) {
                    // The callback runs before dismiss, while the dialog is still showing.
                    callback.onStart();
                }
                dismiss();
            }
        });

        findViewById(IdRes.btnPopupYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((android.os.SystemClock.elapsedRealtime() - lastClickTime) < ((BaseActivity) activity).clickIntervalMs)
                    return;
                lastClickTime = android.os.SystemClock.elapsedRealtime();
                getSoundPlayer().play(SoundManager.clickSound);
                if (callback != null) {
                    callback.onEnd();
                }
                dismiss();
            }
        });

        return this;
    }

    /**
     * OK calls onEnd, like Yes. The label is padded with one space on each side.
     */
    public MessageDialog setOkButton(String message, final AnimationCallback callback) {
        findViewById(IdRes.btnPopupOkay).setVisibility(View.VISIBLE);
        ((TextView) findViewById(IdRes.btnPopupOkay)).setText(" " + String.valueOf(message) + " ");

        findViewById(IdRes.btnPopupOkay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((android.os.SystemClock.elapsedRealtime() - lastClickTime) < ((BaseActivity) activity).clickIntervalMs) {
                    return;
                }
                lastClickTime = android.os.SystemClock.elapsedRealtime();
                getSoundPlayer().play(SoundManager.clickSound);
                if (callback != null) {
                    callback.onEnd();
                }
                dismiss();
            }
        });

        return this;
    }

    /**
     * Only the drawable changes; the view keeps the size that layoutViews gave it.
     */
    public MessageDialog setImage(int imageRes) {
        ((ImageView) findViewById(IdRes.imgTitle)).setImageResource(imageRes);
        return this;
    }
}
