// Stand-in for Google Play Billing, which is not rebuilt here: what a purchase flow buys. Each
// newBuilder() hands out the object itself, filled by its setters.
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {
    List<ProductDetailsParams> mProducts;

    public static BillingFlowParams newBuilder() {
        return new BillingFlowParams();
    }

    public BillingFlowParams setProductDetailsParamsList(List<ProductDetailsParams> products) {
        mProducts = products;
        return this;
    }

    public BillingFlowParams build() {
        return this;
    }

    public static class ProductDetailsParams {
        ProductDetails mProductDetails;
        String mOfferToken;

        public static ProductDetailsParams newBuilder() {
            return new ProductDetailsParams();
        }

        public ProductDetailsParams setProductDetails(ProductDetails productDetails) {
            mProductDetails = productDetails;
            return this;
        }

        public ProductDetailsParams setOfferToken(String offerToken) {
            mOfferToken = offerToken;
            return this;
        }

        public ProductDetailsParams build() {
            return this;
        }
    }
}
