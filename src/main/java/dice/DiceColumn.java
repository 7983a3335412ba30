/*
 * Vertical column of dice slots that also draws translucent overlays on a separate FrameLayout.
 * Callers must pass in the overlay layout with setShadowView and the column's window rectangle
 * with setRect before calling addShadow or addBackgroundShadow. Those two methods place views in
 * window coordinates taken from the slots and from the last die in diceList. posType selects small
 * size and offset changes for the left and top columns. The background setters pick frame images
 * according to the "BGTheme" preference.
 */
package dice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.graphics.ColorUtils;

import java.util.ArrayList;

import utility.GamePreference;

/**
 * Vertical, centred column. diceList is tracked apart from
 * the child views. Child views are the slots, and diceList holds the dice occupying them.
 */
public class DiceColumn extends LinearLayout {

    /**
     * posType is compared with these codes to choose the width and offset changes.
     */
    public int posTop = 1;
    public int posLeft = 0;
    public int posRight = 2;
    /**
     * Raw list holding Dice; getDice casts each element back.
     */
    private ArrayList diceList;
    private Rect rect;
    /**
     * Stays null until setShadowView is called, so removeAllShadows, addShadow and
     * addBackgroundShadow need it set first.
     */
    private FrameLayout shadowLayout;
    private float posType = 0f; //left = 0, top = 1, right = 2

    public DiceColumn(Context context) {
        super(context);
        this.diceList = new ArrayList();

        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
        setMotionEventSplittingEnabled(false);
    }

    private GamePreference getGamePreference() {
        return GamePreference.getInstance();
    }

    public void addDice(Dice dice) {
        this.diceList.add(dice);
    }

    public void clearDice() {
        this.diceList.clear();
    }

    public void removeAllShadows() {
        this.shadowLayout.removeAllViews();
    }

    public boolean removeDice(Dice dice) {
        // Removes the first matching element. Dice does not override equals, so matching is by
        // identity, and the result tells whether the die was present.
        return this.diceList.remove(dice);
    }

    public void addShadow(Dice dice, int pos) {
        // Only a valid slot index gets a copy of the die. A larger pos skips straight to the
        // gradient step.
        if (pos < getChildCount()) {

            // The copy shows the given die's face, sized like that die, at the slot's window
            // position.
            Dice dice2 = new Dice(getContext());

            this.shadowLayout.addView(dice2, new FrameLayout.LayoutParams(dice.getWidth(), dice.getHeight()));

            dice2.setDiceImage(dice.getPoint());

            int[] location = new int[]{0, 0};
            getChildAt(pos).getLocationInWindow(location);

            dice2.setX(location[0]);
            dice2.setY(location[1]);
        }

        // Gradient shadow
        if (getChildCount() == diceList.size()) return;

        ImageView v = new ImageView(getContext());
        // Both gradient stops are the same colour, which gives a flat tint of the die's colour at
        // alpha 70.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ColorUtils.setAlphaComponent(dice.getDiceColor(), 70), ColorUtils.setAlphaComponent(dice.getDiceColor(), 70)});
        // Radii run top-left, top-right, bottom-right, bottom-left as x,y pairs. The top corners
        // get 20% of the die width and the bottom corners 5%, so a 100 px die gives 20 and 5.
        gd.setCornerRadii(new float[]{dice.getWidth() * 0.2f, dice.getWidth() * 0.2f, dice.getWidth() * 0.2f, dice.getWidth() * 0.2f, dice.getWidth() * 0.05f, dice.getWidth() * 0.05f, dice.getWidth() * 0.05f, dice.getWidth() * 0.05f});
        v.setBackground(gd);

        // An empty column starts at the rectangle's top-left. Otherwise the top edge moves to just
        // below the last die, so a last die at window y 300 with height 100 gives 400. x is then
        // reset to rect.left in both cases.
        int[] location = new int[]{this.rect.left, this.rect.top};
        if (this.diceList.size() != 0) {
            getDice(this.diceList.size() - 1).getLocationInWindow(location);
            location[1] = location[1] + getDice(this.diceList.size() - 1).getHeight();
        }

        location[0] = this.rect.left;

        // Width is 93% of the column unless posType equals the left code, which gets the full
        // width.
        int LBORDER = (int) (getWidth() * (posType != posLeft ? 0.93f : 1f));
        // Height runs from the first empty slot (index diceList.size(), clamped to the last child)
        // to the column's bottom. For a column 600 high with that slot at y 200, this gives 400
        // and OFFSETFIX 6, and the compound multiply truncates the height to 394. Only an empty
        // column is pushed down by the 6 px.
        int LBORDERY = (int) (getHeight() - getChildAt(diceList.size() >= getChildCount() ? getChildCount() - 1 : diceList.size()).getY());
        int OFFSETFIX = (int) (LBORDERY * 0.015);

        LBORDERY *= 0.985;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LBORDER, LBORDERY);

        int paddingY = 0;

        if (this.diceList.size() == 0) {
            paddingY = OFFSETFIX;
        }

        // Inserted at index 1 when the overlay already has more than two children, otherwise at
        // the back of the drawing order.
        this.shadowLayout.addView(v, this.shadowLayout.getChildCount() > 2 ? 1 : 0, params);

