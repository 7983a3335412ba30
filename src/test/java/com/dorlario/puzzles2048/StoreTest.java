/*
 * Robolectric tests that drive the Store activity on one fixed screen size. BillingStandIn decides
 * which products are listed and what the next purchase returns. Results are read back from
 * GamePreference, from toasts and from the latest dialog. Each test opens the store, either
 * through open() or from HomeScreen's store button, then calls idle() so that delayed work and the
 * store's click interval pass before the next click or check. views() collects matching views in
 * tree order, so indexes such as tile 0, 5 or 7 are positions in the store list.
 */
package com.dorlario.puzzles2048;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.BillingStandIn;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dialogs.AdDialog;
import res.DrawableRes;
import res.IdRes;
import res.StringRes;
import utility.GamePreference;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StoreTest {
    /**
     * Flat pairs of product id then price. Test paidPurchase shows tile 0 taking the price of
     * diamonds_100, padded as " €1.09 ".
     */
    private static final String[] LISTED = {"diamonds_100", "€1.09", "diamonds_300", "€3.29", "diamonds_800", "€7.69", "diamonds_2000", "€16.49",
            "diamonds_5000", "€32.99", "remove_ads", "€4.39", "diamonds_15000", "€87.99"};

    private Store store;

    /**
     * Runs after every test, so products listed or a result set by one test do not carry into the
     * next. A test that sets no result, such as cancelledPurchaseShowsTheCancelledDialog, gets the
     * CANCELED set here.
     */
    @After
    public void listNoProducts() {
        BillingStandIn.setProducts();
        BillingStandIn.setNextResult(BillingStandIn.CANCELED);
    }

    @Test
    public void unlistedProductsShowDefaultPricesAndAreUnavailable() {
        open(new Intent().putExtra("IsFromHomeScreen", true));
        List<View> tiles = views(IdRes.itemRoot);
        assertEquals("100", text(tiles.get(0), IdRes.diamondsText));
        // With nothing listed, tiles fall back to built-in dollar prices, padded with one space on
        // each side.
        assertEquals(" $0.99 ", text(tiles.get(0), IdRes.subtitleText));
        assertEquals("REMOVE ADS", text(tiles.get(5), IdRes.diamondsText));
        assertEquals(" $79.99 ", text(tiles.get(6), IdRes.buyButton));

        // The tile and the first buy button each raise a productUnavailable toast, giving two in
        // all, and neither opens a dialog.
        tiles.get(0).performClick();
        views(IdRes.buyButton).get(0).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(string(StringRes.productUnavailable), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void paidPurchaseCreditsDiamondsAndRemoveAdsAlsoPowers() {
        BillingStandIn.setProducts(LISTED);
        open(new Intent().putExtra("IsFromHomeScreen", true));
        assertEquals(" €1.09 ", text(views(IdRes.itemRoot).get(0), IdRes.subtitleText));

        BillingStandIn.setNextResult(BillingStandIn.PAID);
        views(IdRes.itemRoot).get(0).performClick();
        // One second lets the purchase result land and the click interval pass before the next
        // click.
        idle(1);
        // 130 is the fresh-install 30 diamonds plus the 100 just bought.
        assertEquals(130, prefs().getLong("Diam"));
        assertEquals("100 diamonds successfully added in your account.", dialogMessage());

        BillingStandIn.setNextResult(BillingStandIn.PAID);
        views(IdRes.itemRoot).get(5).performClick();
        idle(1);
        // remove_ads also raises p_ham and p_bomb from the default 2 to 4 and sets RAds.
        assertEquals(4, prefs().getLong("p_ham"));
        assertEquals(4, prefs().getLong("p_bomb"));
        assertTrue(prefs().getBoolean("RAds"));
    }

    @Test
    public void cancelledPurchaseShowsTheCancelledDialog() {
        BillingStandIn.setProducts(LISTED);
        open(new Intent().putExtra("IsFromHomeScreen", true));
        views(IdRes.itemRoot).get(1).performClick();
        idle(1);
        assertEquals(string(StringRes.purchaseCancelled), dialogMessage());
        // A cancelled purchase leaves the fresh-install 30 untouched.
        assertEquals(30, prefs().getLong("Diam"));
    }

    @Test
    public void ownedProductShowsTheOwnedDialogAndRemovesAds() {
        BillingStandIn.setProducts(LISTED);
        // OWNED is set before the store opens. Clicking the remove_ads tile (index 5) still sets
        // RAds, besides showing alreadyPurchased.
        BillingStandIn.setNextResult(BillingStandIn.OWNED);
        open(new Intent().putExtra("IsFromHomeScreen", true));
        views(IdRes.itemRoot).get(5).performClick();
        idle(1);
        assertEquals(string(StringRes.alreadyPurchased), dialogMessage());
        assertTrue(prefs().getBoolean("RAds"));
    }

    @Test
    public void watchedAdCreditsDiamondsAndStartsTheCooldown() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        idle(3);
        home.findViewById(IdRes.btnStore).performClick();
        // The store is built from the intent HomeScreen itself started, not from open().
        store = Robolectric.buildActivity(Store.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle(2);
        assertEquals("WATCH AD", text(views(IdRes.itemRoot).get(7), IdRes.buyButton));
        views(IdRes.buyButton).get(1).performClick();
        AdDialog dialog = (AdDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(IdRes.btnPopupOkay).performClick();
        idle(1);
        assertFalse(dialog.isShowing());
        assertEquals(80, prefs().getLong("Diam"));
        assertEquals("80", ((TextView) store.findViewById(IdRes.diamondsText)).getText().toString());
        // One second after the ad, the countdown reads 29 minutes and 50 to 59 seconds.
        assertTrue(text(views(IdRes.itemRoot).get(7), IdRes.buyButton).matches("29 : 5\\d"));

        views(IdRes.buyButton).get(1).performClick();
        assertEquals(string(StringRes.adCooldown), ShadowToast.getTextOfLatestToast());
        // During the cooldown no new dialog opens, so the latest dialog is still the one already
        // dismissed.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void packTierIsBoughtWithDiamondsAndClaimed() {
        prefs().putLong("Diam", 100);
        // No extras, so the store opens without IsFromHomeScreen or ScrollPosition.
        open(new Intent());
        ((View) views(IdRes.packRoot).get(0).getParent()).performClick();
        idle(8);
        // 100 - 60 means the first pack tier costs 40 diamonds. p_ham goes from 2 to 3.
        assertEquals(60, prefs().getLong("Diam"));
        assertEquals(3, prefs().getLong("p_ham"));
        TextView claim = claimButton();
        claim.performClick();
        idle(2);
        // After the claim, no TextView without an id reads CLAIM any more.
        assertNull(claimButton());

        ((View) views(IdRes.packRoot).get(3).getParent()).performClick();
        // Pack 3 costs more than the 60 left, so only a toast appears and the balance stays the
        // same.
        assertEquals(string(StringRes.notEnoughDiamonds), ShadowToast.getTextOfLatestToast());
        assertEquals(60, prefs().getLong("Diam"));
    }

    @Test
    public void scrollPositionShowsTheSectionAndCloseFinishes() {
        open(new Intent().putExtra("IsFromHomeScreen", true).putExtra("ScrollPosition", 2));
        View packs = (View) views(IdRes.innerList).get(1).getParent();
        // ScrollPosition 2 scrolls storeList to the top of the section that holds the second
        // innerList.
        assertEquals(packs.getTop(), store.findViewById(IdRes.storeList).getScrollY());
        ImageView close = store.findViewById(IdRes.closeButton);
        // Because IsFromHomeScreen was given, the close button shows closeIconHome.
        assertEquals(DrawableRes.closeIconHome, shadowOf(close.getDrawable()).getCreatedFromResId());

        close.performClick();
        assertTrue(store.isFinishing());
    }

    private void open(Intent extras) {
        // Merges the given extras into an explicit intent for Store.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Store.class).putExtras(extras);
        store = Robolectric.buildActivity(Store.class, intent).setup().get();
        idle(2);
    }

    /**
     * Also lets the store's click interval pass.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private GamePreference prefs() {
        // The application object is itself the GamePreference, so tests read and write the same
        // store the activities use.
        return (GamePreference) RuntimeEnvironment.getApplication();
    }

    private String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(IdRes.txtDescription)).getText().toString();
    }

    /**
     * Views with the id in the store's list, in list order.
     */
    private List<View> views(int id) {
        List<View> found = new ArrayList<>();
        collect(store.findViewById(IdRes.storeList), id, found);
        return found;
    }

    /**
     * Searches the whole window rather than just storeList. It only looks at views with no id, so
     * a CLAIM TextView that has an id would not be found and null would come back.
     */
    private TextView claimButton() {
        List<View> found = new ArrayList<>();
        collect(store.getWindow().getDecorView(), View.NO_ID, found);
        for (View view : found) {
            if (view instanceof TextView && ((TextView) view).getText().toString().equals("CLAIM")) {
                return (TextView) view;
            }
        }
        return null;
    }

    /**
     * Depth-first, parent before children, so results follow layout order.
     */
    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }
}
