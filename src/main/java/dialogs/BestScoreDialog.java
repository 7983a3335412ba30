/*
 * Shows a full-screen "best score" celebration dialog over an activity and reports back through a
 * callback once the player closes it. The constructor loads the layout, sizes every view from the
 * design width through scale(), starts the entrance animation chain and then shows itself. The
 * chain goes from badge to banner and button, then star twinkles and looping confetti. The close
 * button's click listener is attached only at the end of that chain. onClick debounces taps using
 * the activity's click interval, dismisses the dialog and calls the listener's onEnd.
 */
package dialogs;

import app.effects.AnimationCallback;
import app.effects.AppHelper;
import app.effects.SoundManager;
import app.effects.ViewAnimations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.dorlario.puzzles2048.BaseActivity;

import java.util.Random;

import res.IdRes;
import res.LayoutRes;
import res.StyleRes;

import utility.GamePreference;

public class BestScoreDialog extends Dialog implements View.OnClickListener {
	private final String tag = "__Popup_BestScore__";
	private final Activity activity;
	private final AnimationCallback listener;
	private final Typeface typeface;
	private final ViewAnimations animationHelper;
	/**
	 * Time of the last accepted tap from SystemClock.elapsedRealtime(), used by onClick to ignore
	 * repeated taps that come within the activity's click interval.
	 */
	private long lastClickTime = 0;

