/*
 * Tree node that pairs a die with the child group holding dice attached beyond it.
 */
package dice;

public class DiceEntry {

    private final Dice dice;
    private final DiceGroup group;

    public DiceEntry(Dice dice, DiceGroup group) {
        this.dice = dice;
        this.group = group;
    }

    public DiceGroup getGroup() {
        return group;
    }

    public Dice getDice() {
        return dice;
    }
}
