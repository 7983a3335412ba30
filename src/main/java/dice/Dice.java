/*
 * Image view for one die in the grid: it holds a point value, draws the matching face from the
 * theme chosen by the "DTheme" preference, and keeps links to neighbouring dice in four
 * directions. Two dice can be paired through setBaseDice, which makes the pairing mutual and hands
 * this die's neighbour links to the partner. The neighbour getters report a neighbour only when
 * that neighbour is itself paired. setPoint is the way to change the value, because it also
 * redraws the face.
 */
package dice;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

import com.dorlario.puzzles2048.Playing;
import com.dorlario.puzzles2048.Playing.DiceAngle;

import res.DrawableRes;

import utility.GamePreference;

public class Dice extends AppCompatImageView {

    /**
     * Left until setAngleType is called with another value.
     */
    private DiceAngle angleType = Playing.DiceAngle.Left;
    /**
     * Partner die; setBaseDice sets this field on both sides.
     */
    private Dice baseDice;
    private Dice bottomDice;
    /**
     * The array reference is stored as given, so later writes by the caller show up here.
     */
    private int[] combineLocation;
    private Dice leftDice;
    private boolean moved = false;
    private int point;
    private Dice rightDice;
    private Dice topDice;

    public Dice(Context context) {
        super(context);
    }

    public boolean isMoved() {
        return moved;
    }

    public void refreshImage() {
        setDiceImage(this.point);
    }

    public void showBlankImage() {
        setImageResource(DrawableRes.blankDice);
    }

    public void setPowerDiceImage() {
        // Themes below 2 fall back to power_dice_1, so DTheme 0 or 1 gives power_dice_1 and DTheme
        // 3 gives power_dice_3.
        int j;
        int dTheme = GamePreference.getInstance().getInt("DTheme");
        if (dTheme < 2) {
            j = 1;
        } else {
            j = dTheme;
        }

        setImageResource(getResources().getIdentifier("power_dice_" + j, "drawable", getContext().getPackageName()));
    }

    public DiceAngle getAngleType() {
        return this.angleType;
    }

    public Dice getBaseDice() {
        return this.baseDice;
    }

    public Dice getBottomDice() {
        // A neighbour that is not paired (its baseDice is null) reads as null, just like a missing
        // one. The left, right and top getters follow the same rule.
        if (this.bottomDice == null || this.bottomDice.baseDice != null) {
            return this.bottomDice;
        } else {
            return null;
        }
    }

    public int[] getCombineLocation() {
        return this.combineLocation;
    }

    public int getDiceColor() {
        // The colour resource name has a single underscore before the theme, so point 4 with
        // DTheme 2 looks up dice_4_2.
        return getResources().getColor(getResources().getIdentifier("dice_" + this.point + "_" + GamePreference.getInstance().getInt("DTheme"), "color", getContext().getPackageName()));
    }

    public Dice getLeftDice() {
        if (this.leftDice == null || this.leftDice.baseDice != null) {
            return this.leftDice;
        } else {
            return null;
        }
    }

    public int getPoint() {
        return this.point;
    }

    public Dice getRightDice() {
        if (this.rightDice == null || this.rightDice.baseDice != null) {
            return this.rightDice;
        } else {
            return null;
        }
    }

    public int getScorePoint() {
        // Point 0 scores 10 and every other value scores itself, so 3 gives 3.
        if (this.point == 0) {
            return 10;
        } else {
            return this.point;
        }
    }

    public Dice getTopDice() {
        if (this.topDice == null || this.topDice.baseDice != null) {
            return this.topDice;
        } else {
            return null;
        }
    }

    public void setAngleType(DiceAngle type) {
        this.angleType = type;
    }

    public void setBaseDice(Dice dice) {
        // The partner's back-link is written directly rather than through its setBaseDice, so
        // pairing does not recurse. The copied links pass through the filtering getters, so the
        // partner gets only paired neighbours and gets null for the rest. Passing null clears only
        // this side, and the former partner still points back here.
        this.baseDice = dice;
        if (this.baseDice != null) {
            this.baseDice.baseDice = this;

            this.baseDice.setLeftDice(getLeftDice());
            this.baseDice.setRightDice(getRightDice());
            this.baseDice.setTopDice(getTopDice());
            this.baseDice.setBottomDice(getBottomDice());
        }
    }

    public void setBottomDice(Dice dice) {
        this.bottomDice = dice;
    }

    public void setCombineLocation(int[] relativeLocation) {
        this.combineLocation = relativeLocation;
    }

    public void setDiceImage(int point) {
        // The drawable name is d_<point>__<DTheme>, so point 5 with theme 2 gives d_5__2.
        setImageResource(getResources().getIdentifier("d_" + point + "__" + GamePreference.getInstance().getInt("DTheme"), "drawable", getContext().getPackageName()));
    }

    public void setLeftDice(Dice dice) {
        this.leftDice = dice;
    }

    public void setMoved(boolean b) {
        this.moved = b;
    }

    public void setPoint(int point) {
        // Values above 6 wrap to 0, so setPoint(7) stores 0, which then scores 10. Values of 6 or
        // less, negatives included, are kept as they are.
        if (point > 6) {
            point = 0;
        }
        this.point = point;
        refreshImage();
    }

    public void setRightDice(Dice dice) {
        this.rightDice = dice;
    }

    public void setTopDice(Dice dice) {
        this.topDice = dice;
    }

    @Override
    public String toString() {
        return String.valueOf(this.point) + " - " + getTag();
    }

    public void setAngleType(String type) {
        // The string is matched against each constant's toString text. A string that matches none
        // leaves the angle unchanged, and a null string throws NullPointerException.
        if (type.equals(DiceAngle.Left.toString())) {
            this.angleType = DiceAngle.Left;
        } else if (type.equals(DiceAngle.Top.toString())) {
            this.angleType = DiceAngle.Top;
        } else if (type.equals(DiceAngle.Right.toString())) {
            this.angleType = DiceAngle.Right;
        } else if (type.equals(DiceAngle.Bottom.toString())) {
            this.angleType = DiceAngle.Bottom;
        }
    }
}
