// Stand-in for the billing library's product details: a product the billing service lists, with its one-time offer and price.
package com.android.billingclient.api;

public class f_2 {
    private final String productId;
    private final Offer offer;

    f_2(String productId, String price) {
        this.productId = productId;
        this.offer = new Offer(price);
    }

    public String getProductId() {
        return productId;
    }

    /**
     * The product's one-time offer.
     */
    public Offer a() {
        return offer;
    }

    public static class Offer {
        private final String price;

        Offer(String price) {
            this.price = price;
        }

        /**
         * The price as the service formats it, e.g. "$0.99".
         */
        public String a() {
            return price;
        }
    }
}
