/*
 * Checks achievement reporting through HomeScreen against the PlayGames recorder, which keeps
 * increment counts in steps and unlocks in unlocked, keyed by the strings of the achievement
 * resources. The first increment and unlock record nothing. Later, with hasSignedIn true and
 * isSignedIn false, two increments count 2 and the unlock is kept.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorlario.puzzles2048.HomeScreen;
import com.dorlario.puzzles2048.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.google.android.gms.games.PlayGames;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesHelperTest {

    @Test
    public void achievementsCountOnlyOnceSignedIn() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        PlayGamesHelper games = home.getPlayGamesHelper();
        home.incrementAchievement("helpful_hammer");
        home.unlockAchievement("dice_collector");
        assertTrue(PlayGames.steps.isEmpty() && PlayGames.unlocked.isEmpty());

        assertFalse(games.isSignedIn());
        assertTrue(games.hasSignedIn());
        home.incrementAchievement("helpful_hammer");
        home.incrementAchievement("helpful_hammer");
        home.unlockAchievement("dice_collector");
        // The first increment counted nothing, so the total is 2, not 3.
        assertEquals(2, (int) PlayGames.steps.get(home.getString(R.string.achievement_helpful_hammer)));
        assertTrue(PlayGames.unlocked.contains(home.getString(R.string.achievement_dice_collector)));
    }
}
