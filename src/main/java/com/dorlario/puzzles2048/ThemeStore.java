/*
 * Theme shop with four dice themes and four background themes, each a ThemeItem priced 0, 100, 250
 * or 500 diamonds. Unlocks are stored as GamePreference booleans, and the first theme of each kind
 * is always free. onCreate builds both lists, sizes the views from design values, restores the
 * stored selections and shows the diamond balance. A tap on a slot goes through applyTheme: a
 * locked theme opens the Store when the balance is too low, or is bought. A purchase plays a coin
 * flight from the diamond badge to the slot and then re-enters applyTheme to select it. Selecting
 * stores DTheme or BGTheme, checks the collector achievement and refreshes glow, lock overlay and
 * price label on all four slots.
 */
package com.dorlario.puzzles2048;

import app.effects.AppHelper;
import app.effects.AnimationCallback;
import app.effects.SoundManager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

import res.AnimRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;

public class ThemeStore extends BaseActivity implements View.OnClickListener {


    /**
     * Indexed 0 to 3 to match slots 1 to 4. layoutViews and applyTheme read them, so both lists
     * must be filled before either runs.
     */
    ArrayList<ThemeItem> diceThemes = new ArrayList<>();
    ArrayList<ThemeItem> bgThemes = new ArrayList<>();

