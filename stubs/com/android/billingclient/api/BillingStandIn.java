// Stand-in for the billing service client: no store is reachable, so it lists no product and completes no purchase unless a test sets them; answers come later on the main thread.
package com.android.billingclient.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingStandIn {
    public static final int PAID = 0;
    public static final int CANCELED = 1;
    public static final int OWNED = 2;

    private static final Map<String, String> listed = new LinkedHashMap<>();
    private static int nextResult = CANCELED;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected = true;

    public interface ProductsListener {
        void onProducts(List<ProductDetails> products);
    }

    public interface PurchaseListener {
        void onPurchase(int result);
    }

    /**
     * Test hook: the service lists these products, given as id and price pairs, until set again.
     * No argument lists none, as by default.
     */
    public static void setProducts(String... idsAndPrices) {
        listed.clear();
        for (int i = 0; i + 1 < idsAndPrices.length; i += 2) {
            listed.put(idsAndPrices[i], idsAndPrices[i + 1]);
        }
    }

    /**
     * Test hook: the answer to the next purchase of a listed product (PAID, CANCELED or OWNED).
     * Used once; after it, and by default, purchases are canceled.
     */
    public static void setNextResult(int result) {
        nextResult = result;
    }

    /**
     * Answers with the details of the listed products among the asked ids, in the asked order.
     */
    public void queryProducts(String[] productIds, ProductsListener listener) {
        List<ProductDetails> products = new ArrayList<>();
        for (String id : productIds) {
            if (listed.containsKey(id)) {
                products.add(new ProductDetails(id, listed.get(id)));
            }
        }
        answer(() -> listener.onProducts(products));
    }

    /**
     * A product the service does not list is canceled whatever the next result is.
     */
    public void purchase(ProductDetails product, PurchaseListener listener) {
        int result = product != null && listed.containsKey(product.getProductId()) ? nextResult : CANCELED;
        nextResult = CANCELED;
        answer(() -> listener.onPurchase(result));
    }

    /**
     * Ends the connection: answers still on their way are dropped.
     */
    public void end() {
        connected = false;
    }

    private void answer(Runnable runnable) {
        handler.post(() -> {
            if (connected) {
                runnable.run();
            }
        });
    }
}
