/*
 * Shows a modal settings popup with two checkboxes, for sound and notifications, and four buttons:
 * rate, feedback email, privacy page and close. Construction mirrors the message dialog: inflate,
 * scale views from design pixels, bind listeners, then show unless the activity is finishing.
 * Checkbox states are read from and written straight back to the application object, cast to
 * GamePreference, under the keys "Sound" and "Notify". The four buttons route through one
 * debounced onClick that plays a click sound and dispatches on the view id.
 */
package dialogs;

import app.effects.AppHelper;
import app.effects.SoundManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.StyleRes;

import utility.GamePreference;

import com.dorlario.puzzles2048.BaseActivity;

/**
 * Serves as the click listener for all four buttons, so the debounce and the click sound live in
 * one place.
 */
public class SettingsDialog extends Dialog implements View.OnClickListener {
    private final Activity activity;
    private final Typeface typeface;
    private long lastClickTime = 0;

    public SettingsDialog(Activity activity) {
        super(activity, StyleRes.ScaleDialog);
        this.activity = activity;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.dialog_settings);
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = StyleRes.DialogAnimation;

        // The popup sound plays during construction, even if the dialog is then not shown.
        SoundManager.getInstance(activity).play(SoundManager.popupSound);

        typeface = GamePreference.getInstance().typeface;

        layoutViews();
        bindButtons();