    @SuppressLint("SetTextI18n")
    private void playCoinFlyAnimation(boolean isDice, int index, AnimationCallback animationCallback) {

        // The start point is the diamond badge's window position, nudged by scaled 20 and 4 design
        // units.
        final int fromPos[] = {0, 0};
        findViewById(IdRes.DIAMOND_BADGE).getLocationInWindow(fromPos);
        fromPos[0] += scaleToWidth(20);
        fromPos[1] += scaleToWidth(4);

        int toPos[] = {0, 0};
        // View ids are 1-based, so callers pass index + 1; the target is that slot's lock overlay.
        final String tag = isDice ? ("iv_dice_disable_" + index) : ("iv_bg_disable_" + index);
        final ImageView target = findViewById(getResources().getIdentifier(tag, "id", getPackageName()));
        target.getLocationInWindow(toPos);
        // Moves the target point to the center of the overlay.
        toPos[0] += target.getWidth() / 2;
        toPos[1] += target.getHeight() / 2;

        int w = scaleToWidth(31);
        // The coin keeps a 31 by 29 design aspect ratio.
        int h = w * 29 / 31;
        int limit = 10;
        for (int j = 0; j < limit; j++) {
            final int coinIndex = j;

            final ImageView coin = new ImageView(getApplicationContext());
            addContentView(coin, new FrameLayout.LayoutParams(w, h));
            coin.setImageResource(DrawableRes.COIN);
            coin.setX(fromPos[0]);
            coin.setY(fromPos[1]);
            coin.setScaleX(1.2f);
            coin.setScaleY(1.2f);
            // Alpha 0 hides each coin until the reveal animator sets it to 1.
            coin.setAlpha(0f);

            AnimatorSet animatorSet = new AnimatorSet();
            // Subtracting size over 2.6 offsets the coin's top-left corner so that it lands near
            // the target's center.
            ObjectAnimator moveX = ObjectAnimator.ofFloat(coin, View.X, toPos[0] - w / 2.6f);
            ObjectAnimator moveY = ObjectAnimator.ofFloat(coin, View.Y, toPos[1] - h / 2.6f);
            ObjectAnimator reveal = ObjectAnimator.ofFloat(coin, View.ALPHA, 1f, 1f);


            animatorSet.playTogether(moveX, moveY, reveal);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.setDuration(1300);
            // Staggered by 200 ms, so coin j ends at j*200+1300 ms: coin 0 at 1300 ms and coin 9
            // at 3100 ms, the last to end.
            animatorSet.setStartDelay(j * 200);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Each coin removes itself from its parent when its flight ends; a failure is
                    // only printed.
                    try {
                        coin.setVisibility(View.GONE);
                        ((ViewManager) coin.getParent()).removeView(coin);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The first coin to land refreshes the balance and fades the lock overlay out
                    // over 1000 ms. Only the last coin fires the callback, so the caller resumes
                    // after the whole flight.
                    if (coinIndex == 0) {
                        updateDiamondCount();
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(target, View.ALPHA, 1f, 0f);
                        objectAnimator.setDuration(1000);
                        objectAnimator.start();
                    } else if (coinIndex == limit - 1) {
                        if (animationCallback != null) {
                            animationCallback.onEnd();
                        }
                    }
                }
            });
            animatorSet.start();
        }
    }

    /**
     * A tap always asks applyTheme to charge for a locked theme.
     */
    private void onThemeTapped(boolean isDice, int index) {
        applyTheme(isDice, index, true);
    }


    @SuppressLint("SetTextI18n")
    private void applyTheme(boolean isDice, int index, boolean applyPurchase) {
        if (isDice) {


            // For a locked theme on a charging call, too few diamonds opens Store and changes
            // nothing. Otherwise purchase deducts the price at once, and selection waits for the
            // coin animation to finish.
            if (applyPurchase && !diceThemes.get(index).isUnlocked()) {
                if (diceThemes.get(index).getPrice() > getGamePreference().getLong("Diam")) {
                    startActivity(new Intent(this, Store.class));
                    return;
                } else {

                    diceThemes.get(index).purchase();
                    playCoinFlyAnimation(true, index + 1, new AnimationCallback() {
                        @Override
                        public void onEnd() {
                            super.onEnd();
                            // By now the theme is unlocked, so this second call skips the purchase
                            // branch and selects it.
                            applyTheme(isDice, index, applyPurchase);
                            updateDiamondCount();
                        }
                    });
                    return;
                }
            }
            // Reached only for unlocked themes, or when applyPurchase is false as in
            // restoreSelectedThemes.
            checkDiceCollector();
            getGamePreference().putInt("DTheme", index);
            // Refreshes all four slots, not just the chosen one. Glow shows only on the selected
            // index, lock overlay and diamond icon only on locked themes, and the label reads IN
            // USE, FREE or a price.
            for (int i = 0; i < 4; i++) {
                findViewById(getResources().getIdentifier("iv_dice_glow_" + (i + 1), "id", getPackageName())).setVisibility(index == i ? View.VISIBLE : View.GONE);
                findViewById(getResources().getIdentifier("iv_dice_disable_" + (i + 1), "id", getPackageName())).setVisibility(diceThemes.get(i).isUnlocked() ? View.GONE : View.VISIBLE);
                ((TextView) findViewById(getResources().getIdentifier("tv_dice_diam_" + (i + 1), "id", getPackageName()))).setText
                        (" " + ((String.valueOf(index == i ? " IN USE " : diceThemes.get(i).isUnlocked() ? "FREE" : bgThemes.get(i).getPrice()))) + " ");
                findViewById(getResources().getIdentifier("iv_dice_diam_" + (i + 1), "id", getPackageName())).setVisibility(diceThemes.get(i).isUnlocked() ? View.GONE : View.VISIBLE);
            }

        } else {
            if (applyPurchase && !bgThemes.get(index).isUnlocked()) {
                if (bgThemes.get(index).getPrice() > getGamePreference().getLong("Diam")) {
                    startActivity(new Intent(this, Store.class));
                    return;
                } else {
                    bgThemes.get(index).purchase();
                    playCoinFlyAnimation(false, index + 1, new AnimationCallback() {
                        @Override
                        public void onEnd() {
                            super.onEnd();
                            applyTheme(isDice, index, applyPurchase);
                            updateDiamondCount();
                        }
                    });
                    return;
                }
            }

            // Same selection steps as the dice branch, applied to backgrounds.
            checkThemeCollector();
            getGamePreference().putInt("BGTheme", index);
            for (int i = 0; i < 4; i++) {
                findViewById(getResources().getIdentifier("iv_bg_glow_" + (i + 1), "id", getPackageName())).setVisibility(index == i ? View.VISIBLE : View.GONE);
                findViewById(getResources().getIdentifier("iv_bg_disable_" + (i + 1), "id", getPackageName())).setVisibility(bgThemes.get(i).isUnlocked() ? View.GONE : View.VISIBLE);
                ((TextView) findViewById(getResources().getIdentifier("tv_bg_diam_" + (i + 1), "id", getPackageName()))).setText
                        (" " + ((String.valueOf(index == i ? "IN USE" : bgThemes.get(i).isUnlocked() ? "FREE" : bgThemes.get(i).getPrice()))) + " ");
                findViewById(getResources().getIdentifier("iv_bg_diam_" + (i + 1), "id", getPackageName())).setVisibility(bgThemes.get(i).isUnlocked() ? View.GONE : View.VISIBLE);
            }

        }

    }

    private void restoreSelectedThemes() {
        // Re-applies the stored selections without charging. This sets the glows, overlays and
        // labels that layoutViews hid.
        applyTheme(true, getGamePreference().getInt("DTheme"), false);
        applyTheme(false, getGamePreference().getInt("BGTheme"), false);
    }

    @SuppressLint("SetTextI18n")
    private void layoutViews() {

        // Each size comes from scaleToWidth on a design width, with the height derived from the
        // asset ratio, e.g. 401 by 85 for the header. If the game width is double the design
        // width, 401 becomes 802 and the height 170.
        ConstraintLayout.LayoutParams lpHeaderBar = ((ConstraintLayout.LayoutParams) findViewById(IdRes.HEADER_BAR).getLayoutParams());
        lpHeaderBar.width = scaleToWidth(401);
        lpHeaderBar.height = lpHeaderBar.width * 85 / 401;

        ConstraintLayout.LayoutParams lpTitleBar = ((ConstraintLayout.LayoutParams) findViewById(IdRes.TITLE_BAR).getLayoutParams());
        lpTitleBar.width = scaleToWidth(185);
        lpTitleBar.height = lpTitleBar.width * 57 / 185;

        ConstraintLayout.LayoutParams lpDiamondBadge = ((ConstraintLayout.LayoutParams) findViewById(IdRes.DIAMOND_BADGE).getLayoutParams());
        lpDiamondBadge.width = scaleToWidth(67);
        lpDiamondBadge.height = lpDiamondBadge.width * 57 / 67;

        TextView diamondCount = findViewById(IdRes.DIAMOND_COUNT);
        diamondCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToWidth(16));
        diamondCount.setTypeface(getTypeface());

        ConstraintLayout.LayoutParams lpBackButton = ((ConstraintLayout.LayoutParams) findViewById(IdRes.BACK_BUTTON).getLayoutParams());
        lpBackButton.width = lpBackButton.height = scaleToWidth(52);

        // Slots 1 and 3 get a right margin and slots 2 and 4 a left margin of the same scaled 210,
        // so the pairs mirror each other.
        ConstraintLayout.LayoutParams lpDice1Button = ((ConstraintLayout.LayoutParams) findViewById(IdRes.DICE_SLOT_1).getLayoutParams());
        lpDice1Button.width = scaleToWidth(181);
        lpDice1Button.height = lpDice1Button.width * 136 / 181;
        lpDice1Button.rightMargin = scaleToWidth(210);

        ConstraintLayout.LayoutParams lpDice2Button = ((ConstraintLayout.LayoutParams) findViewById(IdRes.DICE_SLOT_2).getLayoutParams());
        lpDice2Button.width = scaleToWidth(181);
        lpDice2Button.height = lpDice2Button.width * 136 / 181;
        lpDice2Button.leftMargin = scaleToWidth(210);

        ConstraintLayout.LayoutParams lpDice3Button = ((ConstraintLayout.LayoutParams) findViewById(IdRes.DICE_SLOT_3).getLayoutParams());
        lpDice3Button.width = scaleToWidth(181);
        lpDice3Button.height = lpDice3Button.width * 136 / 181;
        lpDice3Button.rightMargin = scaleToWidth(210);

        ConstraintLayout.LayoutParams lpDice4Button = ((ConstraintLayout.LayoutParams) findViewById(IdRes.DICE_SLOT_4).getLayoutParams());
        lpDice4Button.width = scaleToWidth(181);
        lpDice4Button.height = lpDice4Button.width * 136 / 181;
        lpDice4Button.leftMargin = scaleToWidth(210);

        // Sizes each slot's price button, with bottom padding of 4/123 of its width, plus its icon
        // and label. Overlays and glows are hidden here and set later by restoreSelectedThemes.
        for (int i = 1; i <= 4; i++) {
            int id = getResources().getIdentifier("frm_btn_dice_" + i, "id", getPackageName());
            ConstraintLayout.LayoutParams lpButton = ((ConstraintLayout.LayoutParams) findViewById(id).getLayoutParams());
            lpButton.width = scaleToWidth(123);
            lpButton.height = lpButton.width * 30 / 123;
            findViewById(id).setPadding(0, 0, 0, lpButton.width * 4 / 123);

            int id2 = getResources().getIdentifier("iv_dice_diam_" + i, "id", getPackageName());
            LinearLayout.LayoutParams lpDiam = ((LinearLayout.LayoutParams) findViewById(id2).getLayoutParams());
            lpDiam.width = lpDiam.height = scaleToWidth(20);
            if (diceThemes.get(i - 1).isUnlocked()) {
                findViewById(id2).setVisibility(View.GONE);
            }

            TextView tvDiam = findViewById(getResources().getIdentifier("tv_dice_diam_" + i, "id", getPackageName()));
            tvDiam.setTypeface(getTypeface());
            tvDiam.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToWidth(16));
            // A locked label shows the price with a leading space; a free or bought theme shows
            // FREE.
            tvDiam.setText(diceThemes.get(i - 1).isUnlocked() ? "FREE" : " " + diceThemes.get(i - 1).getPrice());
            findViewById(getResources().getIdentifier("iv_dice_disable_" + i, "id", getPackageName())).setVisibility(View.GONE);
            findViewById(getResources().getIdentifier("iv_dice_glow_" + i, "id", getPackageName())).setVisibility(View.GONE);

        }

        // Background slots use a 164 by 119 ratio and the same mirrored margins.
        ConstraintLayout.LayoutParams lpBgButton1 = ((ConstraintLayout.LayoutParams) findViewById(IdRes.BG_SLOT_1).getLayoutParams());
        lpBgButton1.width = scaleToWidth(164);
        lpBgButton1.height = lpBgButton1.width * 119 / 164;
        lpBgButton1.rightMargin = scaleToWidth(210);

        ConstraintLayout.LayoutParams lpBgButton2 = ((ConstraintLayout.LayoutParams) findViewById(IdRes.BG_SLOT_2).getLayoutParams());
        lpBgButton2.width = scaleToWidth(164);
        lpBgButton2.height = lpBgButton2.width * 119 / 164;
        lpBgButton2.leftMargin = scaleToWidth(210);


        ConstraintLayout.LayoutParams lpBgButton3 = ((ConstraintLayout.LayoutParams) findViewById(IdRes.BG_SLOT_3).getLayoutParams());
        lpBgButton3.width = scaleToWidth(164);
        lpBgButton3.height = lpBgButton3.width * 119 / 164;
        lpBgButton3.rightMargin = scaleToWidth(210);

        ConstraintLayout.LayoutParams lpBgButton4 = ((ConstraintLayout.LayoutParams) findViewById(IdRes.BG_SLOT_4).getLayoutParams());
        lpBgButton4.width = scaleToWidth(164);
        lpBgButton4.height = lpBgButton4.width * 119 / 164;
        lpBgButton4.leftMargin = scaleToWidth(210);


        // Same per-slot setup as the dice loop, for the background buttons.
        for (int i = 1; i <= 4; i++) {
            int id = getResources().getIdentifier("frm_btn_bg_" + i, "id", getPackageName());
            ConstraintLayout.LayoutParams lpButton = ((ConstraintLayout.LayoutParams) findViewById(id).getLayoutParams());
            lpButton.width = scaleToWidth(123);
            lpButton.height = lpButton.width * 30 / 123;
            findViewById(id).setPadding(0, 0, 0, lpButton.width * 4 / 123);

            int id2 = getResources().getIdentifier("iv_bg_diam_" + i, "id", getPackageName());
            LinearLayout.LayoutParams lpDiam = ((LinearLayout.LayoutParams) findViewById(id2).getLayoutParams());
            lpDiam.width = lpDiam.height = scaleToWidth(20);
            if (bgThemes.get(i - 1).isUnlocked()) {
                findViewById(id2).setVisibility(View.GONE);
            }


            TextView tvDiam = findViewById(getResources().getIdentifier("tv_bg_diam_" + i, "id", getPackageName()));
            tvDiam.setTypeface(getTypeface());
            tvDiam.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToWidth(16));
            tvDiam.setText(bgThemes.get(i - 1).isUnlocked() ? "FREE" : " " + bgThemes.get(i - 1).getPrice());
            findViewById(getResources().getIdentifier("iv_bg_disable_" + i, "id", getPackageName())).setVisibility(View.GONE);
            findViewById(getResources().getIdentifier("iv_bg_glow_" + i, "id", getPackageName())).setVisibility(View.GONE);

        }

    }

    @Override
    public void onClick(View v) {

        // Every click first plays the button sound through playSound.
        playSound(SoundManager.buttonClick);
        if (v.getId() == IdRes.BACK_BUTTON) {
            // Debounces back: a second tap within clickIntervalMs of the last accepted one is
            // ignored, e.g. a tap 500 ms later with the interval at 800.
            if ((SystemClock.elapsedRealtime() - lastClickTime) < clickIntervalMs) {
                return;
            }

            lastClickTime = SystemClock.elapsedRealtime();
            finish();
            // Applies the shared transition to the closing animation.
            overridePendingTransition(AnimRes.ENTER, AnimRes.EXIT);
        } else if (v.getId() == IdRes.DICE_SLOT_1) {
            // Slots map to 0-based indices, dice first and then backgrounds; slot taps are not
            // debounced.
            onThemeTapped(true, 0);
        } else if (v.getId() == IdRes.DICE_SLOT_2) {
            onThemeTapped(true, 1);
        } else if (v.getId() == IdRes.DICE_SLOT_3) {
            onThemeTapped(true, 2);
        } else if (v.getId() == IdRes.DICE_SLOT_4) {
            onThemeTapped(true, 3);
        } else if (v.getId() == IdRes.BG_SLOT_1) {
            onThemeTapped(false, 0);
        } else if (v.getId() == IdRes.BG_SLOT_2) {
            onThemeTapped(false, 1);
        } else if (v.getId() == IdRes.BG_SLOT_3) {
            onThemeTapped(false, 2);
        } else if (v.getId() == IdRes.BG_SLOT_4) {
            onThemeTapped(false, 3);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.THEME_STORE);

        // Index 0 costs 0, which isUnlocked treats as always unlocked.
        int diamondPrices[] = {0, 100, 250, 500};
        for (int i = 0; i < 4; i++) {
            diceThemes.add(new ThemeItem("dice_theme_" + i, diamondPrices[i]));
            bgThemes.add(new ThemeItem("bg_theme_" + i, diamondPrices[i]));
        }


        // Order matters: layoutViews reads the lists, then restoreSelectedThemes fixes the
        // overlays that layout hid.
        layoutViews();
        restoreSelectedThemes();
        updateDiamondCount();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the balance on every return to this screen, e.g. after buying diamonds in
        // Store.
        updateDiamondCount();
    }

    /**
     * Inner class, so it reads GamePreference through the enclosing activity.
     */
    class ThemeItem {
        public ThemeItem(String key, long price) {
            this.key = key;
            this.price = price;
        }

        String key;
        long price;

        public boolean isUnlocked() {
            // Price 0 is free without any stored flag; any other price is unlocked by the boolean
            // stored under key.
            if (price == 0) {
                return true;
            }
            return getGamePreference().getBoolean(key);
        }

        public long getPrice() {
            return price;
        }

        public void purchase() {
            // An unlocked theme is never charged twice. The caller checks the balance; this method
            // only subtracts the price and sets the flag.
            if (isUnlocked()) {
                return;
            }
            getGamePreference().addLong("Diam", -getPrice());
            getGamePreference().putBoolean(key, true);
        }
    }

    /**
     * Three or more unlocked backgrounds trigger unlockAchievement("theme_collector"). The free
     * theme counts, so two purchases are enough.
     */
    public void checkThemeCollector() {
        int unlocked = 0;
        for (int i = 0; i < bgThemes.size(); i++) {
            if (bgThemes.get(i).isUnlocked()) {
                unlocked++;
            }
        }
        if (unlocked >= 3) {
            unlockAchievement("theme_collector");
        }
    }

    /**
     * Same rule as checkThemeCollector, unlocking dice_collector instead. It runs on every dice
     * selection, including the restore in onCreate.
     */
    public void checkDiceCollector() {
        int unlocked = 0;
        for (int i = 0; i < diceThemes.size(); i++) {
            if (diceThemes.get(i).isUnlocked()) {
                unlocked++;
            }
        }

        if (unlocked >= 3) {
            unlockAchievement("dice_collector");
        }

    }

    public void updateDiamondCount() {
        // Posted to the UI thread, so any caller can use it. It reads Diam when it runs and shows
        // it through formatCount.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((TextView) findViewById(IdRes.DIAMOND_COUNT)).setText(AppHelper.getInstance().formatCount(getGamePreference().getLong("Diam")));
            }
        });
    }
}
