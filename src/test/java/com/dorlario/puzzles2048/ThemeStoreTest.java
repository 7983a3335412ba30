/*
 * Robolectric tests of ThemeStore. Each opens it from HomeScreen's theme button with a chosen
 * diamond balance. Views are looked up by resource name through getIdentifier, or by IdRes
 * constants. The tests check prices, charging, the coin views added to the content, the chosen
 * theme stored as DTheme or BGTheme, and that Dice and DiceColumn draw with the chosen theme.
 */
package com.dorlario.puzzles2048;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dice.Dice;
import dice.DiceColumn;
import com.google.android.gms.games.PlayGames;
import res.IdRes;
import utility.GamePreference;

@RunWith(RobolectricTestRunner.class)
public class ThemeStoreTest {
    private ThemeStore store;

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void open(long diamonds) {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        idle(3);
        // The balance is written after home has idled and before the click, so the store that
        // opens reads it.
        GamePreference.getInstance().putLong("Diam", diamonds);
        home.findViewById(IdRes.btnTheme).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        store = Robolectric.buildActivity(ThemeStore.class, intent).setup().get();
    }

    private View view(String name) {
        return store.findViewById(store.getResources().getIdentifier(name, "id", store.getPackageName()));
    }

    private String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    @Test
    public void freeThemesAreInUseAndTheOthersShowTheirPrice() {
        open(30);
        // Slot 1 is the free theme and shows IN USE. Other slots show their price padded with
        // spaces: dice slot 2 costs 100 and background slot 4 costs 500.
        assertEquals("  IN USE  ", text("tv_dice_diam_1"));
        assertEquals(" 100 ", text("tv_dice_diam_2"));
        assertEquals(" 500 ", text("tv_bg_diam_4"));
        assertEquals(View.VISIBLE, view("iv_bg_glow_1").getVisibility());
        assertEquals(View.GONE, view("iv_bg_disable_1").getVisibility());
        // With 30 diamonds, iv_bg_disable_3 is shown while iv_bg_disable_1 is gone.
        assertEquals(View.VISIBLE, view("iv_bg_disable_3").getVisibility());
        assertEquals("30", ((TextView) store.findViewById(IdRes.DIAMOND_COUNT)).getText().toString());
    }

    @Test
    public void buyingChargesOnceFliesCoinsSelectsAndDiceDrawIt() {
        open(300);
        ViewGroup content = store.findViewById(android.R.id.content);
        int views = content.getChildCount();
        store.findViewById(IdRes.DICE_SLOT_2).performClick();
        // Charged at the click: 300 - 100 = 200.
        assertEquals(200, GamePreference.getInstance().getLong("Diam"));
        // The purchase adds ten views to the content at once. After four seconds they have all
        // been removed again.
        assertEquals(views + 10, content.getChildCount());

        idle(4);
        assertEquals(views, content.getChildCount());
        // Slot 2 is stored as theme 1, so slots are 1-based and stored themes 0-based.
        assertEquals(1, GamePreference.getInstance().getInt("DTheme"));
        assertEquals(View.VISIBLE, view("iv_dice_glow_2").getVisibility());
        assertEquals("200", ((TextView) store.findViewById(IdRes.DIAMOND_COUNT)).getText().toString());

        store.findViewById(IdRes.DICE_SLOT_2).performClick();
        // Clicking an owned theme again charges nothing.
        assertEquals(200, GamePreference.getInstance().getLong("Diam"));

        Dice dice = new Dice(store);
        dice.setDiceImage(3);
        // A new Dice picks the drawable for the stored theme: face 3 under theme 1 gives d_3__1.
        assertEquals(R.drawable.d_3__1, shadowOf(dice.getDrawable()).getCreatedFromResId());
    }

    /** A finger's tap at the given share of the view's height, through the window. */
    private void tap(View view, float down) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() * down;
        store.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        store.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aTapOnATileOrItsPriceBarBuysItsTheme() {
        open(400);
        View tile = store.findViewById(IdRes.DICE_SLOT_3);
        assertEquals(store.scaleToWidth(181), tile.getWidth());
        int room = ((View) tile.getParent()).getWidth();
        // Slots 3 and 4 leave equal gaps to the sides of their parent, within one pixel.
        assertEquals(tile.getLeft(), room - store.findViewById(IdRes.DICE_SLOT_4).getRight(), 1);

        tap(tile, 0.3f);
        // 400 - 150 = 250, the price of dice slot 3.
        assertEquals(150, GamePreference.getInstance().getLong("Diam"));
        idle(4);
        assertEquals(2, GamePreference.getInstance().getInt("DTheme"));

        tap(view("frm_btn_bg_2"), 0.5f);
        // 150 - 50 = 100, the price of background slot 2. The tap at mid-height lands on the price
        // bar frame.
        assertEquals(50, GamePreference.getInstance().getLong("Diam"));
        idle(4);
        assertEquals(1, GamePreference.getInstance().getInt("BGTheme"));
    }

    @Test
    public void tooFewDiamondsOpenTheStore() {
        open(200);
        store.findViewById(IdRes.DICE_SLOT_4).performClick();
        // With 200 diamonds, dice slot 4 is out of reach. Store is started instead, and neither
        // the balance nor DTheme changes.
        assertEquals(Store.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        assertEquals(200, GamePreference.getInstance().getLong("Diam"));
        assertEquals(0, GamePreference.getInstance().getInt("DTheme"));
    }

    @Test
    public void thirdBackgroundFiresTheCollectorAndColumnsDrawIt() {
        open(400);
        store.findViewById(IdRes.BG_SLOT_2).performClick();
        idle(4);
        // One bought background is not enough for the collector achievement. The second, slot 3,
        // unlocks it.
        assertFalse(PlayGames.unlocked.contains(store.getString(R.string.achievement_theme_collector)));

        store.findViewById(IdRes.BG_SLOT_3).performClick();
        idle(4);
        assertTrue(PlayGames.unlocked.contains(store.getString(R.string.achievement_theme_collector)));
        assertEquals(2, GamePreference.getInstance().getInt("BGTheme"));

        DiceColumn column = new DiceColumn(store);
        column.setDiceFrameBackground1();
        // A new DiceColumn draws the frame background for the stored BGTheme 2.
        assertEquals(R.drawable.dice_frame_bg_1__2, shadowOf(column.getBackground()).getCreatedFromResId());
    }
}
