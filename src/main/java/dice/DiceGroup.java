/*
 * Tree of dice attachments: four direction lists hold DiceEntry nodes, and each entry owns a child
 * DiceGroup for further dice. The add methods always create an empty child group, which callers
 * fill through the entry's getGroup. containsDice checks only the direct entries, and
 * hasDiceInTree reaches two levels further through getNestedDice.
 */
package dice;

import java.util.ArrayList;

public class DiceGroup {

    private Dice baseDice;
    /**
     * Raw lists of DiceEntry. The entry getters return these live lists, while the dice-list
     * getters build fresh copies.
     */
    private final ArrayList leftDices = new ArrayList();
    private final ArrayList rightDices = new ArrayList();
    private final ArrayList topDices = new ArrayList();
    private final ArrayList bottomDices = new ArrayList();

    public void addLeftDice(Dice dice) {
        leftDices.add(new DiceEntry(dice, new DiceGroup()));
    }

    public void addRightDice(Dice dice) {
        rightDices.add(new DiceEntry(dice, new DiceGroup()));
    }

    public void addTopDice(Dice dice) {
        topDices.add(new DiceEntry(dice, new DiceGroup()));
    }

    public void addBottomDice(Dice dice) {
        bottomDices.add(new DiceEntry(dice, new DiceGroup()));
    }

    public boolean containsDice(Dice dice) {
        // Matches with equals against freshly built dice lists and checks the first level only.
        if (getLeftDiceList().contains(dice) || getRightDiceList().contains(dice) || getTopDiceList().contains(dice) || getBottomDiceList().contains(dice)) {
            return true;
        }

        return false;
    }

    public boolean hasDiceInTree(Dice dice) {
        if (containsDice(dice)) return true;

        ArrayList dices = getNestedDice();

        // Scans the fresh nested list from the front by identity, dropping each checked item. This
        // covers levels two and three, so a die attached four levels down is not found.
        while (dices.size() > 0) {
            if (dices.get(0) == dice) return true;
            else dices.remove(0);
        }

        return false;
    }

    public int countDice() {
        // Counts direct entries only, not dice further down the tree.
        return leftDices.size() + topDices.size() + rightDices.size() + bottomDices.size();
    }


    /**
     * Collects the raw entry lists of each child group, so the result holds second-level DiceEntry
     * objects rather than Dice.
     */
    public ArrayList getDirectDice() {
        ArrayList dices = new ArrayList();
        ArrayList entries = getDirectEntries();

        for (int i = 0; i < entries.size(); i++) {
            dices.addAll(((DiceEntry) entries.get(i)).getGroup().leftDices);
            dices.addAll(((DiceEntry) entries.get(i)).getGroup().rightDices);
            dices.addAll(((DiceEntry) entries.get(i)).getGroup().topDices);
            dices.addAll(((DiceEntry) entries.get(i)).getGroup().bottomDices);
        }

        return dices;
    }

    /**
     * getAllEntries yields first- and second-level entries. Taking the dice of each entry's group
     * gives the dice at levels two and three, in left, right, top, bottom order for each entry.
     */
    public ArrayList getNestedDice() {
        ArrayList dice = new ArrayList();
        ArrayList all = getAllEntries();

        for (int i = 0; i < all.size(); i++) {
            dice.addAll(((DiceEntry) all.get(i)).getGroup().getLeftDiceList());
            dice.addAll(((DiceEntry) all.get(i)).getGroup().getRightDiceList());
            dice.addAll(((DiceEntry) all.get(i)).getGroup().getTopDiceList());
            dice.addAll(((DiceEntry) all.get(i)).getGroup().getBottomDiceList());
        }

        return dice;
    }

    public ArrayList getAllEntries() {
        ArrayList entries = new ArrayList();
        // First-level entries come first, then the second-level entries.
        entries.addAll(getDirectEntries());
        entries.addAll(getDirectDice());

        return entries;
    }

    public ArrayList getDirectEntries() {
        ArrayList entries = new ArrayList();
        entries.addAll(leftDices);
        entries.addAll(rightDices);
        entries.addAll(topDices);
        entries.addAll(bottomDices);

        return entries;
    }

    public ArrayList getBottomEntries() {
        return bottomDices;
    }

    public ArrayList getBottomDiceList() {
        ArrayList list = new ArrayList();

        for (int i = 0; i < bottomDices.size(); i++) {
            list.add(((DiceEntry) bottomDices.get(i)).getDice());
        }

        return list;
    }

    public Dice getBaseDice() {
        return baseDice;
    }

    public ArrayList getLeftEntries() {
        return leftDices;
    }

    public ArrayList getLeftDiceList() {
        ArrayList list = new ArrayList();

        for (int i = 0; i < leftDices.size(); i++) {
            list.add(((DiceEntry) leftDices.get(i)).getDice());
        }

        return list;
    }

    public ArrayList getRightEntries() {
        return rightDices;
    }

    public ArrayList getRightDiceList() {
        ArrayList list = new ArrayList();

        for (int i = 0; i < rightDices.size(); i++) {
            list.add(((DiceEntry) rightDices.get(i)).getDice());
        }

        return list;
    }

    public ArrayList getTopEntries() {
        return topDices;
    }

    public ArrayList getTopDiceList() {
        ArrayList list = new ArrayList();

        for (int i = 0; i < topDices.size(); i++) {
            list.add(((DiceEntry) topDices.get(i)).getDice());
        }

        return list;
    }

    public void setBaseDice(Dice dice) {
        // Only stored here; the Dice object is not told about this group.
        baseDice = dice;
    }
}