        if (!activity.isFinishing() && !isShowing()) {
            // The dialog shows while not focusable and takes the activity's system UI flags. The
            // flag is cleared afterwards so the dialog can take input focus.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            show();
            getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            View decorView = SettingsDialog.this.getWindow().getDecorView();

            decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
                // Whenever the reported visibility drops SYSTEM_UI_FLAG_FULLSCREEN, the activity's
                // current flags are copied back onto the dialog.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                }
            });
            //Clear the not focusable flag from the window
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * The mailto URI has an empty cc and body and a URI-encoded subject. ACTION_SENDTO with a
     * mailto scheme is handled only by email apps. When none is installed, a short toast reports
     * it instead of crashing.
     */
    private void sendFeedbackEmail() {
        String url = "mailto:support@developer.example" + "?cc=" + "" + "&subject=" + Uri.encode("Shoot The Dice! For Android v - 1.5") + "&body=" + "";
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse(url));
        try {
            activity.startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, activity.getResources().getString(StringRes.NoEmailService), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When no app can view the web page, a toast is shown instead of letting
     * ActivityNotFoundException propagate.
     */
    private void openPrivacyPolicy() {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://publisher.example/privacypolicy.html")));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, activity.getResources().getString(StringRes.NoBrowserFound), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * "Rated" is stored before anything launches, so it is recorded even when neither store link
     * opens. The store app scheme is tried first, then the web store page. If both fail, the
     * method returns silently without a toast.
     */
    private void rateApp() {
        getPrefs().putBoolean("Rated", true);

        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
            } catch (ActivityNotFoundException anfe2) {
            }
        }
    }

    /**
     * Needs the Application to be a GamePreference subclass; otherwise the cast throws
     * ClassCastException.
     */
    private GamePreference getPrefs() {
        return ((GamePreference) activity.getApplication());
    }

    /**
     * Checked states are set before the change listeners are attached, so loading the saved values
     * neither plays a sound nor rewrites the preferences.
     */
    private void bindButtons() {
        findViewById(IdRes.btnFacebook).setOnClickListener(this);
        findViewById(IdRes.btnEmail).setOnClickListener(this);
        findViewById(IdRes.btnPrivacy).setOnClickListener(this);
        findViewById(IdRes.btnClose).setOnClickListener(this);

        ((CheckBox) findViewById(IdRes.checkSound)).setChecked(getPrefs().getBoolean("Sound"));
        ((CheckBox) findViewById(IdRes.checkNotify)).setChecked(getPrefs().getBoolean("Notify"));

        ((CheckBox) findViewById(IdRes.checkSound)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggling a checkbox is not debounced; each change plays a sound and writes the
                // new value at once.
                SoundManager.getInstance(activity).play(SoundManager.clickSound);
                getPrefs().putBoolean("Sound", isChecked);
            }
        });

        ((CheckBox) findViewById(IdRes.checkNotify)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SoundManager.getInstance(activity).play(SoundManager.clickSound);
                getPrefs().putBoolean("Notify", isChecked);
            }
        });
    }

    /**
     * Every width is scaled from design pixels and every height is derived from that width, so
     * each view keeps its design ratio.
     */
    private void layoutViews() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) findViewById(IdRes.mainLayout).getLayoutParams();
        layoutParams.width = scale(404);
        // Height follows the scaled width to keep the 404:454 ratio. With game width 1080 and
        // design width 1280, width is 340 and height is 454*340/404 = 382.
        layoutParams.height = 454 * layoutParams.width / 404;

        layoutParams = (ConstraintLayout.LayoutParams) findViewById(IdRes.imgTitle).getLayoutParams();
        layoutParams.width = scale(149);
        layoutParams.height = 30 * layoutParams.width / 149;

        layoutParams = (ConstraintLayout.LayoutParams) findViewById(IdRes.btnClose).getLayoutParams();
        layoutParams.width = scale(64);
        layoutParams.height = 66 * layoutParams.width / 64;

        // With 1080 and 1280, each checkbox is 1080*104/1280 = 87 wide and 53*87/104 = 44 tall.
        layoutParams = (ConstraintLayout.LayoutParams) findViewById(IdRes.checkSound).getLayoutParams();
        layoutParams.width = scale(104);
        layoutParams.height = 53 * layoutParams.width / 104;
        layoutParams = (ConstraintLayout.LayoutParams) findViewById(IdRes.checkNotify).getLayoutParams();
        layoutParams.width = scale(104);
        layoutParams.height = 53 * layoutParams.width / 104;

        TextView txtDialogTitle = (TextView) findViewById(IdRes.txtSound);
        txtDialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(22));
        txtDialogTitle.setTypeface(typeface);
        txtDialogTitle = (TextView) findViewById(IdRes.txtNotify);
        txtDialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(22));
        txtDialogTitle.setTypeface(typeface);

        TextView btn = (TextView) findViewById(IdRes.btnFacebook);
        layoutParams = (ConstraintLayout.LayoutParams) btn.getLayoutParams();
        // With 1080 and 1280, each link button is 1080*261/1280 = 220 wide and 77*220/261 = 64
        // tall.
        layoutParams.width = scale(261);
        layoutParams.height = 77 * layoutParams.width / 261;
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(30));
        btn.setTypeface(typeface);

        btn = (TextView) findViewById(IdRes.btnEmail);
        layoutParams = (ConstraintLayout.LayoutParams) btn.getLayoutParams();
        layoutParams.width = scale(261);
        layoutParams.height = 77 * layoutParams.width / 261;
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(30));
        btn.setTypeface(typeface);

        btn = (TextView) findViewById(IdRes.btnPrivacy);
        layoutParams = (ConstraintLayout.LayoutParams) btn.getLayoutParams();
        layoutParams.width = scale(261);
        layoutParams.height = 77 * layoutParams.width / 261;
        // The privacy button uses 25 design pixels instead of 30, which is smaller text than the
        // other two buttons.
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(25));
        btn.setTypeface(typeface);
    }

    /**
     * Multiplies before dividing so integer truncation happens once: scale(22) with 1080 and 1280
     * gives 23760/1280 = 18. A design width of zero throws ArithmeticException.
     */
    public int scale(int value) {
        return GamePreference.getInstance().getGameWidth() * value / AppHelper.getInstance().getDesignWidth();
    }

    @Override
    public void onClick(View v) {
        // The timestamp is shared by all four buttons: within clickIntervalMs of an accepted
        // click, any further click returns before the sound plays. The cast needs the activity to
        // be a BaseActivity.
        if ((android.os.SystemClock.elapsedRealtime() - lastClickTime) < ((BaseActivity) activity).clickIntervalMs)
            return;
        lastClickTime = android.os.SystemClock.elapsedRealtime();
        // The sound plays before dispatch, so it also plays for Close and for any id that matches
        // no branch.
        SoundManager.getInstance(activity).play(SoundManager.clickSound);

        // Only the four views registered in bindButtons reach this method, and an id that matches
        // none of the branches does nothing after the sound.
        if (v.getId() == IdRes.btnClose)
            dismiss();
        else if (v.getId() == IdRes.btnFacebook) {
            // This button starts the store rating flow in rateApp.
            rateApp();
        } else if (v.getId() == IdRes.btnEmail) {
            sendFeedbackEmail();
        } else if (v.getId() == IdRes.btnPrivacy) {
            openPrivacyPolicy();
        }
    }

}