        // The top column is shifted right by 5% of its own x, so x 200 becomes 210.
        v.setX(location[0] + (posType == posTop ? (location[0] * 0.05f) : 0f));
        v.setY(location[1] + paddingY);
    }

    /**
     * Uses the same geometry as the gradient in addShadow, but with a white tint, 10 px corners,
     * no die copy and no early return for a full column.
     */
    public void addBackgroundShadow() {

        // Gradient shadow
        ImageView v = new ImageView(getContext());
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ColorUtils.setAlphaComponent(Color.WHITE, 70), ColorUtils.setAlphaComponent(Color.WHITE, 70)});
        gd.setCornerRadii(new float[]{10f, 10f, 10f, 10f, 10f, 10f, 10f, 10f});
        v.setBackground(gd);

        int[] location = new int[]{this.rect.left, this.rect.top};
        if (this.diceList.size() != 0) {
            getDice(this.diceList.size() - 1).getLocationInWindow(location);
            location[1] = location[1] + getDice(this.diceList.size() - 1).getHeight();
        }

        location[0] = this.rect.left;

        int LBORDER = (int) (getWidth() * (posType != posLeft ? 0.93f : 1f));
        int LBORDERY = (int) (getHeight() - getChildAt(diceList.size() >= getChildCount() ? getChildCount() - 1 : diceList.size()).getY());
        int OFFSETFIX = (int) (LBORDERY * 0.015);

        LBORDERY *= 0.985;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LBORDER, LBORDERY);

        int paddingY = 0;

        if (this.diceList.size() == 0) {
            paddingY = OFFSETFIX;
        }

        this.shadowLayout.addView(v, this.shadowLayout.getChildCount() > 2 ? 1 : 0, params);

        v.setX(location[0] + (posType == posTop ? (location[0] * 0.05f) : 0f));
        v.setY(location[1] + paddingY);
    }

    public Dice getDice(int position) {
        // Positions at or past the end give null, while a negative index throws from ArrayList.
        if (position >= this.diceList.size()) return null;
        return (Dice) this.diceList.get(position);
    }

    public ArrayList<Dice> getDiceList() {
        // Returns the live list, so changes made by the caller change this column.
        return this.diceList;
    }

    public Rect getRect() {
        return this.rect;
    }

    /**
     * Builds a gradient sized to the empty area and adds it to the given layout without placing
     * it; the caller sets the position. Width is 98% of the column, then 93% of that unless
     * posType is left. Height runs from the first empty slot to the bottom. Alpha fades from 70 at
     * the top to 20 at the bottom, with corners at 5% of the width.
     */
    public ImageView createShadowView(FrameLayout layout, int color) {

        ImageView v = new ImageView(getContext());

        int[] location = new int[]{0, 0};

        getChildAt(diceList.size() >= getChildCount() ? getChildCount() - 1 : diceList.size()).getLocationInWindow(location);

        int LBORDER = (int) ((int) (getWidth() * 0.98f) * (posType != posLeft ? 0.93f : 1f));
        int LBORDERY = (int) (getHeight() - getChildAt(diceList.size() >= getChildCount() ? getChildCount() - 1 : diceList.size()).getY());

        LayoutParams params = new LayoutParams(LBORDER, LBORDERY);

        layout.addView(v, params);

        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ColorUtils.setAlphaComponent(color, 70), ColorUtils.setAlphaComponent(color, 20)});
        gd.setCornerRadius(LBORDER * 0.05f);
        v.setBackground(gd);

        return v;
    }

    public Bitmap mirrorBitmap(int drawableID) {
        Bitmap sourceBmp = BitmapFactory.decodeResource(getResources(), drawableID);
        Matrix mtx = new Matrix();
        // Scaling x by -1 around the bitmap's centre flips it horizontally, and the filter flag
        // smooths the result.
        mtx.postScale(-1f, 1f, sourceBmp.getWidth() / 2f, sourceBmp.getHeight() / 2f);
        return Bitmap.createBitmap(sourceBmp, 0, 0, sourceBmp.getWidth(), sourceBmp.getHeight(), mtx, true);
    }

    public void setDiceFrameBackground1() {
        setBackgroundResource(getResources().getIdentifier("dice_frame_bg_1__" + getGamePreference().getInt("BGTheme"), "drawable", getContext().getPackageName()));
    }

    public void setDiceFrameBackground2() {
        setBackgroundResource(getResources().getIdentifier("dice_frame_bg_2__" + getGamePreference().getInt("BGTheme"), "drawable", getContext().getPackageName()));
    }

    public void setMirroredBackground() {
        // Decodes the second frame image again on each call and flips it horizontally.
        setBackground(new BitmapDrawable(getResources(), mirrorBitmap(getResources().getIdentifier("dice_frame_bg_2__" + getGamePreference().getInt("BGTheme"), "drawable", getContext().getPackageName()))));
    }

    public void setPosType(float type) {
        this.posType = type;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public void setShadowView(FrameLayout f) {
        this.shadowLayout = f;
    }
}
