/*
 * Robolectric tests of the game screen, each reached through HomeScreen's play button. open swaps
 * the application's achievements helper for a recorder that writes achievement names and
 * high-score submits into games, and can load a board given as JSON columns. shoot sets the next
 * dice, taps a column with a down and an up event, and idles 3 s for the drop, merges and
 * animations. The tests cover merges and scoring, save and restore, power targets and spending,
 * the tutorial, game over with one revive, and a screenshot.
 */
package com.dorlario.puzzles2048;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.PlayGamesHelper;
import dialogs.BestScoreDialog;
import dialogs.FreeDiamondsDialog;
import dice.Dice;
import dice.TutorialHelper.TutorialStep;
import res.IdRes;
import utility.GamePreference;

import static com.dorlario.puzzles2048.Playing.PowerType.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlayingTest {
    private Playing p;
    private GamePreference prefs;
    private final List<String> games = new ArrayList<>();

    /**
     * Runs the main looper's tasks up to ms from now one at a time: with a dialog shown, idleFor
     * goes on running animation frames past its end.
     */
    private static void idle(int ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + ms;
        // A zero next-task time means the queue is empty; tasks due after end stay queued.
        while (!looper.getNextScheduledTaskTime().isZero() && looper.getNextScheduledTaskTime().toMillis() <= end) {
            looper.runOneTask();
        }
        // The clock then moves to end, so each call advances exactly ms even when the queue ran
        // dry early.
        SystemClock.setCurrentTimeMillis(end);
    }

    /** Opens the game as HomeScreen's play button does; Play Games calls are recorded. */
    private void open(boolean tutorial, String board) throws Exception {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        // HomeScreen's delayed start-up tasks finish before the play button is pressed.
        idle(3000);
        prefs = (GamePreference) home.getApplication();
        // TShown set to true is what brings the tutorial, as the tutorial test shows.
        prefs.putBoolean("TShown", tutorial);
        // It is set before Playing starts, so every increment and high-score submit in these tests
        // is logged in games instead of going to Play Games.
        prefs.achievements = new PlayGamesHelper(home) {
            @Override
            public void incrementAchievement(String name, int amount) {
                games.add(name);
            }

            @Override
            public void submitHighScore() {
                games.add("submit " + prefs.getLong("HScore"));
            }
        };
        home.findViewById(IdRes.btnPlay).performClick();
        p = Robolectric.buildActivity(Playing.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle(1000);
        if (board != null) {
            // Each inner array lists one column's dice points, starting at row 0.
            p.loadBoard(new JSONArray(board), true);
        }
    }

    private void touch(int column, int action) {
        // x is the centre of the column in board coordinates; y is the same fixed value for every
        // column.
        float x = p.columns.get(column).getLeft() + p.blockSize / 2f;
        p.boardView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    /** Taps the column; point 0 keeps the next dice the game drew. */
    private void shoot(int column, int point) {
        // setPoint overrides the dice the game drew, before the tap fires it.
        if (point > 0) p.stackImage.setPoint(point);
        touch(column, MotionEvent.ACTION_DOWN);
        touch(column, MotionEvent.ACTION_UP);
        idle(3000);
    }

    /**
     * Gives column c's points in order as a list string, for example [1, 2].
     */
    private String col(Playing game, int c) {
        List<Integer> points = new ArrayList<>();
        for (Dice d : game.columns.get(c).getDiceList()) points.add(d.getPoint());
        return points.toString();
    }

    private Dice d(int c, int r) {
        return p.columns.get(c).getDice(r);
    }

    private String text(int id) {
        return ((TextView) p.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        idle(1000);
        p.findViewById(id).performClick();
    }

    /** A full board where no two neighbours match, with one free slot at the foot of column 5. */
    private static final String FULL = "[[1,2,1,2,1,2,1,2],[2,1,2,1,2,1,2,1],[1,2,1,2,1,2,1,2],[2,1,2,1,2,1,2,1],[1,2,1,2,1,2,1,2],[2,1,2,1,2,1,2]]";

    @Test
    public void threeTouchingMergeUpAndChainWhileTwoStay() throws Exception {
        open(false, "[[1],[1],[2],[2],[],[]]");
        // Columns 4 and 5 get touching 1s that stay, since two dice alone do not merge.
        shoot(5, 1);
        shoot(4, 1);
        assertEquals("[1]", col(p, 4));
        assertEquals("[1]", col(p, 5));
        // The next dice drawn lies between 1 and 6.
        assertTrue(p.stackImage.getPoint() >= 1 && p.stackImage.getPoint() <= 6);

        // The 1 lands under column 1's 1 and merges with it and column 0's 1 into a 2, which
        // closes up to the top and merges with the two 2s into a 3.
        shoot(1, 1);
        assertEquals("[]", col(p, 0));
        assertEquals("[3]", col(p, 1));
        assertEquals("[]", col(p, 2));
        assertEquals("[]", col(p, 3));
        Dice top = d(1, 0);
        // The survivor has column 1's first child as its base, and its y equals the base's
        // computed position, so the closing-up animation ended in place.
        assertSame(p.columns.get(1).getChildAt(0), top.getBaseDice());
        assertEquals(p.positionOf(top.getBaseDice())[1], (int) top.getY());
        // 6 for three 1s becoming a 2, plus 9 for three 2s becoming a 3.
        assertEquals(3 * 2 + 3 * 3, p.score);
        assertEquals(15, prefs.getLong("HScore"));
        // The new best is stored and submitted in the same turn.
        assertTrue(games.contains("submit 15"));
        assertEquals("15", text(IdRes.scoreText));
        assertEquals("BEST 15", text(IdRes.highScoreText));
        // Input unlocks once the chain has finished.
        assertFalse(p.inputLocked);
        // The merged dice's views are gone: only those of columns 1, 4 and 5 are left.
        assertEquals(3, ((android.view.ViewGroup) p.findViewById(IdRes.board_frame)).getChildCount());
    }

    @Test
    public void theSavedGameComesBackWhenTheScreenOpensAgain() throws Exception {
        open(false, "[[1,2],[3],[],[],[],[4]]");
        p.score = 42;
        // The score set directly and the board after this shot are both expected back after
        // reopening.
        shoot(2, 5);
        int next = p.stackImage.getPoint();
        p.finish();

        // Built without HomeScreen's intent, the screen restores from the saved game.
        p = Robolectric.buildActivity(Playing.class).setup().get();
        idle(1000);
        assertEquals("[1, 2]", col(p, 0));
        assertEquals("[5]", col(p, 2));
        assertEquals("[4]", col(p, 5));
        assertEquals(42, p.score);
        assertEquals("42", text(IdRes.scoreText));
        // The next dice drawn before closing is restored too.
        assertEquals(next, p.stackImage.getPoint());
        // Restored dice sit at their base positions.
        assertEquals(p.positionOf(d(0, 1).getBaseDice())[1], (int) d(0, 1).getY());
    }

    @Test
    public void eachPowerNamesItsTargets() throws Exception {
        open(false, "[[1,2,3],[2,5],[6,2,4],[2],[],[5,2]]");
        Dice hit = d(2, 1);
        // Column and row lists keep null for empty slots: a column has eight rows and a row has
        // six columns.
        List<Dice> column = Arrays.asList(d(2, 0), hit, d(2, 2), null, null, null, null, null);
        List<Dice> row = Arrays.asList(d(0, 1), d(1, 1), hit, null, null, d(5, 1));
        List<Dice> both = new ArrayList<>(column);
        both.addAll(row);
        assertEquals(Arrays.asList(hit), p.powerView.getPowerTargets(Power_Hammer, hit));
        assertEquals(column, p.powerView.getPowerTargets(Power_Vertical, hit));
        assertEquals(row, p.powerView.getPowerTargets(Power_Horizontal, hit));
        // The super rocket is the column list followed by the row list, so the hit dice appears
        // twice.
        assertEquals(both, p.powerView.getPowerTargets(Power_SuperRocket, hit));
        // The bomb lists the filled slots of the 3 by 3 block around the hit, row by row, and
        // skips empty ones. Row 0 gives columns 1 to 3, row 1 gives column 1 and the hit, and row
        // 2 gives only column 2.
        assertEquals(Arrays.asList(d(1, 0), d(2, 0), d(3, 0), d(1, 1), hit, d(2, 2)), p.powerView.getPowerTargets(Power_Bomb, hit));
        // Here N takes the hit's row, but row 0 in the two neighbouring columns; column 4's empty
        // slot is skipped.
        assertEquals(Arrays.asList(d(0, 1), d(1, 0), hit, d(3, 0), d(5, 1)), p.powerView.getPowerTargets(Power_N, hit));
    }

    @Test
    public void aPowerSpendsOneRemovesItsTargetsAndTheBoardClosesUp() throws Exception {
        open(false, "[[1,2,3],[4,5],[6],[],[],[]]");
        Dice target = d(0, 1);
        click(IdRes.power_hammer);
        // Choosing the power opens the overlay, and its back button closes it.
        assertEquals(View.VISIBLE, p.powerView.getVisibility());
        p.findViewById(R.id.power_back).performClick();
        assertEquals(View.GONE, p.powerView.getVisibility());

        click(IdRes.power_hammer);
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // A down and an up 5 px inside the target's window location pick it as the hammer's
        // target.
        p.powerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        p.powerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
        idle(6000);
        // Afterwards the stored count and the count shown in the button's second child both read
        // 1.
        assertEquals(1, prefs.getLong("p_ham"));
        assertEquals("1", ((TextView) ((android.view.ViewGroup) p.findViewById(IdRes.power_hammer)).getChildAt(1)).getText().toString());
        // Column 0 closes up: the 3 moves into row 1, and the removed view has no parent.
        assertEquals("[1, 3]", col(p, 0));
        assertNull(target.getParent());
        assertEquals(p.positionOf(d(0, 1).getBaseDice())[1], (int) d(0, 1).getY());
        assertEquals(View.GONE, p.powerView.getVisibility());
        // Using the hammer counts one step toward helpful_hammer and submits no score.
        assertEquals(Arrays.asList("helpful_hammer"), games);

        // With no bombs left, the bomb button opens the store at scroll position 2, marked as not
        // coming from the home screen.
        prefs.putLong("p_bomb", 0);
        click(IdRes.power_bomb);
        Intent store = shadowOf(p).getNextStartedActivity();
        assertEquals(Store.class.getName(), store.getComponent().getClassName());
        assertEquals(2, store.getIntExtra("ScrollPosition", 0));
        assertFalse(store.getBooleanExtra("IsFromHomeScreen", true));
    }

    @Test
    public void theFirstGameRunsTheTutorialUntilSkipped() throws Exception {
        open(true, null);
        // Starting the tutorial clears TShown at once.
        assertFalse(prefs.getBoolean("TShown"));
        idle(4000);
        assertEquals(TutorialStep.Step_1, p.gameState.step);
        // Steps 1, 2 and 4 take the shot in the column the hand points at alone; a tap elsewhere
        // previews nothing and leaves the pointed column's highlight.
        ViewGroup shadows = p.findViewById(R.id.shadow_frame);
        // The pointed column's highlight is the only child of the shadow frame; its x is kept to
        // check that it does not move.
        float highlightX = shadows.getChildAt(0).getX();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            touch(5, action);
            assertEquals(1, shadows.getChildCount());
            assertFalse(shadows.getChildAt(0) instanceof Dice);
            assertEquals(highlightX, shadows.getChildAt(0).getX(), 0);
        }
        idle(3000);
        assertEquals("[]", col(p, 5));
        assertEquals(TutorialStep.Step_1, p.gameState.step);
        // Point 0 keeps the dice the tutorial staged for this shot.
        shoot(2, 0);
        assertEquals("[1]", col(p, 2));
        assertEquals(TutorialStep.Step_2, p.gameState.step);
        shoot(4, 0);
        idle(6000);
        // Column 4's shot and then column 3's take the tutorial to Step_4, leaving a 2 in column
        // 3.
        shoot(3, 0);
        assertEquals("[2]", col(p, 3));
        assertEquals(TutorialStep.Step_4, p.gameState.step);
        idle(6000);
        shoot(0, 0);
        assertEquals("[]", col(p, 0));
        shoot(3, 0);
        assertEquals(TutorialStep.Step_5, p.gameState.step);
        // The staged turns reach neither the best score, the leaderboard nor the saved game.
        assertTrue(p.score > 0);
        assertEquals(0, prefs.getLong("HScore"));
        // RData is the saved game, and it is still empty after the staged turns.
        assertEquals("", prefs.getString("RData"));
        assertTrue(games.isEmpty());

        // The skip button comes with Step_8.
        p.gameState.step = TutorialStep.Step_7;
        // Setting Step_7 and calling nextStep jumps straight to Step_8 without playing the steps
        // between.
        p.gameState.nextStep();
        idle(8000);
        p.gameState.skipButton.performClick();
        idle(6000);
        assertNull(p.gameState);
        // After skipping, p_plus reads 1 and the tutorial text is hidden.
        assertEquals(1, prefs.getLong("p_plus"));
        assertEquals(View.GONE, p.findViewById(IdRes.tutorial_text).getVisibility());
        // The player's first game starts empty with score 0.
        for (int c = 0; c < 6; c++) assertEquals("[]", col(p, c));
        assertEquals(0, p.score);
        shoot(0, 3);
        assertEquals("[3]", col(p, 0));
    }

    @Test
    public void aFullBoardEndsTheGameWhichRevivesOnceThenStartsAgain() throws Exception {
        open(false, FULL);
        p.score = 50;
        // The 1 fills the only free slot, beside and below 2s, so nothing merges and the board is
        // full.
        shoot(5, 1);
        // Score 50 is a new best, so the best-score dialog comes first and the game-over dialog
        // follows its button.
        Dialog best = ShadowDialog.getLatestDialog();
        assertTrue(best instanceof BestScoreDialog);
        idle(3000);
        best.findViewById(IdRes.bestScoreButton).performClick();
        idle(3000);
        // The stars stop twinkling once the dialog is gone.
        assertEquals(0f, best.findViewById(IdRes.ivStart1).getScaleX() + best.findViewById(IdRes.ivStart2).getScaleX(), 0f);
        Dialog over = ShadowDialog.getLatestDialog();
        assertTrue(over instanceof FreeDiamondsDialog);

        over.findViewById(IdRes.reviveButton).performClick();
        // Revive asks for confirmation in an alert, and accepting it revives the game.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(5000);
        // Reviving leaves five dice in every column and unlocks input.
        for (int c = 0; c < 6; c++) assertEquals(5, p.columns.get(c).getDiceList().size());
        assertFalse(p.inputLocked);

        p.loadBoard(new JSONArray(FULL), true);
        shoot(5, 1);
        over = ShadowDialog.getLatestDialog();
        assertTrue(over instanceof FreeDiamondsDialog);
        // With the revive used, the second game over's button reads NEW GAME and starts a fresh
        // board.
        assertEquals("NEW GAME", ((TextView) over.findViewById(IdRes.reviveText)).getText().toString());
        idle(3000);
        over.findViewById(IdRes.reviveButton).performClick();
        idle(2000);
        for (int c = 0; c < 6; c++) assertEquals("[]", col(p, c));
        assertEquals(0, p.score);
        // The best score outlives the new game.
        assertEquals(50, prefs.getLong("HScore"));
    }

    @Test
    public void aFullBoardLeftAtGameOverIsOverWhenReopened() throws Exception {
        open(false, FULL);
        shoot(5, 1);
        Dialog left = ShadowDialog.getLatestDialog();
        assertTrue(left instanceof FreeDiamondsDialog);
        // Dismissing the dialog without choosing leaves the saved game at game over.
        left.dismiss();
        p.finish();

        p = Robolectric.buildActivity(Playing.class).setup().get();
        idle(1000);
        Dialog over = ShadowDialog.getLatestDialog();
        assertTrue(over instanceof FreeDiamondsDialog);
        assertTrue(over != left && over.isShowing());
        // Reopening shows a fresh game-over dialog and keeps input locked.
        assertTrue(p.inputLocked);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenshotShowsBoardNextDiceAndPowers() throws Exception {
        open(false, "[[1,2,3],[4,5],[6,1,2,3],[0],[5,5],[2]]");
        idle(1000);
        assertTrue(p.stackImage.isShown());
        assertTrue(p.findViewById(IdRes.power_n).isShown());
        // The whole window is drawn into target/playing.png, which needs the target directory to
        // exist.
        View decor = p.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/playing.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
