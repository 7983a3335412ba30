/*
 * Keeps four parallel arrays indexed by the same product position, read through getters that take
 * that index. Index 5 is the remove-ads entry: amount 0, price $3.99, its own icon.
 */
package catalog;

import com.dorlario.puzzles2048.R;

/**
 * The products sold for money, in store order. The last one has a row of its own; an amount of 0
 * marks the remove-ads product, which has two names in the store (getRemoveAdsId, getAdFreeId).
 */
public class ProductCatalog {
    private static final String REMOVE_ADS = "remove_ads";

    private final String[] productIds = {"diamonds_100", "diamonds_300", "diamonds_800", "diamonds_2000", "diamonds_5000", REMOVE_ADS, "diamonds_15000"};
    private final int[] amounts = {100, 300, 800, 2000, 5000, 0, 15000};
    private final String[] defaultPrices = {"$0.99", "$2.99", "$6.99", "$14.99", "$29.99", "$3.99", "$79.99"};
    private final int[] iconRes = {R.drawable.store_diamonds_small, R.drawable.store_diamonds_small, R.drawable.store_diamonds_medium,
            R.drawable.store_diamonds_medium, R.drawable.store_diamonds_large, R.drawable.store_no_ads, R.drawable.store_diamonds_large};

    public String[] getProductIds() {
        // Returns the array itself, so writes by the caller change the catalog.
        return productIds;
    }

    public String getProductId(int i) {
        return productIds[i];
    }

    public int getAmount(int i) {
        return amounts[i];
    }

    /**
     * Shown while billing has given no price.
     */
    public String getDefaultPrice(int i) {
        // An i outside 0 to 6 throws ArrayIndexOutOfBoundsException, as in every indexed getter
        // here.
        return defaultPrices[i];
    }

    public int getIconRes(int i) {
        return iconRes[i];
    }

    public String getRemoveAdsId() {
        return REMOVE_ADS;
    }

    public String getAdFreeId() {
        // Returns the same id as getRemoveAdsId.
        return REMOVE_ADS;
    }
}