	public BestScoreDialog(Activity activity, AnimationCallback listener) {
		super(activity, StyleRes.bestScoreDialogTheme);
		this.activity = activity;
		this.listener = listener;

		// Android requires window features to be requested before content is added, so this must
		// stay ahead of setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(LayoutRes.popupBestScore);
		// Back presses and outside touches cannot close the dialog, so the close button and its
		// listener callback are the only way out.
		this.setCancelable(false);

		// The sound plays before the isFinishing check below, so it is heard even when the dialog
		// is never shown.
		SoundManager.getInstance(activity).play(SoundManager.soundBestScore);

		typeface = GamePreference.getInstance().typeface;
		animationHelper = new ViewAnimations();
		// Layout runs first because it hides the button and banner and sets the stars to zero
		// scale and a random rotation, which the entrance and twinkle animations start from.
		layoutViews();
		playEntranceAnimations();
		// The dialog shows itself from the constructor, so callers only construct it. It is
		// skipped when the activity is finishing, because a window cannot be attached to an
		// activity that is going away.
		if (!activity.isFinishing() && !isShowing()) {
			// The window is shown non-focusable so that it does not take focus while the
			// activity's system UI flags are copied onto it. The flag is cleared afterwards so the
			// dialog can receive focus.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			show();

			getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
			final View decorView = getWindow().getDecorView();
			decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					// Re-apply the activity's system UI flags once the bars come back
					if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == View.SYSTEM_UI_FLAG_VISIBLE) {
						decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
					}
				}
			});
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}
	}

	private void animateStars() {
		for (int i = 0; i < 10; i++) {
			// Star ids are looked up by the names iv_start_1 to iv_start_10, so all ten must exist
			// in the layout, or findViewById returns null and the animator setup fails.
			int id = activity.getResources().getIdentifier("iv_start_" + (i + 1), "id", activity.getPackageName());
			View view = findViewById(id);
			AnimatorSet animatorSet = new AnimatorSet();
			// Each star grows from 0 to 1.1 and back to 0 over 3000 ms, while its rotation wobbles
			// 5° one way and 1° the other around the random angle set in layoutViews.
			animatorSet.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, 0f, 1.1f, 0f), ObjectAnimator.ofFloat(view, View.SCALE_Y, 0f, 1.1f, 0f),
					ObjectAnimator.ofFloat(view, View.ROTATION, view.getRotation(), view.getRotation() - 5f, view.getRotation(), view.getRotation() + 1f, view.getRotation()));
			animatorSet.setDuration(3000);
			// Even-indexed stars start 800 ms later, so the two halves twinkle out of step.
			animatorSet.setStartDelay(i % 2 == 0 ? 800 : 0);
			// Loops the twinkle while the dialog shows
			animatorSet.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// Once the dialog is dismissed, each star finishes its current cycle and then
					// stops, because it is not restarted.
					if (!isShowing()) return;
					animatorSet.setStartDelay(100);
					animatorSet.start();
				}
			});
			animatorSet.start();
		}
	}

	private void playEntranceAnimations() {
		// Everything that animates in is made invisible before any animation starts, so nothing
		// flashes at full opacity for the first frame.
		findViewById(IdRes.bestScoreButton).setAlpha(0f);
		findViewById(IdRes.bestScoreBanner).setAlpha(0f);

		findViewById(IdRes.bestScoreBadge).setAlpha(0f);
		findViewById(IdRes.bestScoreGlow).setAlpha(0f);
		findViewById(IdRes.bestScoreBackground).setAlpha(0f);

		animationHelper.fadeWithCallback(findViewById(IdRes.bestScoreBackground), 0f, 1f, 300, 800, null);
		// The glow is scaled up fivefold while it fades from 1 to 0, which gives a burst behind
		// the badge.
		animationHelper.scale(findViewById(IdRes.bestScoreGlow), 1f, 5f, 700, 400, null);
		animationHelper.fadeWithCallback(findViewById(IdRes.bestScoreGlow), 1f, 0f, 700, 400, null);

		animationHelper.fade(findViewById(IdRes.bestScoreBadge), 0f, 1f, 200, null);
		// The badge pops in with a strong overshoot. Everything else in the sequence is started
		// from its end callback.
		animationHelper.scaleWithInterpolatorNoDelay(findViewById(IdRes.bestScoreBadge), 0f, 1.1f, 500, new OvershootInterpolator(5), new AnimationCallback() {
			@Override
			public void onEnd() {
				super.onEnd();

				animateStars();
				animationHelper.fade(findViewById(IdRes.bestScoreButton), 0f, 1f, 1000, null);
				animationHelper.fade(findViewById(IdRes.bestScoreBanner), 0f, 1f, 1000, new AnimationCallback() {
					@Override
					public void onEnd() {
						super.onEnd();
						// The close button gets its listener only after the banner fade ends, so
						// it cannot be tapped while it is still invisible or fading in.
						setClickListeners();
						playConfetti();
					}
				});
			}
		});

	}

	private void playConfetti() {
		LottieAnimationView animationView = ((LottieAnimationView) findViewById(IdRes.confettiView));
		animationView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		animationView.setAnimation("lottie/colorful_confetti.json");
		// A repeat count of -1 makes the confetti loop until the view is gone.
		animationView.setRepeatCount(-1);
		animationView.setRepeatMode(LottieDrawable.RESTART);
		animationView.setSpeed(1f);
		animationView.playAnimation();
	}

	private AppHelper getAppHelper() {
		return AppHelper.getInstance();
	}

	private GamePreference getGamePreference() {
		// Assumes the application object is a GamePreference, and throws ClassCastException
		// otherwise.
		return (GamePreference) activity.getApplication();
	}

	private void setClickListeners() {
		findViewById(IdRes.bestScoreButton).setOnClickListener(this);
	}

	private void layoutViews() {
		ConstraintLayout.LayoutParams lp;
		lp = (ConstraintLayout.LayoutParams) findViewById(IdRes.bestScoreBanner).getLayoutParams();
		// Width comes from the design size and height keeps the 355:125 ratio; for example, a
		// width of 599 gives 125*599/355 = 210 after integer division.
		lp.width = scale(355);
		lp.height = 125 * lp.width / 355;

		TextView score = findViewById(IdRes.bestScoreText);
		score.setTextSize(TypedValue.COMPLEX_UNIT_PX, (scale(30)));
		score.setTypeface(typeface);
		score.setPadding(scale(3), 0, 0, 0);
		// Shows the formatted value stored under the key HScore.
		score.setText(getAppHelper().formatCount(getGamePreference().getLong("HScore")));

		lp = (ConstraintLayout.LayoutParams) findViewById(IdRes.bestScoreGlow).getLayoutParams();
		lp.width = lp.height = scale(200);

		lp = (ConstraintLayout.LayoutParams) findViewById(IdRes.bestScoreBadge).getLayoutParams();
		lp.width = scale(272);
		lp.height = 226 * lp.width / 272;

		final TextView btnClose = findViewById(IdRes.bestScoreButton);
		lp = (ConstraintLayout.LayoutParams) btnClose.getLayoutParams();
		lp.width = scale(225);
		lp.height = 66 * lp.width / 225;

		btnClose.setTextSize(TypedValue.COMPLEX_UNIT_PX, (scale(35)));
		btnClose.setTypeface(typeface);

		lp = (ConstraintLayout.LayoutParams) findViewById(IdRes.ivStart1).getLayoutParams();
		lp.width = lp.height = scale(24);

		lp = (ConstraintLayout.LayoutParams) findViewById(IdRes.ivStart2).getLayoutParams();
		lp.width = lp.height = scale(58);

		lp = (ConstraintLayout.LayoutParams) findViewById(IdRes.ivStart3).getLayoutParams();
		lp.width = lp.height = scale(32);
		lp = (ConstraintLayout.LayoutParams) findViewById(IdRes.ivStart4).getLayoutParams();
		lp.width = lp.height = scale(36);
		lp = (ConstraintLayout.LayoutParams) findViewById(IdRes.ivStart5).getLayoutParams();
		lp.width = lp.height = scale(53);
		lp = (ConstraintLayout.LayoutParams) findViewById(IdRes.ivStart6).getLayoutParams();
		lp.width = lp.height = scale(50);
		lp = (ConstraintLayout.LayoutParams) findViewById(IdRes.ivStart7).getLayoutParams();
		lp.width = lp.height = scale(53);
		lp = (ConstraintLayout.LayoutParams) findViewById(IdRes.ivStart8).getLayoutParams();
		lp.width = lp.height = scale(28);
		lp = (ConstraintLayout.LayoutParams) findViewById(IdRes.ivStart9).getLayoutParams();
		lp.width = lp.height = scale(28);
		lp = (ConstraintLayout.LayoutParams) findViewById(IdRes.ivStart10).getLayoutParams();
		lp.width = lp.height = scale(45);

		findViewById(IdRes.bestScoreButton).setAlpha(0f);
		findViewById(IdRes.bestScoreBanner).setAlpha(0f);
		// Stars start at zero scale, so they stay hidden until animateStars grows them, and each
		// gets a random angle from 0 to 359°.
		for (int i = 0; i < 10; i++) {
			int id = activity.getResources().getIdentifier("iv_start_" + (i + 1), "id", activity.getPackageName());
			findViewById(id).setScaleX(0f);
			findViewById(id).setScaleY(0f);
			findViewById(id).setRotation(new Random().nextInt(360));
		}
	}

	/**
	 * Multiplies before dividing to limit integer truncation. For example, width 1080, design width
	 * 640, value 355 gives 383400/640 = 599. A design width of 0 throws ArithmeticException.
	 */
	public int scale(int value) {
		return GamePreference.getInstance().getGameWidth() * value / AppHelper.getInstance().getDesignWidth();
	}

	@Override
	public void onClick(View v) {
		// Taps within clickIntervalMs of the last accepted one are ignored. The cast requires the
		// owning activity to be a BaseActivity.
		if (SystemClock.elapsedRealtime() - lastClickTime < ((BaseActivity) activity).clickIntervalMs)
			return;
		lastClickTime = SystemClock.elapsedRealtime();
		SoundManager.getInstance(activity).play(SoundManager.soundClick);
		// The dialog is dismissed before the callback runs, so the listener can safely show
		// another dialog or change screens.
		dismiss();
		if (v.getId() == IdRes.bestScoreButton) {
			if (listener != null) listener.onEnd();
		}
	}
}
