/*
 * Shows the in-game store: a header with the diamond balance and a close button, over a four-row
 * list. The rows hold a grid of billed diamond products, a row for the last billed product, a
 * watch-ad row with a cooldown countdown, and a list of item packs bought with diamonds. Billing
 * results arrive through the overridden purchase callbacks; buildProducts turns the product
 * details into ProductItem entries and refreshes the list. Buying a pack spends diamonds from game
 * preferences and plays a reward sequence driven by the listener classes: card zoom, flying coins,
 * burst and a CLAIM button. Only one MessageDialog at a time reports billing outcomes.
 */
package com.dorlario.puzzles2048;

import app.effects.AnimationCallback;
import app.effects.AppHelper;
import app.effects.SoundManager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import catalog.ProductCatalog;
import catalog.ProductList;

import com.android.billingclient.api.ProductDetails;

import dialogs.AdDialog;
import dialogs.MessageDialog;

import java.util.ArrayList;
import java.util.List;

import res.AnimRes;
import res.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import utility.GamePreference;
import utility.TextViewOutline;

public class Store extends BaseActivity2 implements View.OnClickListener {

    /**
     * Catalog of billed products. It is created in setupRecycler and read by every adapter, so
     * nothing that uses it may run before that.
     */
    private ProductCatalog products;
    /**
     * Log tag used by SectionAdapter's bind logging.
     */
    private final String tag = "__Store__";

    private RecyclerView recyclerView;
    /**
     * Index from the "ScrollPosition" extra; setupRecycler scrolls to one row past it.
     */
    private int scrollPosition;
    /**
     * The dialog currently shown for a billing result. It is non-null while visible, so later
     * results don't stack a second dialog; each OK callback sets it back to null.
     */
    private MessageDialog dialog;
    /**
     * Set by the first buildProducts call; any later billing details response is ignored.
     */
    private boolean skuRequested;
    /**
     * ProductItem entries in catalog order, null until buildProducts runs. While it is null, the
     * adapters show loading cells or default prices.
     */
    private ArrayList items;

    /**
     * From the "IsFromHomeScreen" extra; it picks the close button icon.
     */
    boolean fromHomeScreen;

