/*
 * Shows the game-over dialog over the Playing screen, with the final score and the best score, and
 * lets the player revive or give up. A revive comes either from a confirmed rewarded ad or from
 * spending 100 diamonds. When allowRevive is false, only one centred button labelled "NEW GAME"
 * remains. animateIn slides the game's top and bottom bars away and then fades the dialog parts
 * in, attaching click listeners at the end. Each way out goes through closeAnimated, which fades
 * everything, dismisses the dialog and calls listener.onStart for a revive or listener.onEnd
 * otherwise.
 */
package dialogs;

import app.AdCallback;
import app.effects.AnimationCallback;
import app.effects.AppHelper;
import effects.ConfirmCallback;
import app.effects.SoundManager;
import app.effects.ViewAnimations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorlario.puzzles2048.Playing;

import me.grantland.widget.AutofitTextView;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.StyleRes;

import utility.GamePreference;

public class FreeDiamondsDialog extends Dialog implements View.OnClickListener {
	private final String tag = "__Popup_FreeDiamonds__";
	private final Playing playing;
	private final long score;
	private final AnimationCallback listener;
	private final boolean allowRevive;
	private final Typeface typeface;
	private final ViewAnimations animationHelper;
	/**
	 * Time of the last accepted tap, compared against playing.clickIntervalMs to drop double taps.
	 */
	private long lastClickTime = 0;

