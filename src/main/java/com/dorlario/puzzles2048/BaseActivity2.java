/*
 * Creates one billing object in onCreate and wraps its two requests, the product query and the
 * purchase, in listeners that forward to abstract methods. Subclasses implement those four
 * answers; queryProducts and purchaseProduct need onCreate to have run, since billing is null
 * before it.
 */
package com.dorlario.puzzles2048;

import android.os.Bundle;

import com.android.billingclient.api.BillingStandIn;
import com.android.billingclient.api.ProductDetails;

import java.util.List;

/**
 * Base of the screens that sell products. It holds the billing connection and turns its answers
 * into the callbacks below; every answer arrives on the main thread.
 */
public abstract class BaseActivity2 extends BaseActivity {
    /**
     * Created in onCreate and never replaced.
     */
    private BillingStandIn billing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        billing = new BillingStandIn();
    }

    /**
     * Answers through onSkuDetailsResponse with the details of the products billing offers, in
     * the order of productIds; an empty list when it offers none.
     */
    public void queryProducts(String[] productIds) {
        billing.queryProducts(productIds, new BillingStandIn.ProductsListener() {
            @Override
            public void onProducts(List<ProductDetails> products) {
                // Passes the typed list on as the raw List the abstract method takes.
                onSkuDetailsResponse(products);
            }
        });
    }

    /**
     * A paid purchase answers through onPurchasesUpdated with the same item, an owned product
     * through onPurchasesAlreadyOwned, and anything else through onPurchasesCanceled.
     */
    public void purchaseProduct(Store.ProductItem item) {
        // The item itself, not the result, is handed back on success, so the subclass knows what
        // was paid for; billing receives item.getSkuDetails().
        billing.purchase(item.getSkuDetails(), new BillingStandIn.PurchaseListener() {
            @Override
            public void onPurchase(int result) {
                if (result == BillingStandIn.PAID) {
                    onPurchasesUpdated(item);
                } else if (result == BillingStandIn.OWNED) {
                    onPurchasesAlreadyOwned();
                } else {
                    onPurchasesCanceled();
                }
            }
        });
    }

    /**
     * Ends the billing connection; answers still on their way are dropped.
     */
    public void releaseResources() {
        billing.end();
    }

    public abstract void onSkuDetailsResponse(List skuDetailsList);

    public abstract void onPurchasesUpdated(Store.ProductItem purchase);

    public abstract void onPurchasesCanceled();

    public abstract void onPurchasesAlreadyOwned();
}
