// Stand-in for the billing library's product details: a product the billing service lists, with its one-time offer and price.
package com.android.billingclient.api;

public class ProductDetails {
    private final String productId;
    private final OneTimePurchaseOfferDetails offer;

    ProductDetails(String productId, String price) {
        this.productId = productId;
        this.offer = new OneTimePurchaseOfferDetails(price);
    }

    public String getProductId() {
        return productId;
    }

    /**
     * The product's one-time offer.
     */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        // Never null here; the library gives null for products without a one-time offer, such as
        // subscriptions.
        return offer;
    }

    public static class OneTimePurchaseOfferDetails {
        private final String price;

        OneTimePurchaseOfferDetails(String price) {
            this.price = price;
        }

        /**
         * The price as the service formats it, e.g. "$0.99".
         */
        public String getFormattedPrice() {
            return price;
        }
    }
}