	public FreeDiamondsDialog(Playing playing, long score, boolean allowRevive, AnimationCallback listener) {
		super(playing, StyleRes.freeDiamondsDialogTheme);
		this.playing = playing;
		this.score = score;
		this.allowRevive = allowRevive;
		this.listener = listener;

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(LayoutRes.popupFreeDiamonds);
		this.setCancelable(false);

		typeface = GamePreference.getInstance().typeface;
		animationHelper = new ViewAnimations();

		// Without a revive, the close and diamond buttons and the ad icon are removed. The
		// remaining ad button is relabelled and is handled in onClick as a plain close.
		if (!allowRevive) {
			findViewById(IdRes.closeButton).setVisibility(View.GONE);
			findViewById(IdRes.diamondReviveButton).setVisibility(View.GONE);
			findViewById(IdRes.reviveIcon).setVisibility(View.GONE);
			((TextView) findViewById(IdRes.reviveText)).setText("NEW GAME");
		}
		layoutViews();
		// Buttons only get click listeners after the entrance finishes, so nothing can be
		// triggered mid-animation.
		animateIn(new AnimationCallback() {
			@Override
			public void onEnd() {
				super.onEnd();
				setClickListeners();
			}
		});

		// Shown from the constructor and only while the activity is alive. The flags are handled
		// as in the other popups, keeping the game's immersive system UI state.
		if (!playing.isFinishing() && !isShowing()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			show();

			getWindow().getDecorView().setSystemUiVisibility(playing.getWindow().getDecorView().getSystemUiVisibility());
			final View decorView = getWindow().getDecorView();
			decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					// Re-apply the activity's system UI flags once the bars come back
					if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == View.SYSTEM_UI_FLAG_VISIBLE) {
						decorView.setSystemUiVisibility(playing.getWindow().getDecorView().getSystemUiVisibility());
					}
				}
			});
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}
	}

	private void closeAnimated(boolean isReviveAllowed) {
		// The overlay fades in (int)(500*.4f) = 200 ms, faster than the dialog's parts.
		animationHelper.fade(playing.findViewById(IdRes.playingOverlay), 1f, 0f, (int) (500 * .4f), null);
		animationHelper.fade(findViewById(IdRes.gameOverBanner), 1f, 0f, 500, null);
		animationHelper.fade(findViewById(IdRes.gameOverPanel), 1f, 0f, 500, null);
		animationHelper.fade(findViewById(IdRes.reviveButton), 1f, 0f, 500, null);
		animationHelper.fade(findViewById(IdRes.diamondReviveButton), 1f, 0f, 500, null);
		// Only the close button's fade carries the completion callback, so dismissal and the
		// listener call wait for it.
		animationHelper.fade(findViewById(IdRes.closeButton), 1f, 0f, 500, new AnimationCallback() {
			@Override
			public void onEnd() {
				super.onEnd();
				dismiss();
				if (listener != null) {
					// onStart signals that the player revives and onEnd that the game ends.
					// Callers must handle both.
					if (isReviveAllowed) {
						listener.onStart();
					} else {
						listener.onEnd();
					}
				}
			}
		});
	}

	private void animateIn(final AnimationCallback callback) {
		// The bar offsets use the views' measured heights, which read as 0 if the Playing layout
		// has not been laid out yet.
		animationHelper.createTranslateSet(playing.findViewById(IdRes.playingTopBar), 0, -playing.findViewById(IdRes.playingTopBar).getHeight(), 500).start();
		AnimatorSet animatorSet = animationHelper.createTranslateSet(playing.findViewById(IdRes.playingBottomBar), 0, +playing.findViewById(IdRes.playingBottomBar).getHeight(), 500);
		// Only the bottom bar's set drives the sequence: the popup sound and all the dialog fades
		// start when it ends.
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				SoundManager.getInstance(playing).play(SoundManager.soundPopup);
				animationHelper.fade(playing.findViewById(IdRes.playingOverlay), 0f, 1f, (int) (500 * .4f), null);
				animationHelper.fade(findViewById(IdRes.gameOverBanner), 0f, 1f, (int) (500 * .6f), null);
				animationHelper.scaleWithInterpolatorNoDelay(findViewById(IdRes.gameOverBanner), 1.4f, 1f, 500, new AnticipateOvershootInterpolator(1.5f), null);
				animationHelper.fade(findViewById(IdRes.gameOverPanel), 0f, 1f, 500, null);
				animationHelper.fade(findViewById(IdRes.reviveButton), 0f, 1f, 500, null);

				// The close button fades in on its own slower timing, so the revive options appear
				// before the way out does.
				animationHelper.fadeWithCallback(findViewById(IdRes.closeButton), 0f, 1f, 500 * 2, 2000, null);
				// The entrance counts as finished when the diamond button's fade ends; this
				// happens even when that button is GONE.
				animationHelper.fade(findViewById(IdRes.diamondReviveButton), 0f, 1f, 500, new AnimationCallback() {
					@Override
					public void onEnd() {
						super.onEnd();
						if (callback != null) callback.onEnd();
					}
				});
			}
		});
		animatorSet.start();
	}

	private AppHelper getAppHelper() {
		return AppHelper.getInstance();
	}

	private GamePreference getGamePreference() {
		// Assumes the application object is a GamePreference.
		return (GamePreference) playing.getApplication();
	}

	private void setClickListeners() {
		findViewById(IdRes.reviveButton).setOnClickListener(this);
		findViewById(IdRes.diamondReviveButton).setOnClickListener(this);
		findViewById(IdRes.closeButton).setOnClickListener(this);
	}

	private void layoutViews() {
		TextView tvGameOver = findViewById(IdRes.gameOverLabel);
		tvGameOver.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(16));
		tvGameOver.setTypeface(typeface);
		TextView highscore = findViewById(IdRes.highScoreText);
		((AutofitTextView) highscore).getAutofitHelper().setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(23));
		highscore.setTypeface(typeface);
		highscore.setText(getAppHelper().formatCount(getGamePreference().getLong("HScore")));

		ConstraintLayout.LayoutParams lp;
		lp = (ConstraintLayout.LayoutParams) findViewById(IdRes.gameOverPanel).getLayoutParams();
		lp.width = scale(158);
		lp.height = 73 * lp.width / 158;

		lp = (ConstraintLayout.LayoutParams) (findViewById(IdRes.reviveButton).getLayoutParams());
		lp.width = scale(192);
		lp.height = 58 * lp.width / 192;
		// With a revive, both buttons are pushed apart by a margin of 200/192 of their width; for
		// example, a width of 320 gives 200*320/192 = 333. Without one, the margin is 0 and the
		// button is centred lower and drawn 1.2 times larger.
		lp.rightMargin = (allowRevive ? 200 : 0) * lp.width / 192;
		lp.verticalBias = allowRevive ? 0.8f : 0.85f;
		findViewById(IdRes.reviveButton).setScaleX(allowRevive ? 1f : 1.2f);
		findViewById(IdRes.reviveButton).setScaleY(allowRevive ? 1f : 1.2f);

		LinearLayout.LayoutParams reviveIconLp = (LinearLayout.LayoutParams) findViewById(IdRes.reviveIcon).getLayoutParams();
		reviveIconLp.width = scale(47);
		reviveIconLp.height = 31 * reviveIconLp.width / 47;

		TextView reviveText = findViewById(IdRes.reviveText);
		reviveText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (scale(30)));
		reviveText.setTypeface(typeface);

		lp = (ConstraintLayout.LayoutParams) (findViewById(IdRes.diamondReviveButton).getLayoutParams());
		lp.width = scale(192);
		lp.height = 58 * lp.width / 192;
		lp.leftMargin = 200 * lp.width / 192;

		LinearLayout.LayoutParams diamondL = (LinearLayout.LayoutParams) (findViewById(IdRes.diamondIcon).getLayoutParams());
		diamondL.width = diamondL.height = scale(30);
		TextView price = findViewById(IdRes.diamondPriceText);
		price.setTextSize(TypedValue.COMPLEX_UNIT_PX, (scale(30)));
		price.setTypeface(typeface);

		final TextView tvClose = findViewById(IdRes.closeButton);
		lp = (ConstraintLayout.LayoutParams) (tvClose.getLayoutParams());
		lp.width = scale(192);
		lp.height = 58 * lp.width / 192;

		tvClose.setTextSize(TypedValue.COMPLEX_UNIT_PX, (scale(25)));
		tvClose.setTypeface(typeface);


		TextView scoreText = findViewById(IdRes.scoreText);
		scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (scale(30)));
		scoreText.setTypeface(typeface);
		scoreText.setText(getAppHelper().formatCount(score));

		ConstraintLayout.LayoutParams bannerLp = (ConstraintLayout.LayoutParams) (findViewById(IdRes.gameOverBanner).getLayoutParams());
		// The banner is sized from the game board's current width; for example, a board of 1000 px
		// gives 1079 x 463. It reads 0 if the board has no width yet.
		bannerLp.width = (int) ((playing.findViewById(IdRes.playingBoard).getWidth()) * 1.079f);
		bannerLp.height = (int) ((bannerLp.width) * 0.43f);

		// All dialog parts start transparent for animateIn to fade in.
		findViewById(IdRes.gameOverPanel).setAlpha(0f);
		findViewById(IdRes.reviveButton).setAlpha(0f);
		findViewById(IdRes.diamondReviveButton).setAlpha(0f);
		findViewById(IdRes.closeButton).setAlpha(0f);
		findViewById(IdRes.gameOverBanner).setAlpha(0f);
	}

	public int scale(int value) {
		return GamePreference.getInstance().getGameWidth() * value / AppHelper.getInstance().getDesignWidth();
	}

	@Override
	public void onClick(View v) {
		// Debounce shared by all three buttons. The dialog is not dismissed here; it stays open
		// until closeAnimated finishes.
		if (SystemClock.elapsedRealtime() - lastClickTime < playing.clickIntervalMs)
			return;
		lastClickTime = SystemClock.elapsedRealtime();
		SoundManager.getInstance(playing).play(SoundManager.soundClick);
		if (v.getId() == IdRes.reviveButton) {
			if (!allowRevive) {
				closeAnimated(false);
				return;
			}
			// The player confirms first, then a rewarded ad is shown. The dialog only closes as a
			// revive in onRewarded, so if the ad grants no reward, the dialog stays open.
			AppHelper.getInstance().showConfirmDialog(playing, playing.getResources().getString(StringRes.reviveConfirmTitle), playing.getResources().getString(StringRes.reviveConfirmMessage), new ConfirmCallback() {
						@Override
						public void onConfirm() {
							AppHelper.getAdsManager(playing, playing.getApplicationContext()).showRewardedAd(new AdCallback() {
								@Override
								public void onRewarded() {
									super.onRewarded();
									closeAnimated(true);
								}
							});
						}
					}
			);
		} else if (v.getId() == IdRes.diamondReviveButton) {
			// Reviving with diamonds costs 100
			if (100 > GamePreference.getInstance().getLong("Diam")) {
				// A balance below 100 under the key Diam only shows a toast and leaves the dialog
				// open.
				Toast.makeText(playing, playing.getResources().getString(StringRes.notEnoughDiamonds), Toast.LENGTH_SHORT).show();
			} else {
				// The diamonds are deducted before the closing animation starts, so the cost is
				// paid even if the dialog is torn down mid-fade.
				GamePreference.getInstance().addLong("Diam", -100);
				closeAnimated(true);
			}
		} else if (v.getId() == IdRes.closeButton) {
			// Closing counts as giving up and ends with listener.onEnd.
			closeAnimated(false);
		}
	}
}