    /**
     * Launches ten coin views from the header diamond icon to a point a third of the way into the
     * centred card. Each coin starts 200 ms after the previous one and flies for 1500 ms, so the
     * last lands 3300 ms after the call. Each coin's flight carries a CoinFlyListener with its
     * index and the total of 10; these listeners chain the pulse, the burst and finally
     * animationCallback.
     */
    private void flyCoins(ImageView packIcon, ImageView topIcon, TextView amountText, int cardWidth, int cardHeight, float scale, AnimationCallback animationCallback) {
        final int[] coinStart = {0, 0};
        findViewById(IdRes.diamondsIcon).getLocationInWindow(coinStart);
        // Moves the launch point into the icon, using offsets scaled from base units of 20 and 4.
        coinStart[0] += scaleToWidth(20);
        coinStart[1] += scaleToWidth(4);

        int coinSize = scaleToWidth(31);
        // Top-left corner of a card of the given size centred on the game area. The coins aim a
        // third of the card's width and height in from this corner.
        final int[] end = {GamePreference.getInstance().getGameWidth() / 2 - cardWidth / 2, GamePreference.getInstance().getGameHeight() / 2 - cardHeight / 2};

        for (int i = 0; i < 10; i++) {
            ImageView coin = new ImageView(Store.this.getApplicationContext());
            // The height keeps the coin image's 31:29 ratio, e.g. a width of 31 gives a height of
            // 29.
            addContentView(coin, new FrameLayout.LayoutParams(coinSize, coinSize * 29 / 31));
            coin.setImageResource(DrawableRes.coin);
            coin.setX(coinStart[0]);
            coin.setY(coinStart[1]);
            coin.setScaleX(1.2f);
            coin.setScaleY(1.2f);
            // Coins start transparent; the ALPHA animator holds each one at full opacity for its
            // flight.
            coin.setAlpha(0f);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(coin, View.X, end[0] + cardWidth / 3f),
                    ObjectAnimator.ofFloat(coin, View.Y, end[1] + cardHeight / 3f),
                    ObjectAnimator.ofFloat(coin, View.ALPHA, 1f, 1f)
            );
            animatorSet.setInterpolator(new DecelerateInterpolator());
            // Equal durations with 200 ms steps make the coins land in index order.
            // CoinFlyListener relies on this for index 0 arriving first.
            animatorSet.setDuration(1500);
            animatorSet.setStartDelay(i * 200);
            // The total passed here must match the loop count. Only index total - 1 triggers the
            // burst, and therefore the callback.
            animatorSet.addListener(new CoinFlyListener(Store.this, coin, i, amountText, topIcon, packIcon, scale, 10, animationCallback));
            animatorSet.start();
        }
    }

    /**
     * Releases the base activity's resources before finishing, then applies the store's exit
     * transition.
     */
    private void closeStore() {
        releaseResources();
        finish();
        Store.this.overridePendingTransition(AnimRes.enterAnim, AnimRes.exitAnim);
    }

    /**
     * Plays the reward for buying tier index of a pack, on top of the store. A dimmed full-screen
     * container holds a copy of the diamond counter at the header icon's position and the pack
     * card at the centre. The card zooms to twice its size over 2 s; when the zoom ends, the price
     * is taken from "Diam", the amount is added to the pack's preference key, and coins fly into
     * the card. After the burst, a message and a CLAIM button appear; CLAIM removes them, shrinks
     * the card away and then removes the whole container. The caller checks the balance first.
     */
    private void showPurchaseReward(ProductList.Pack pack, int index) {
        int cardWidth = scaleToWidth(86);
        // Keeps the card art's 86:76 ratio; the cards in the pack list use the same base size.
        int cardHeight = cardWidth * 76 / 86;

        FrameLayout container = new FrameLayout(getApplicationContext());
        addContentView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        ImageView overlay = new ImageView(getApplicationContext());
        container.addView(overlay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // the overlay swallows touches meant for the store below
        overlay.setBackgroundColor(getResources().getColor(ColorRes.overlay));
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        LinearLayout amountContainer = new LinearLayout(getApplicationContext());
        // Uses the same 67 by 57 base size as the header diamond icon in resizeViews, so the copy
        // matches that icon's size.
        container.addView(amountContainer, new FrameLayout.LayoutParams(scaleToWidth(67), scaleToWidth(67) * 57 / 67));
        amountContainer.setWeightSum(1f);
        amountContainer.setGravity(Gravity.BOTTOM);
        amountContainer.setBackgroundResource(DrawableRes.diamondsBoxBg);

        final int[] iconLocation = {0, 0};
        findViewById(IdRes.diamondsIcon).getLocationInWindow(iconLocation);
        amountContainer.setX(iconLocation[0]);
        amountContainer.setY(iconLocation[1]);

        TextView amountText = new TextView(getApplicationContext());
        // The text band is 45% of the box height and anchored to its bottom.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (scaleToWidth(67) * 57 / 67 * 0.45f));
        params.gravity = Gravity.BOTTOM;
        amountContainer.addView(amountText, params);
        amountText.setGravity(Gravity.CENTER);
        amountText.setTextColor(getResources().getColor(ColorRes.diamondText));
        amountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToWidth(16));
        amountText.setTypeface(getTypeface());
        // Shows the balance before payment; CoinFlyListener rewrites it once the first coin lands.
        amountText.setText(AppHelper.getInstance().formatCount(getGamePreference().getLong("Diam")));

        FrameLayout card = new FrameLayout(getApplicationContext());
        container.addView(card, new FrameLayout.LayoutParams(cardWidth, cardHeight));
        card.setBackgroundResource(DrawableRes.packCardBg);
        card.setX(GamePreference.getInstance().getGameWidth() / 2f - cardWidth / 2f);
        card.setY(GamePreference.getInstance().getGameHeight() / 2f - cardHeight / 2f);
        // The card is hidden until the zoom starts; the ALPHA animator with a constant 1 keeps it
        // visible for the whole zoom.
        card.setAlpha(0f);

        ImageView cardImage = new ImageView(getApplicationContext());
        card.addView(cardImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        cardImage.setImageResource(pack.getIconRes());
        // Both card layers sit at 0.7, the scale passed to flyCoins, so the pulse returns them to
        // this size.
        cardImage.setScaleX(.7f);
        cardImage.setScaleY(.7f);

        ImageView topLayerImage = new ImageView(getApplicationContext());
        card.addView(topLayerImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        topLayerImage.setImageResource(pack.getOverlayRes());
        topLayerImage.setScaleX(.7f);
        topLayerImage.setScaleY(.7f);
        topLayerImage.setAlpha(1f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(card, View.ALPHA, 1f, 1f, 1f),
                ObjectAnimator.ofFloat(card, View.SCALE_X, 2f),
                ObjectAnimator.ofFloat(card, View.SCALE_Y, 2f)
        );
        animatorSet.setDuration(2000);
        // Zooms from the card's resting scale to 2, slowing toward the end.
        animatorSet.setInterpolator(new DecelerateInterpolator(1.5f));
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // pay the diamonds and grant the pack
                Store.this.getGamePreference().addLong("Diam", -pack.getPrices()[index]);
                Store.this.getGamePreference().addLong(pack.getPrefKey(), pack.getAmounts()[index]);

                // Runs once, after the last coin's burst finishes.
                flyCoins(cardImage, topLayerImage, amountText, cardWidth, cardHeight, .7f, new AnimationCallback() {
                    @Override
                    public void onEnd() {
                        super.onEnd();

                        int panelWidth = scaleToWidth(225);
                        // The panel keeps a 225:66 ratio.
                        int panelHeight = panelWidth * 66 / 225;

                        TextView missionText = new TextView(getApplicationContext());
                        // Anchored bottom-centre; the bottom margin set below lifts it above the
                        // CLAIM button.
                        container.addView(missionText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
                        missionText.setTextColor(Color.WHITE);
                        // For example, an amount of 3 gives "x3 " followed by the pack name and
                        // the success text.
                        missionText.setText("x" + pack.getAmounts()[index] + " " + pack.getName() + " purchased successfully");
                        missionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToWidth(20));
                        missionText.setTypeface(getTypeface());
                        missionText.setLetterSpacing(.1f);
                        missionText.setGravity(Gravity.CENTER);

                        FrameLayout.LayoutParams missionTextParams = (FrameLayout.LayoutParams) missionText.getLayoutParams();
                        // Places the message just above the button. The button is centred at 85%
                        // of the height, so its top lies 15% of the height plus half a panel above
                        // the bottom, which is what v + panelHeight comes to. For example, a
                        // height of 1000 and a panelHeight of 60 give v = 120 and a bottom margin
                        // of 180.
                        int v = (int) (GamePreference.getInstance().getGameHeight() * .15f - (float) panelHeight / 2f);
                        missionTextParams.bottomMargin = v + panelHeight;

                        TextViewOutline btnClose = new TextViewOutline(getApplicationContext());
                        container.addView(btnClose, new FrameLayout.LayoutParams(panelWidth, panelHeight));
                        btnClose.setX(GamePreference.getInstance().getGameWidth() * .5f - ((float) panelWidth / 2f));
                        btnClose.setY(GamePreference.getInstance().getGameHeight() * .85f - ((float) panelHeight / 2f));
                        // The button is drawn at 75% scale around its centre; layout still uses
                        // the full panel size.
                        btnClose.setScaleX(.75f);
                        btnClose.setScaleY(.75f);
                        btnClose.setBackgroundResource(DrawableRes.claimButtonBg);
                        btnClose.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToWidth(35));
                        btnClose.setTypeface(getTypeface());
                        btnClose.setTextColor(Color.WHITE);
                        btnClose.setOutlineColor(getResources().getColor(ColorRes.outlineColor));
                        btnClose.setOutlineSize(scaleToWidth(3));
                        btnClose.setLetterSpacing(.1f);
                        btnClose.setGravity(Gravity.CENTER);
                        btnClose.setText("CLAIM");

                        btnClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Debounced with the inherited lastClickTime and clickIntervalMs,
                                // which the store's other buttons share, so a tap too soon after
                                // another store tap is dropped.
                                if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs)
                                    return;
                                lastClickTime = SystemClock.elapsedRealtime();

                                // Each removal is wrapped separately, so a failure on one doesn't
                                // stop the other or the card animation.
                                try {
                                    btnClose.setVisibility(View.GONE);
                                    ((ViewManager) btnClose.getParent()).removeView(btnClose);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    missionText.setVisibility(View.GONE);
                                    ((ViewManager) missionText.getParent()).removeView(missionText);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Over 1 s the card keeps full opacity for the first half and then
                                // fades, while shrinking to nothing at an accelerating rate.
                                AnimatorSet animatorSet = new AnimatorSet();
                                animatorSet.playTogether(
                                        ObjectAnimator.ofFloat(card, View.ALPHA, 1f, 1f, 0f),
                                        ObjectAnimator.ofFloat(card, View.ALPHA, 1f, 1f, 0f),
                                        ObjectAnimator.ofFloat(card, View.SCALE_X, 0f),
                                        ObjectAnimator.ofFloat(card, View.SCALE_Y, 0f)
                                );
                                animatorSet.setInterpolator(new AccelerateInterpolator(2f));
                                animatorSet.setDuration(1000);
                                animatorSet.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        // Removing the container also drops the overlay, the
                                        // counter copy and the card, which gives touches back to
                                        // the store.
                                        try {
                                            container.setVisibility(View.GONE);
                                            ((ViewManager) container.getParent()).removeView(container);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                animatorSet.start();
                            }
                        });
                    }
                });
            }
        });
        animatorSet.start();
    }

    //---  Adapter  ---
    private void setupRecycler() {
        // Must run before queryProducts and before the adapter is built, because SectionAdapter
        // reads the catalog size when it is constructed.
        products = new ProductCatalog();
        recyclerView = findViewById(IdRes.storeList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new SectionAdapter());

        // scroll to the requested section once the list is laid out
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The +1 skips the product grid row: an extra of 0 lands on row 1, the last billed
                // product, and an extra of 2 lands on the pack list.
                recyclerView.scrollToPosition(scrollPosition + 1);
            }
        }, 200);
    }

    /**
     * Turns the billing product list into ProductItem entries one second after the first response,
     * then refreshes the list. A null or empty list makes every item use the catalog's default
     * price and a null details object, which the buy buttons then refuse. Otherwise entry i takes
     * details element i, so the list must be in catalog order and at least as long as the catalog.
     */
    private void buildProducts(List skuDetailsList) {
        if (skuRequested) {
            return;
        }
        skuRequested = true;
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips building if the activity is finishing by the time the delay ends.
                if (Store.this.isFinishing()) {
                    return;
                }
                boolean isPriceEmpty = !(skuDetailsList != null && skuDetailsList.size() > 0);
                items = new ArrayList();
                for (int i = 0; i < products.getProductIds().length; i++) {
                    items.add(new ProductItem(
                            products.getProductId(i),
                            products.getAmount(i),
                            isPriceEmpty ? products.getDefaultPrice(i) : ((ProductDetails) skuDetailsList.get(i)).getOneTimePurchaseOfferDetails().getFormattedPrice(),
                            products.getIconRes(i), isPriceEmpty ? null : (ProductDetails) skuDetailsList.get(i)
                    ));
                }

                refreshAdapter();
            }
        }, 1000);
    }

    /**
     * Scales the fixed-layout views from base sizes with scaleToWidth and scaleToHeight, keeping
     * each image's aspect ratio; for example, the header bar is 401 by 85 in base units. It edits
     * the existing layout params in place and runs in onCreate, before the first layout, so the
     * edits take effect.
     */
    private void resizeViews() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(IdRes.headerBar).getLayoutParams();
        params.width = scaleToWidth(401);
        params.height = params.width * 85 / 401;

        ConstraintLayout.LayoutParams constraintLayout = (ConstraintLayout.LayoutParams) findViewById(IdRes.diamondsBox).getLayoutParams();
        constraintLayout.width = scaleToWidth(185);
        constraintLayout.height = constraintLayout.width * 57 / 185;

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) findViewById(IdRes.diamondsIcon).getLayoutParams();
        layoutParams.width = scaleToWidth(67);
        layoutParams.height = layoutParams.width * 57 / 67;

        TextView diamondsText = (TextView) findViewById(IdRes.diamondsText);
        diamondsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToWidth(16));
        diamondsText.setTypeface(getTypeface());

        ConstraintLayout.LayoutParams crossParams = (ConstraintLayout.LayoutParams) findViewById(IdRes.closeButton).getLayoutParams();
        // The close button is square.
        crossParams.width = crossParams.height = scaleToWidth(52);

        ((ImageView) findViewById(IdRes.closeButton)).setImageResource(fromHomeScreen ? DrawableRes.closeIconHome : DrawableRes.closeIconGame);

        LinearLayout.LayoutParams storeParams = (LinearLayout.LayoutParams) findViewById(IdRes.storeList).getLayoutParams();
        // The list's vertical margins scale with the screen height, while the header scales with
        // its width.
        storeParams.topMargin = storeParams.bottomMargin = scaleToHeight(10);
    }

    /**
     * Shows a cancelled message unless a billing dialog is already up; pressing OK clears the
     * dialog slot.
     */
    @Override
    public void onPurchasesCanceled() {
        Log.d("__PurchaseHelper__", "onPurchasesCanceled(store): ");
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = (new MessageDialog(Store.this)).setImage(DrawableRes.cancelledImage).setMessageRes(StringRes.purchaseCancelled).setOkButton("OK", new AnimationCallback() {
            @Override
            public void onEnd() {
                super.onEnd();
                dialog = null;
            }
        });
    }

    /**
     * Credits a completed purchase before checking for a dialog, so the reward is granted even
     * when another dialog is showing and the message is skipped. The remove-ads product adds its
     * diamond amount, adds 2 to each of six other preference keys and sets "RAds"; any other
     * product adds only diamonds. The header counter is refreshed when OK is pressed.
     */
    @Override
    public void onPurchasesUpdated(ProductItem purchase) {
        Log.d("__Store__", "onPurchasesUpdated: ");
        String message;
        if (purchase.getProductId().equals(products.getRemoveAdsId())) {
            message = purchase.getAmount() + " Diamonds and all powers added in your account.\nEnjoy ad free gameplay.";
            getGamePreference().addLong("Diam", purchase.getAmount());
            getGamePreference().addLong("p_ham", 2);
            getGamePreference().addLong("p_ver", 2);
            getGamePreference().addLong("p_hor", 2);
            getGamePreference().addLong("p_plus", 2);
            getGamePreference().addLong("p_sN", 2);
            getGamePreference().addLong("p_bomb", 2);
            getGamePreference().putBoolean("RAds", true);
        } else {
            getGamePreference().addLong("Diam", purchase.getAmount());
            message = purchase.getAmount() + " diamonds successfully added in your account.";
        }

        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = (new MessageDialog(Store.this)).setImage(DrawableRes.successImage).setMessage(message).setOkButton("OK", new AnimationCallback() {
            @Override
            public void onEnd() {
                super.onEnd();
                updateDiamondsText();

                dialog = null;
            }
        });
    }

    /**
     * Billing details may arrive more than once; buildProducts keeps only the first response.
     */
    @Override
    public void onSkuDetailsResponse(List skuDetailsList) {
        Log.d("__PurchaseHelper__", "onSkuDetailsResponse(store): ");
        buildProducts(skuDetailsList);
    }

    /**
     * Marks "RAds" as owned even when a dialog is already showing. The product grid also calls
     * this when the ad-free product is tapped while "RAds" is set.
     */
    @Override
    public void onPurchasesAlreadyOwned() {
        Log.d("__PurchaseHelper__", "onPurchasesAlreadyOwned: ");
        getGamePreference().putBoolean("RAds", true);

        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = (new MessageDialog(Store.this)).setImage(DrawableRes.successImage).setMessageRes(StringRes.alreadyPurchased).setOkButton("OK", new AnimationCallback() {
            @Override
            public void onEnd() {
                super.onEnd();
                dialog = null;
            }
        });
    }

    //---  Adapter Methods  ---
    public void refreshAdapter() {
        // Rebinding the section rows gives the grid a new ProductAdapter, so the product cells
        // pick up the built items.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            ((SectionAdapter) recyclerView.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Posts to the UI thread, so billing and animation callbacks can call this from any thread. It
     * reads "Diam" when the post runs, not when the call is made.
     */
    public void updateDiamondsText() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((TextView) findViewById(IdRes.diamondsText)).setText(AppHelper.getInstance().formatCount(getGamePreference().getLong("Diam")));
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Uses the same shared debounce as the other store buttons; the click sound plays only for
        // taps that pass it.
        if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs)
            return;
        lastClickTime = SystemClock.elapsedRealtime();
        playSound(SoundManager.soundId1);

        // Only the close button acts here; other views get the sound and nothing else.
        if (view.getId() == IdRes.closeButton) {
            closeStore();
        }
    }

    /**
     * The order matters. The extras are read before resizeViews picks the close icon and before
     * setupRecycler schedules the scroll, and setupRecycler creates the catalog that queryProducts
     * needs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.storeLayout);
        scrollPosition = getIntent().getIntExtra("ScrollPosition", 0);
        fromHomeScreen = getIntent().getBooleanExtra("IsFromHomeScreen", false);

        resizeViews();
        updateDiamondsText();
        setupRecycler();
        queryProducts(products.getProductIds());
    }

    @Override
    protected void onResume() {
        // Rereads the balance each time the screen returns to the front.
        super.onResume();
        updateDiamondsText();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad cooldown stops with the screen; the next store starts it again from "FDTimer".
        if (recyclerView != null && ((SectionAdapter) recyclerView.getAdapter()).countDownTimer != null) {
            ((SectionAdapter) recyclerView.getAdapter()).countDownTimer.cancel();
        }
    }

    /**
     * Four fixed rows: 0 is the grid of billed products, 1 a single row selling the last billed
     * product, 2 the watch-ad row, and 3 the list of diamond packs. Rows 0 and 3 inflate the
     * section layout with an inner list; rows 1 and 2 share the product item layout and differ
     * only in bindHolder.
     */
    class SectionAdapter extends RecyclerView.Adapter {
        ConstraintLayout.LayoutParams layoutParams;
        /**
         * The single countdown for the watch-ad row; it is replaced on each bind and cancelled in
         * onDestroy.
         */
        CountDownTimer countDownTimer;
        /**
         * These constants double as row positions. typeFirstRow is used only as a position,
         * because getItemViewType maps rows 1 and 2 both to typeItem.
         */
        int typeGrid = 0;
        int typeFirstRow = 1;
        int typeItem = 2;
        int typeList = 3;
        /**
         * Index of the last billed product, which row 1 sells instead of the grid. It is read when
         * the adapter is built, so products must already exist.
         */
        int lastIndex = products.getProductIds().length - 1;
        /**
         * The open ad dialog, kept so that a second tap doesn't open another.
         */
        AdDialog adDialog;

        @Override
        public int getItemCount() {
            return 4;
        }

        @Override
        public int getItemViewType(int position) {
            // For example, position 0 gives typeGrid, 3 gives typeList, and 1 and 2 give typeItem.
            if (position == typeGrid) {
                return typeGrid;
            } else if (position == typeList) {
                return typeList;
            } else {
                return typeItem;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((SectionHolder) holder, position);
        }

        public void bindHolder(SectionHolder holder, int position) {
            if (position == typeGrid) {
                Log.d(tag, "onBindViewHolder: ");
                // A new inner adapter is set on every bind, so refreshAdapter rebinds every
                // product cell from the current items.
                holder.innerRecycler = holder.itemView.findViewById(IdRes.innerList);
                holder.innerRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3, GridLayoutManager.VERTICAL, false));
                holder.innerRecycler.setAdapter(new ProductAdapter());
            } else if (position == typeList) {
                holder.innerRecycler = holder.itemView.findViewById(IdRes.innerList);
                holder.innerRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                // The packs come from a fresh ProductList on each bind.
                holder.innerRecycler.setAdapter(new PackRowAdapter(new ProductList()));
            } else {
                layoutParams = (ConstraintLayout.LayoutParams) holder.itemView.findViewById(IdRes.itemRoot).getLayoutParams();
                layoutParams.height = scaleToHeight(120);
                layoutParams.leftMargin = layoutParams.rightMargin = scaleToWidth(5);
                // Only row 1 gets the top gap that separates it from the grid.
                if (position == typeFirstRow) {
                    layoutParams.topMargin = scaleToHeight(10);
                }

                layoutParams = (ConstraintLayout.LayoutParams) holder.itemView.findViewById(IdRes.buyButton).getLayoutParams();
                layoutParams.width = scaleToWidth(153);
                layoutParams.height = layoutParams.width * 35 / 153;
                // Row 2 (watch ad) places the button at 0.73, and row 1 at 0.83.
                layoutParams.horizontalBias = position == typeItem ? 0.73f : 0.83f;
                ((TextView) holder.itemView.findViewById(IdRes.buyButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToWidth(20));
                ((TextView) holder.itemView.findViewById(IdRes.buyButton)).setTypeface(getTypeface());
                if (position == typeItem) {
                    ((TextView) holder.itemView.findViewById(IdRes.buyButton)).setText("WATCH AD");
                    ((ImageView) holder.itemView.findViewById(IdRes.buttonIcon)).setImageResource(DrawableRes.watchAdIcon);

                    holder.itemView.findViewById(IdRes.buyButton).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs)
                                return;
                            lastClickTime = SystemClock.elapsedRealtime();
                            playSound(SoundManager.soundId1);

                            // Any remaining cooldown blocks the ad and shows a toast.
                            if (getAppHelper().getTimerRemaining() != 0) {
                                showToast(StringRes.adCooldown);
                                return;
                            }

                            if (adDialog != null && adDialog.isShowing()) {
                                return;
                            }
                            // When the ad dialog ends, the adapter and the header count are
                            // refreshed. The rebind restarts the countdown below.
                            adDialog = new AdDialog(Store.this, new AnimationCallback() {
                                @Override
                                public void onEnd() {
                                    super.onEnd();
                                    adDialog = null;
                                    refreshAdapter();
                                    updateDiamondsText();
                                }
                            });
                        }
                    });

                    // Called on every bind. With no cooldown left, the timer finishes at once,
                    // which sets WATCH AD and clears "FDTimer".
                    startCountdown(((TextView) holder.itemView.findViewById(IdRes.buyButton)));
                } else {
                    ((TextView) holder.itemView.findViewById(IdRes.buyButton)).setText(" " + (getLastProduct() == null ? products.getDefaultPrice(lastIndex) : getLastProduct().getPrice()) + " ");
                    ((ImageView) holder.itemView.findViewById(IdRes.buttonIcon)).setImageResource(DrawableRes.diamondIcon);

                    // This button has no debounce or sound. It needs a network connection and
                    // billing details for the last product, and getLastProduct returns null until
                    // items exist.
                    holder.itemView.findViewById(IdRes.buyButton).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!hasNetwork()) {
                                showToast(StringRes.noNetwork);
                                return;
                            }
                            if (getLastProduct() == null || getLastProduct().getSkuDetails() == null) {
                                showToast(StringRes.productUnavailable);
                                return;
                            }

                            purchaseProduct(getLastProduct());
                        }
                    });
                }
            }
        }

        /**
         * Returns null until buildProducts runs, and afterwards the entry at lastIndex.
         */
        private ProductItem getLastProduct() {
            if (items == null) {
                return null;
            }
            return (ProductItem) items.get(lastIndex);
        }

        @Override
        public SectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View types 0 and 3 use the section layout; anything else uses the single product
            // row.
            if (viewType == typeGrid || viewType == typeList) {
                return new SectionHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.sectionLayout, parent, false));
            } else {
                return new SectionHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.productItemLayout, parent, false));
            }
        }

        /**
         * Counts down the remaining ad cooldown on the button text once a second. It cancels any
         * earlier timer, so only one timer writes to the button.
         */
        private void startCountdown(TextView watchAdBtn) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = new CountDownTimer(getAppHelper().getTimerRemaining(), 1000) {
                @Override
                public void onTick(long l) {
                    // For example, 125000 ms left gives min 2 and sec 5, shown as "02 : 05";
                    // minutes wrap at 60.
                    int min = (int) ((l / (1000 * 60) % 60));
                    int sec = (int) ((l / 1000) % 60);
                    watchAdBtn.setText(String.format("%02d : %02d", min, sec));
                }

                @Override
                public void onFinish() {
                    watchAdBtn.setText("WATCH AD");
                    getGamePreference().putString("FDTimer", "");
                }
            }.start();
        }

        public class SectionHolder extends RecyclerView.ViewHolder {

            RecyclerView innerRecycler;

            public SectionHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Grid of every billed product except the last, which row 1 sells; cells show a spinner until
     * items is built. Tapping a cell checks the network, the billing details and, for the ad-free
     * product, the "RAds" flag before starting the purchase.
     */
    class ProductAdapter extends RecyclerView.Adapter {
        ConstraintLayout.LayoutParams layoutParams;

        @Override
        public int getItemCount() {
            // For example, a catalog of 7 products shows 6 cells, with indexes 0 to 5.
            return products.getProductIds().length - 1;
        }

        private ProductItem getProduct(int position) {
            // The position maps straight to the catalog index; this is only called once items is
            // non-null.
            return (ProductItem) items.get(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindProduct((ProductHolder) holder, position);
        }

        public void bindProduct(ProductHolder holder, int position) {
            layoutParams = (ConstraintLayout.LayoutParams) holder.root.getLayoutParams();
            layoutParams.width = scaleToWidth(134);
            layoutParams.height = layoutParams.width * 126 / 134;
            // The top gap is 10/134 of the cell width, so it scales with the cell.
            layoutParams.topMargin = layoutParams.width * 10 / 134;

            layoutParams = (ConstraintLayout.LayoutParams) holder.icon.getLayoutParams();
            layoutParams.width = scaleToWidth(67);
            layoutParams.height = layoutParams.width * 50 / 67;

            layoutParams = (ConstraintLayout.LayoutParams) holder.subtitleText.getLayoutParams();
            layoutParams.width = scaleToWidth(74);
            layoutParams.height = layoutParams.width * 25 / 74;

            holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToWidth(16));
            holder.titleText.setTypeface(getTypeface());

            holder.subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToWidth(14));
            holder.subtitleText.setTypeface(getTypeface());

            // products are still loading until the billing response arrives
            if (items == null) {
                holder.loadingBar.setVisibility(View.VISIBLE);
                holder.icon.setVisibility(View.GONE);
            } else {
                holder.loadingBar.setVisibility(View.GONE);
                holder.icon.setVisibility(View.VISIBLE);

                holder.titleText.setText(getAppHelper().formatCount(getProduct(position).getAmount()));
                holder.subtitleText.setText(" " + getProduct(position).getPrice() + " ");
                holder.icon.setImageResource(getProduct(position).getIconRes());

                // Products with an amount of 0 show REMOVE ADS instead of a count, at a smaller
                // text size.
                if (getProduct(position).getAmount() == 0) {
                    holder.titleText.setText("REMOVE ADS");
                    holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToWidth(15));
                }

                holder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!hasNetwork()) {
                            showToast(StringRes.noNetwork);
                            return;
                        }
                        // Items built from default prices have no details, so they can't be
                        // bought.
                        if (getProduct(position).getSkuDetails() == null) {
                            showToast(StringRes.productUnavailable);
                            return;
                        }

                        // If "RAds" is already set, the ad-free product is not bought again and
                        // the owned message shows instead.
                        if (getProduct(position).getProductId().equals(products.getAdFreeId()) && getGamePreference().getBoolean("RAds")) {
                            onPurchasesAlreadyOwned();
                            return;
                        }

                        purchaseProduct(getProduct(position));
                    }
                });
            }
        }

        @Override
        public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ProductHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.productLayout, parent, false));
        }

        public class ProductHolder extends RecyclerView.ViewHolder {

            TextViewOutline titleText, subtitleText;
            ConstraintLayout root;
            ImageView icon;
            ProgressBar loadingBar;

            public ProductHolder(@NonNull View itemView) {
                super(itemView);
                root = itemView.findViewById(IdRes.itemRoot);
                titleText = itemView.findViewById(IdRes.diamondsText);
                subtitleText = itemView.findViewById(IdRes.subtitleText);
                icon = itemView.findViewById(IdRes.iconImage);
                loadingBar = itemView.findViewById(IdRes.loadingBar);
            }
        }
    }

    /**
     * One row per pack from ProductList, each a 4-column grid of that pack's price tiers. Its
     * layoutParams field is scratch space that the nested card adapter also uses.
     */
    class PackRowAdapter extends RecyclerView.Adapter {
        ProductList packs;

        public PackRowAdapter(ProductList packs) {
            this.packs = packs;
        }

        @Override
        public int getItemCount() {
            return packs.getPackCount();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindRow((PackRowHolder) holder, position);
        }

        ConstraintLayout.LayoutParams layoutParams;

        public void bindRow(PackRowHolder holder, int position) {
            layoutParams = (ConstraintLayout.LayoutParams) holder.innerRecycler.getLayoutParams();
            // The row height and margins match the single product rows in SectionAdapter.
            layoutParams.height = scaleToHeight(120);
            layoutParams.leftMargin = layoutParams.rightMargin = scaleToWidth(5);

            holder.innerRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4, GridLayoutManager.VERTICAL, false));
            holder.innerRecycler.setAdapter(new PackCardAdapter(packs.getPack(position)));
        }

        @Override
        public PackRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PackRowHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.packRowLayout, parent, false));
        }

        public class PackRowHolder extends RecyclerView.ViewHolder {

            RecyclerView innerRecycler;

            public PackRowHolder(@NonNull View itemView) {
                super(itemView);
                innerRecycler = itemView.findViewById(IdRes.storeList);
            }
        }

        /**
         * Cards for one pack, one per tier; the prices and amounts arrays are parallel and indexed
         * by position.
         */
        class PackCardAdapter extends RecyclerView.Adapter {
            ProductList.Pack pack;

            public PackCardAdapter(ProductList.Pack pack) {
                this.pack = pack;
            }

            @Override
            public int getItemCount() {
                // The tier count comes from the prices array, so the amounts array must be at
                // least as long.
                return pack.getPrices().length;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindCard((PackCardHolder) holder, position);
            }

            @Override
            public PackCardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new PackCardHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.packCardLayout, parent, false));
            }

            public void bindCard(PackCardHolder holder, int position) {
                layoutParams = (ConstraintLayout.LayoutParams) holder.packRoot.getLayoutParams();
                layoutParams.width = scaleToWidth(86);
                layoutParams.height = layoutParams.width * 76 / 86;

                ((LinearLayout.LayoutParams) holder.coinIcon.getLayoutParams()).width = scaleToWidth(17);
                ((LinearLayout.LayoutParams) holder.coinIcon.getLayoutParams()).height = scaleToWidth(17);

                layoutParams = (ConstraintLayout.LayoutParams) holder.priceRow.getLayoutParams();
                layoutParams.width = scaleToWidth(74);
                layoutParams.height = layoutParams.width * 25 / 74;
                layoutParams.topMargin = layoutParams.width * 2 / 74;

                holder.amountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToWidth(16));
                holder.amountText.setTypeface(getTypeface());

                holder.quantityText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToWidth(16));
                holder.quantityText.setTypeface(getTypeface());

                holder.packIcon.setImageResource(pack.getIconRes());
                holder.quantityText.setText("x" + getAppHelper().formatCount(pack.getAmounts()[position]));
                holder.amountText.setText(" " + getAppHelper().formatCount(pack.getPrices()[position]) + " ");

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs)
                            return;
                        lastClickTime = SystemClock.elapsedRealtime();
                        playSound(SoundManager.soundId1);

                        // The balance is checked at tap time; the payment itself happens later,
                        // when the card zoom in showPurchaseReward ends.
                        long diamonds = getGamePreference().getLong("Diam");
                        // For example, 40 diamonds against a price of 50 shows the not-enough
                        // toast, while 50 or more proceeds.
                        if (diamonds < pack.getPrices()[position]) {
                            showToast(StringRes.notEnoughDiamonds);
                            return;
                        }

                        showPurchaseReward(pack, position);
                    }
                });
            }

            public class PackCardHolder extends RecyclerView.ViewHolder {

                LinearLayout packRoot;
                LinearLayout priceRow;
                ImageView packIcon;
                ImageView coinIcon;
                TextView amountText;
                TextView quantityText;

                public PackCardHolder(@NonNull View itemView) {
                    super(itemView);
                    packRoot = itemView.findViewById(IdRes.packRoot);
                    priceRow = itemView.findViewById(IdRes.priceRow);
                    packIcon = itemView.findViewById(IdRes.iconImage);
                    coinIcon = itemView.findViewById(IdRes.coinIcon);
                    amountText = itemView.findViewById(IdRes.amountText);
                    quantityText = itemView.findViewById(IdRes.quantityText);
                }
            }
        }
    }

    /**
     * Immutable entry built by buildProducts. price is either the billing formatted price or the
     * catalog default; in the default case skuDetails is null, which the buy handlers treat as
     * unavailable.
     */
    public class ProductItem {
        private final String productId;
        private final int amount;
        private final String price;
        private final int iconRes;
        private final ProductDetails skuDetails;

        public ProductItem(String productId, int amount, String price, int iconRes, ProductDetails skuDetails) {
            this.productId = productId;
            this.amount = amount;
            this.price = price;
            this.iconRes = iconRes;
            this.skuDetails = skuDetails;
        }

        public int getAmount() {
            return amount;
        }

        public String getPrice() {
            return price;
        }

        public String getProductId() {
            return productId;
        }

        public ProductDetails getSkuDetails() {
            return skuDetails;
        }

        public int getIconRes() {
            return iconRes;
        }
    }
}
