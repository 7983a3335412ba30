/*
 * Holds a fixed array of Pack objects, one per power, each bundling a name, a preference key, an
 * icon and two tier arrays of four entries. The keys are the same strings as Playing.PowerType's,
 * so a pack's key names the same stored count that the matching power button shows.
 */
package catalog;

import com.dorlario.puzzles2048.R;

/**
 * The power packs sold for diamonds: one per power, each with four price tiers.
 */
public class ProductList {
    /**
     * Tier i of a pack pairs prices[i] with amounts[i]: Hammer's third tier is 180 diamonds for 5.
     */
    private final Pack[] packs = {
            new Pack("Hammer", "p_ham", R.drawable.pack_hammer, new int[]{40, 110, 180, 340}, new int[]{1, 3, 5, 10}),
            new Pack("Vertical Rocket", "p_ver", R.drawable.pack_vertical_rocket, new int[]{50, 140, 225, 425}, new int[]{1, 3, 5, 10}),
            new Pack("Horizontal Rocket", "p_hor", R.drawable.pack_horizontal_rocket, new int[]{50, 140, 225, 425}, new int[]{1, 3, 5, 10}),
            new Pack("Super Rocket", "p_plus", R.drawable.pack_super_rocket, new int[]{80, 225, 360, 680}, new int[]{1, 3, 5, 10}),
            new Pack("N Bomb", "p_sN", R.drawable.pack_n_bomb, new int[]{70, 195, 315, 595}, new int[]{1, 3, 5, 10}),
            new Pack("Super Bomb", "p_bomb", R.drawable.pack_super_bomb, new int[]{100, 280, 450, 850}, new int[]{1, 3, 5, 10})
    };

    public int getPackCount() {
        return packs.length;
    }

    public Pack getPack(int i) {
        return packs[i];
    }

    /**
     * One power's tiers: getPrices()[i] diamonds buy getAmounts()[i] of the power counted under
     * getPrefKey().
     */
    public static class Pack {
        private final String name;
        private final String prefKey;
        private final int iconRes;
        private final int[] prices;
        private final int[] amounts;

        /**
         * Package-private, so packs are made only inside catalog.
         */
        Pack(String name, String prefKey, int iconRes, int[] prices, int[] amounts) {
            this.name = name;
            this.prefKey = prefKey;
            this.iconRes = iconRes;
            this.prices = prices;
            this.amounts = amounts;
        }

        public int[] getPrices() {
            // The array itself is returned, not a copy, for prices and amounts alike.
            return prices;
        }

        public int[] getAmounts() {
            return amounts;
        }

        public int getIconRes() {
            return iconRes;
        }

        /**
         * The wrapping drawn over the icon while a bought pack is shown; it fades to the icon.
         */
        public int getOverlayRes() {
            // The same drawable for every pack.
            return R.drawable.pack_gift_overlay;
        }

        public String getPrefKey() {
            return prefKey;
        }

        public String getName() {
            return name;
        }
    }
}
