/*
 * Runs each turn as a chain of calls: boardTouchListener picks the column under the finger, shoot
 * slides the next dice in, findMoreCombinations tries each dice with tryCombine, and endTurn saves
 * the board and checks for game over. Each slot is a fixed Dice view in a DiceColumn, while the
 * dice are separate views in boardFrame placed by x and y over those slots. inputLocked stays set
 * for the whole turn, so taps and power buttons wait for endTurn. A non-null gameState marks the
 * tutorial, which draws from its own pattern and keeps its boards out of the save and the best
 * score.
 */
package com.dorlario.puzzles2048;

import app.effects.AnimationCallback;
import app.effects.SoundManager;
import app.effects.ViewAnimations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import BrivoZa.PowerAnimView;

import dialogs.BestScoreDialog;
import dialogs.FreeDiamondsDialog;

import dice.Dice;
import dice.DiceColumn;
import dice.DiceEntry;
import dice.DiceGroup;
import dice.TutorialHelper;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import res.IdRes;

/**
 * The game screen: six columns of eight slots. A tap on a column shoots the next dice from the
 * stack into the column's first free slot (index 0 is the top). Three or more touching dice of one
 * point merge into one dice a point higher, and the columns close up towards index 0. A slot is a
 * Dice view of its column; the dice on it is its baseDice, and the slot is the dice's.
 */
public class Playing extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag for setPowerMode's messages.
     */
    private final String tag = "__Playing__";

    /**
     * Each key names a stored count in the game preferences; the order matches POWER_BUTTONS, so
     * values()[i] belongs to button i.
     */
    public enum PowerType {
        Power_Hammer("p_ham"),
        Power_Vertical("p_ver"),
        Power_Horizontal("p_hor"),
        Power_SuperRocket("p_plus"),
        Power_N("p_sN"),
        Power_Bomb("p_bomb");

        private final String key;

        PowerType(String key) {
            this.key = key;
        }

        /**
         * The preference key of the power's stored count.
         */
        @Override
        public String toString() {
            return key;
        }
    }

    public enum DiceAngle {
        Left, Top, Right, Bottom
    }

    /**
     * The power buttons in PowerType order.
     */
    static final int[] POWER_BUTTONS = {IdRes.power_hammer, IdRes.power_vertical, IdRes.power_horizontal, IdRes.power_rocket, IdRes.power_n, IdRes.power_bomb};

    /**
     * Filled by buildBoard, left to right; index c is the column's place on the board.
     */
    public ArrayList<DiceColumn> columns = new ArrayList<>();
    /**
     * Side of one slot in pixels; a column is one block wide and eight high.
     */
    public int blockSize;
    public View boardView;
    /**
     * Held from shoot or tryCombine until endTurn, and from gameOver until newGame or the revive's
     * endTurn; shoot, the touch preview and onClick all check it.
     */
    public boolean inputLocked = false;
    public boolean powerUsed = false;
    public PowerType selectedPower;
    /**
     * Non-null only while the tutorial runs; onCreate sets it.
     */
    public TutorialHelper gameState;
    public PowerAnimView powerView;
    /**
     * The next dice, shown in stack_frame; shoot fires its point and drawNextDice replaces it.
     */
    public Dice stackImage;
    public ViewAnimations animHelper = new ViewAnimations();
    public long score;
    /**
     * A game may be revived once.
     */
    boolean revived;
    /**
     * Set when this game raised HScore, until the game over celebrates it.
     */
    boolean newBest;
    /**
     * Holds every dice view; the slots are separate views inside the columns.
     */
    ViewGroup boardFrame;
    final Random random = new Random();

    public View.OnTouchListener boardTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            DiceColumn column = null;
            // Every event first clears all column shadows, then takes the column whose left and
            // right bound the touch x; both are in boardView's coordinates, since the listener
            // sits on boardView and the columns are its children.
            for (int i = 0; i < columns.size(); i++) {
                columns.get(i).removeAllShadows();
                if (event.getX() >= columns.get(i).getLeft() && event.getX() < columns.get(i).getRight()) {
                    column = columns.get(i);
                }
            }
            // The tutorial steps that point at a column take the shot there alone; after a tap
            // elsewhere the pointed column keeps its highlight and no other column shows a preview.
            TutorialHelper.TutorialStep step = gameState == null ? null : gameState.step;
            // step.getValue() is the index of the column the step points at.
            if ((step == TutorialHelper.TutorialStep.Step_1 || step == TutorialHelper.TutorialStep.Step_2 || step == TutorialHelper.TutorialStep.Step_4) && columns.indexOf(column) != step.getValue()) {
                gameState.updateBoardHighlight();
                return true;
            }
            // A touch outside every column is consumed and does nothing.
            if (column == null) {
                return true;
            }
            // Only lifting the finger shoots, so the preview follows the finger until then;
            // returning true for every event keeps the gesture coming here.
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                shoot(column);
            } else if (event.getActionMasked() != MotionEvent.ACTION_CANCEL && !inputLocked) {
                // While the finger is down, the column shows where the next dice will land.
                column.addShadow(stackImage, column.getDiceList().size());
            }
            return true;
        }
    };

    /**
     * Shoots the next dice into the column's first free slot. A full column, or a tap while a turn
     * runs, does nothing.
     */
    void shoot(DiceColumn column) {
        // A column is full when its dice count equals its eight slots.
        if (inputLocked || column.getDiceList().size() >= column.getChildCount()) {
            return;
        }
        // Locked before any animation, so a second tap during the slide does nothing.
        inputLocked = true;
        // The dice is booked on its slot at once, then moved to the stack's place so the slide
        // starts there; setMoved puts it first in findMoreCombinations.
        Dice dice = addDice(column, stackImage.getPoint());
        int[] from = positionOf(stackImage);
        dice.setX(from[0]);
        dice.setY(from[1]);
        dice.setMoved(true);
        // Drawn after the point was taken from stackImage, so the shot dice keeps the old one.
        drawNextDice();
        ArrayList animators = new ArrayList();
        animators.add(slideTo(dice, dice.getBaseDice(), 250));
        runAnimators(animators, new AnimationCallback() {
            @Override
            public void onEnd() {
                super.onEnd();
                findMoreCombinations();
            }
        });
    }

    /**
     * A die roll for the next dice; while the tutorial runs, its pattern gives the points in turn.
     */
    void drawNextDice() {
        if (gameState != null) {
            // counter keeps rising and the modulo wraps it: with a pattern of 4 points, the sixth
            // dice (counter 5) takes pattern[1].
            stackImage.setPoint(gameState.pattern[gameState.counter++ % gameState.pattern.length]);
        } else {
            // nextInt(6) + 1 gives 1 to 6.
            stackImage.setPoint(random.nextInt(6) + 1);
        }
    }

    /**
     * Puts a new dice of point on the column's first free slot.
     */
    Dice addDice(DiceColumn column, int point) {
        Dice dice = new Dice(this);
        dice.setPoint(point);
        // Columns fill from index 0 without gaps, so the first free slot is the child at the dice
        // count; with 3 dice it is child 3.
        Dice slot = (Dice) column.getChildAt(column.getDiceList().size());
        column.addDice(dice);
        slot.setBaseDice(dice);
        boardFrame.addView(dice, new FrameLayout.LayoutParams(blockSize, blockSize));
        // The position is read now, so it is right only once the board has been laid out;
        // refreshWithDelay puts the dice back on their slots later.
        int[] pos = positionOf(slot);
        dice.setX(pos[0]);
        dice.setY(pos[1]);
        return dice;
    }

    /**
     * A view's place in board_frame, whose children are placed by x and y.
     */
    int[] positionOf(View view) {
        // Both points come from getLocationInWindow, so their difference is the offset inside
        // boardFrame: a view at (120, 400) with the frame at (20, 300) gives (100, 100).
        int[] pos = {0, 0};
        int[] frame = {0, 0};
        view.getLocationInWindow(pos);
        boardFrame.getLocationInWindow(frame);
        pos[0] -= frame[0];
        pos[1] -= frame[1];
        return pos;
    }

    Animator slideTo(Dice dice, View target, int duration) {
        int[] pos = positionOf(target);
        // The target's position is read when the animator is built, not when it plays.
        return ObjectAnimator.ofPropertyValuesHolder(dice, PropertyValuesHolder.ofFloat(View.X, pos[0]), PropertyValuesHolder.ofFloat(View.Y, pos[1])).setDuration(duration);
    }

    /**
     * A slide whose dice view goes when it ends; the dice has left the columns already.
     */
    Animator slideOut(final Dice dice, View target) {
        // Fixed at 150 ms for every merge slide.
        Animator animator = slideTo(dice, target, 150);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                removeDice(dice);
            }
        });
        return animator;
    }

    /**
     * Plays the animators together, then calls callback (at once when there are none).
     */
    public void runAnimators(ArrayList animators, final AnimationCallback callback) {
        // With no animators the callback runs at once, inside this call, rather than on a later
        // frame.
        if (animators.isEmpty()) {
            callback.onEnd();
            return;
        }
        AnimatorSet set = new AnimatorSet();
        // playTogether takes the raw list as a Collection of Animator.
        set.playTogether(animators);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                callback.onEnd();
            }
        });
        set.start();
    }

    /**
     * Starts a merge when at least two dice of dice's point touch it (left, right, above or below),
     * directly or through each other up to three steps away, the depth a DiceGroup holds. dice is
     * the base: it stays and goes one point up while the others slide into it, those more than one
     * step away first onto the dice of the first step. extra collects those farther dice (null: a
     * new list). Returns false when there is no such group.
     */
    public boolean tryCombine(Dice dice, ArrayList extra) {
        DiceGroup group = new DiceGroup();
        group.setBaseDice(dice);
        // The recursion starts at depth 1, with group as its own root.
        collectGroup(group, group, dice, 1);
        if (group.countDice() + group.getNestedDice().size() < 2) {
            return false;
        }
        // Also set when called from findMoreCombinations, where the lock is already on.
        inputLocked = true;
        if (extra == null) {
            extra = new ArrayList();
        }
        // near holds the first-step dice, outer the slides of farther dice onto them, and animated
        // the slides of near dice onto the base's slot; animated is not started here but handed to
        // MergeCallback.
        ArrayList near = new ArrayList();
        ArrayList outer = new ArrayList();
        ArrayList animated = new ArrayList();
        ArrayList entries = group.getDirectEntries();
        for (int i = 0; i < entries.size(); i++) {
            DiceEntry entry = (DiceEntry) entries.get(i);
            ArrayList far = entry.getGroup().getNestedDice();
            ArrayList next = entry.getGroup().getDirectEntries();
            // The second-step dice join the nested ones, so every farther dice of this branch
            // slides onto this entry's dice first.
            for (int j = 0; j < next.size(); j++) {
                far.add(((DiceEntry) next.get(j)).getDice());
            }
            for (int j = 0; j < far.size(); j++) {
                extra.add(far.get(j));
                outer.add(slideOut((Dice) far.get(j), entry.getDice().getBaseDice()));
            }
            // The base itself never enters near or extra, so it keeps its slot.
            near.add(entry.getDice());
            animated.add(slideOut(entry.getDice(), dice.getBaseDice()));
        }
        // The group leaves the columns now; each view goes when its slide ends.
        removeDiceList(near);
        removeDiceList(extra);
        // outer plays first; when it is empty, runAnimators calls MergeCallback at once.
        runAnimators(outer, new MergeCallback(this, animated, group, extra));
        return true;
    }

    /**
     * Adds to group each dice of the root's point that touches dice and is not in the root's tree
     * yet, then goes on from each of them while depth is below 3.
     */
    void collectGroup(DiceGroup root, DiceGroup group, Dice dice, int depth) {
        // Neighbour links join slots, not dice, so the search starts at the dice's slot.
        Dice slot = dice.getBaseDice();
        if (joins(root, slot.getLeftDice())) {
            group.addLeftDice(slot.getLeftDice().getBaseDice());
        }
        if (joins(root, slot.getRightDice())) {
            group.addRightDice(slot.getRightDice().getBaseDice());
        }
        if (joins(root, slot.getTopDice())) {
            group.addTopDice(slot.getTopDice().getBaseDice());
        }
        if (joins(root, slot.getBottomDice())) {
            group.addBottomDice(slot.getBottomDice().getBaseDice());
        }
        // Depth counts steps from the base: the call at depth d adds dice d steps away, and only
        // calls below 3 go on, so a fourth step is never searched.
        if (depth < 3) {
            ArrayList entries = group.getDirectEntries();
            for (int i = 0; i < entries.size(); i++) {
                collectGroup(root, ((DiceEntry) entries.get(i)).getGroup(), ((DiceEntry) entries.get(i)).getDice(), depth + 1);
            }
        }
    }

    /**
     * slot is a neighbouring slot as the slot getters give it: null unless a dice is on it.
     */
    boolean joins(DiceGroup root, Dice slot) {
        // Checks run left to right, so a null slot stops before any read; the base and dice
        // already in the root's tree are refused, which keeps a dice from joining twice and ends
        // loops.
        return slot != null && slot.getBaseDice() != root.getBaseDice() && slot.getBaseDice().getPoint() == root.getBaseDice().getPoint() && !root.hasDiceInTree(slot.getBaseDice());
    }

    /**
     * The base goes one point up, the score grows by count times the base's new score point, and
     * the base pops.
     */
    public void mergeDice(Dice base, int count, AnimationCallback callback) {
        base.setPoint(base.getPoint() + 1);
        // The score point is read after the point went up; the long cast keeps count times that
        // value from overflowing int.
        score += (long) count * base.getScorePoint();
        updateHud();
        // Scales from 1.3 back to 1 over 200 ms and calls callback when done.
        animHelper.animateScale(base, 1.3f, 1f, 200, callback);
    }

    /**
     * Closes every column up towards index 0 at once in the bookkeeping; after delay the dice that
     * moved slide onto their new slots in duration ms, then callback runs.
     */
    public void settleBoard(final int duration, int delay, final AnimationCallback callback) {
        final ArrayList moved = new ArrayList();
        // Dice i of a column belongs on child i; a dice still on a slot of higher index after
        // removals is booked up to child i here.
        for (int c = 0; c < columns.size(); c++) {
            for (int i = 0; i < columns.get(c).getDiceList().size(); i++) {
                Dice dice = columns.get(c).getDice(i);
                Dice slot = (Dice) columns.get(c).getChildAt(i);
                if (dice.getBaseDice() != slot) {
                    // The old slot is cleared only while it still names this dice, so a slot
                    // another dice has already claimed keeps it.
                    if (dice.getBaseDice().getBaseDice() == dice) {
                        dice.getBaseDice().setBaseDice(null);
                    }
                    slot.setBaseDice(dice);
                    // Marked moved so findMoreCombinations tries it first next.
                    dice.setMoved(true);
                    moved.add(dice);
                }
            }
        }
        // Posted on the main looper, so even a delay of 0 runs after the current call returns.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ArrayList animators = new ArrayList();
                for (int i = 0; i < moved.size(); i++) {
                    animators.add(slideTo((Dice) moved.get(i), ((Dice) moved.get(i)).getBaseDice(), duration));
                }
                runAnimators(animators, callback);
            }
        }, delay);
    }

    /**
     * Tries every dice on the board, those that moved first, and ends the turn when none merges.
     */
    public void findMoreCombinations() {
        ArrayList dices = new ArrayList();
        for (int c = 0; c < columns.size(); c++) {
            for (Dice dice : columns.get(c).getDiceList()) {
                if (dice.isMoved()) {
                    // Moved dice go to the front, each new one before the rest, and every flag is
                    // cleared so the next pass starts fresh.
                    dices.add(0, dice);
                } else {
                    dices.add(dice);
                }
                dice.setMoved(false);
            }
        }
        for (int i = 0; i < dices.size(); i++) {
            // The first dice that starts a merge ends this pass; endTurn runs only when no dice
            // merges.
            if (tryCombine((Dice) dices.get(i), null)) {
                return;
            }
        }
        endTurn();
    }

    /**
     * Unlocks input; a running tutorial moves on, its staged turns kept out of the best score and
     * the saved game. Otherwise a higher best score is kept, the game saved, and the game is over
     * when no column has room.
     */
    void endTurn() {
        inputLocked = false;
        // Only outside the tutorial, since gameState is null then; newBest stays set until
        // gameOver uses it.
        if (gameState == null && score > getGamePreference().getLong("HScore")) {
            getGamePreference().putLong("HScore", score);
            newBest = true;
        }
        updateHud();
        saveBoard();
        // The tutorial moves on to its next step and never reaches the game-over check.
        if (gameState != null) {
            gameState.nextStep();
            return;
        }
        if (!hasRoom()) {
            gameOver();
        }
    }

    boolean hasRoom() {
        for (int c = 0; c < columns.size(); c++) {
            // One column with fewer dice than slots is enough.
            if (columns.get(c).getDiceList().size() < columns.get(c).getChildCount()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A new best score is celebrated first, then the game-over dialog offers the revive.
     */
    void gameOver() {
        // Locked so no tap reaches the full board while the dialogs are up.
        inputLocked = true;
        if (!newBest) {
            showGameOver();
            return;
        }
        // Cleared first, so the best-score dialog shows once for each new best.
        newBest = false;
        new BestScoreDialog(this, new AnimationCallback() {
            @Override
            public void onEnd() {
                super.onEnd();
                showGameOver();
            }
        });
    }

    void showGameOver() {
        // !revived tells the dialog whether to offer the revive; its onStart leads to revive and
        // its onEnd to a new game, both after the bars come back.
        new FreeDiamondsDialog(this, score, !revived, new AnimationCallback() {
            @Override
            public void onStart() {
                super.onStart();
                showBars();
                revive();
            }

            @Override
            public void onEnd() {
                super.onEnd();
                showBars();
                newGame();
            }
        });
    }

    /**
     * Brings back the bars the game-over dialog moved out.
     */
    void showBars() {
        // Translates each bar to offset 0, 0 over 500 ms.
        animHelper.createTranslateSet(findViewById(IdRes.playingTopBar), 0, 0, 500).start();
        animHelper.createTranslateSet(findViewById(IdRes.playingBottomBar), 0, 0, 500).start();
    }

    /**
     * Makes room: the dice of the last three rows fly to the stack and vanish, then the turn ends.
     */
    void revive() {
        revived = true;
        ArrayList pending = new ArrayList();
        for (int c = 0; c < columns.size(); c++) {
            // Starting at index 5 takes slots 5, 6 and 7, so a column with five dice or fewer
            // gives none.
            for (int i = 5; i < columns.get(c).getDiceList().size(); i++) {
                pending.add(columns.get(c).getDice(i));
            }
        }
        // A one-element array, so every TileAnimationCallback shares the same mutable count.
        int[] remaining = {pending.size()};
        int[] origin = positionOf(stackImage);
        AnimationCallback done = new AnimationCallback() {
            @Override
            public void onEnd() {
                super.onEnd();
                endTurn();
            }
        };
        for (int i = 0; i < pending.size(); i++) {
            Dice dice = (Dice) pending.get(i);
            // Each dice grows to 1.1 over 100 ms, started i * 30 ms late: the fourth one waits 90
            // ms.
            animHelper.scale(dice, 1f, 1.1f, 100, i * 30, new TileAnimationCallback(this, origin, dice, 300, remaining, pending, done));
        }
    }

    public void newGame() {
        clearBoard();
        score = 0;
        revived = false;
        newBest = false;
        inputLocked = false;
        // The first next dice is drawn before saving, so RData holds it with the empty board.
        drawNextDice();
        updateHud();
        saveBoard();
    }

    void clearBoard() {
        for (int c = 0; c < columns.size(); c++) {
            // Runs from the last dice down, since each removal shortens the list being indexed.
            for (int i = columns.get(c).getDiceList().size() - 1; i >= 0; i--) {
                removeDice(columns.get(c).getDice(i));
            }
        }
    }

    /**
     * Replaces the board with board: an array of columns of points, index 0 at the top. Unless show
     * is set the new dice start at scale 0, for the caller to grow them.
     */
    public void loadBoard(JSONArray board, boolean show) throws JSONException {
        clearBoard();
        for (int c = 0; c < columns.size(); c++) {
            // A board with fewer arrays than there are columns throws JSONException here, with the
            // earlier columns already filled.
            JSONArray points = board.getJSONArray(c);
            for (int i = 0; i < points.length(); i++) {
                Dice dice = addDice(columns.get(c), points.getInt(i));
                if (!show) {
                    // Scale 0 hides a dice while it stays booked on its slot.
                    dice.setScaleX(0f);
                    dice.setScaleY(0f);
                }
            }
        }
    }

    /**
     * RData holds the game as {"board": columns of points as loadBoard reads them, "score", "next",
     * "revived"}. The tutorial's boards are not saved.
     */
    void saveBoard() {
        if (gameState != null) {
            return;
        }
        JSONArray board = new JSONArray();
        for (int c = 0; c < columns.size(); c++) {
            JSONArray points = new JSONArray();
            for (Dice dice : columns.get(c).getDiceList()) {
                points.put(dice.getPoint());
            }
            board.put(points);
        }
        try {
            // Example with two dice in the first column:
            // {"board":[[1,2],[],[],[],[],[]],"score":120,"next":3,"revived":false}.
            getGamePreference().putString("RData", new JSONObject().put("board", board).put("score", score).put("next", stackImage.getPoint()).put("revived", revived).toString());
        } catch (JSONException e) {
            // On failure the stack trace is printed and the previous RData stays.
            e.printStackTrace();
        }
    }

    /**
     * An empty or unreadable RData starts a new game; a board with no room is over once laid out.
     */
    void restoreGame() {
        try {
            JSONObject data = new JSONObject(getGamePreference().getString("RData"));
            loadBoard(data.getJSONArray("board"), true);
            score = data.getLong("score");
            stackImage.setPoint(data.getInt("next"));
            // optBoolean reads a missing revived as false.
            revived = data.optBoolean("revived");
        } catch (JSONException e) {
            // newGame also clears any columns loadBoard had already laid before the failing read.
            newGame();
        }
        if (!hasRoom()) {
            inputLocked = true;
            // Locked now, with gameOver posted to run after the board is laid out.
            findViewById(IdRes.board_center).post(new Runnable() {
                @Override
                public void run() {
                    gameOver();
                }
            });
        }
    }

    /**
     * Takes dice out of the columns and its view off the screen.
     */
    public void removeDice(Dice dice) {
        removeFromColumns(dice);
        // A view never added, or already taken off, has no parent and is skipped.
        if (dice.getParent() != null) {
            ((ViewGroup) dice.getParent()).removeView(dice);
        }
    }

    /**
     * Takes dice out of its column and frees its slot; the view stays until removeDice. The dice
     * keeps its slot as baseDice, so a second call changes nothing.
     */
    public void removeFromColumns(Dice dice) {
        // The slot's parent is the column that holds the dice.
        Dice slot = dice.getBaseDice();
        ((DiceColumn) slot.getParent()).removeDice(dice);
        // The slot is freed only while it still names this dice.
        if (slot.getBaseDice() == dice) {
            slot.setBaseDice(null);
        }
    }

    /**
     * Null entries (empty cells of a rocket's row) are skipped.
     */
    public void removeDiceList(ArrayList dices) {
        for (int i = 0; i < dices.size(); i++) {
            if (dices.get(i) != null) {
                removeFromColumns((Dice) dices.get(i));
            }
        }
    }

    /**
     * After delay, sets each column's window rect (where its shadows start), redraws every dice on
     * its slot, then calls callback if there is one.
     */
    public void refreshWithDelay(int delay, final AnimationCallback callback) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int c = 0; c < columns.size(); c++) {
                    DiceColumn column = columns.get(c);
                    int[] pos = {0, 0};
                    column.getLocationInWindow(pos);
                    // The rect uses window coordinates and the column's current size.
                    column.setRect(new Rect(pos[0], pos[1], pos[0] + column.getWidth(), pos[1] + column.getHeight()));
                    for (Dice dice : column.getDiceList()) {
                        dice.refreshImage();
                        // Each dice is put back on its slot, which corrects places read before
                        // layout.
                        int[] slot = positionOf(dice.getBaseDice());
                        dice.setX(slot[0]);
                        dice.setY(slot[1]);
                    }
                }
                if (callback != null) {
                    callback.onEnd();
                }
            }
        }, delay);
    }

    /**
     * Arms (on) or leaves power mode. While it is on, the power view lies over the screen and takes
     * the taps, with its back button when back is set (the tutorial leaves it hidden). reason only
     * tells the log who asked.
     */
    public void setPowerMode(boolean on, boolean back, int reason) {
        Log.d(tag, "setPowerMode: " + on + " reason " + reason);
        // hide runs whenever on or back is false.
        powerView.setVisibility(on ? View.VISIBLE : View.GONE);
        if (on && back) {
            powerView.show();
        } else {
            powerView.hide();
        }
    }

    public void updateHud() {
        ((TextView) findViewById(IdRes.scoreText)).setText(getAppHelper().formatCount(score));
        ((TextView) findViewById(IdRes.highScoreText)).setText("BEST " + getAppHelper().formatCount(getGamePreference().getLong("HScore")));
        // Child 1 of each power button is the text that shows its stored count.
        for (int i = 0; i < POWER_BUTTONS.length; i++) {
            ((TextView) ((ViewGroup) findViewById(POWER_BUTTONS[i])).getChildAt(1)).setText(String.valueOf(getGamePreference().getLong(PowerType.values()[i].toString())));
        }
    }

    /**
     * The power counts live in the preferences; addCount changes one by its key.
     */
    public Playing getPowerStore() {
        return this;
    }

    public void addCount(String key, long amount) {
        getGamePreference().addLong(key, amount);
    }

    public void onPowerUsed(PowerType type) {
        incrementPowerAchievement(type);
    }

    /**
     * A power button arms its power while its count is above 0 and opens the Store at the powers
     * otherwise. Powers wait while a turn runs, and the tutorial arms its powers itself.
     */
    @Override
    public void onClick(View view) {
        // Taps closer than clickIntervalMs to the last accepted one are dropped; the time is
        // stamped before the lock check, so a tap refused by the lock still restarts the interval.
        if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs) return;
        lastClickTime = SystemClock.elapsedRealtime();
        if (inputLocked || gameState != null) return;
        playSound(SoundManager.buttonClick);
        // Matching the id by index ties button i to PowerType i.
        for (int i = 0; i < POWER_BUTTONS.length; i++) {
            if (view.getId() != POWER_BUTTONS[i]) {
                continue;
            }
            if (getGamePreference().getLong(PowerType.values()[i].toString()) > 0) {
                selectedPower = PowerType.values()[i];
                setPowerMode(true, true, 0);
                powerView.update();
            } else {
                startActivity(new Intent(getApplicationContext(), Store.class).putExtra("ScrollPosition", 2).putExtra("IsFromHomeScreen", false));
            }
        }
    }

    /**
     * Six columns of eight slots, each slot linked to its four neighbours. The edge columns take
     * the side frame (the right one mirrored), the others the middle frame.
     */
    void buildBoard() {
        for (int c = 0; c < 6; c++) {
            // Each column is one block wide and eight blocks tall, matching its eight slots.
            DiceColumn column = new DiceColumn(this);
            ((LinearLayout) boardView).addView(column, new LinearLayout.LayoutParams(blockSize, blockSize * 8));
            column.setShadowView((FrameLayout) findViewById(R.id.shadow_frame));
            for (int i = 0; i < 8; i++) {
                Dice slot = new Dice(this);
                slot.showBlankImage();
                column.addView(slot, new LinearLayout.LayoutParams(blockSize, blockSize));
                // Links go both ways: the slot above takes this one as its bottom, and the same
                // row of the previous column takes it as its right.
                if (i > 0) {
                    slot.setTopDice((Dice) column.getChildAt(i - 1));
                    ((Dice) column.getChildAt(i - 1)).setBottomDice(slot);
                }
                if (c > 0) {
                    slot.setLeftDice((Dice) columns.get(c - 1).getChildAt(i));
                    ((Dice) columns.get(c - 1).getChildAt(i)).setRightDice(slot);
                }
            }
            if (c == 0) {
                column.setDiceFrameBackground2();
            } else if (c == 5) {
                column.setMirroredBackground();
            } else {
                column.setDiceFrameBackground1();
            }
            columns.add(column);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playing);

        blockSize = scaleToWidth(62);
        boardFrame = findViewById(IdRes.board_frame);
        boardView = findViewById(R.id.ll_frame_holder);
        boardView.setOnTouchListener(boardTouchListener);
        buildBoard();
        // The stack dice is added at index 0 of stack_frame, so it is drawn beneath that frame's
        // other children.
        stackImage = new Dice(this);
        ((ViewGroup) findViewById(R.id.stack_frame)).addView(stackImage, 0, new FrameLayout.LayoutParams(blockSize, blockSize, Gravity.CENTER));
        powerView = findViewById(R.id.power_view);
        powerView.setActivity(this);
        powerView.setBackButton((ImageView) findViewById(R.id.power_back));
        ((TextView) findViewById(IdRes.scoreText)).setTypeface(getTypeface());
        ((TextView) findViewById(IdRes.highScoreText)).setTypeface(getTypeface());

        // The dice go on their slots once the board is laid out.
        findViewById(IdRes.board_center).post(new Runnable() {
            @Override
            public void run() {
                refreshWithDelay(0, null);
            }
        });
        // A true TShown means the tutorial is due; the flag is cleared first so the tutorial runs
        // once.
        if (getGamePreference().getBoolean("TShown")) {
            getGamePreference().putBoolean("TShown", false);
            gameState = new TutorialHelper(this);
            // gameState is set before newGame, so the first next dice comes from the tutorial
            // pattern and nothing is saved.
            gameState.step = TutorialHelper.TutorialStep.Start;
            newGame();
            gameState.initTutorialViews();
        } else {
            restoreGame();
        }
        updateHud();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts may have changed while another screen, such as the Store, was open.
        updateHud();
    }

    /**
     * In power mode back works as the power view's back button (none in the tutorial); otherwise it
     * leaves the game, which is saved at the end of every turn.
     */
    @Override
    public void onBackPressed() {
        // A visible power view with no back button shown, as in the tutorial, makes back do
        // nothing.
        if (findViewById(R.id.power_back).isShown()) {
            findViewById(R.id.power_back).performClick();
        } else if (powerView.getVisibility() != View.VISIBLE) {
            finish();
        }
    }
}
