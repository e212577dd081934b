// Stand-in for Google Play Billing, which is not rebuilt here: the products a details query asks
// for. Each newBuilder() hands out the object itself, filled by its setters.
package com.android.billingclient.api;

import java.util.List;

public class QueryProductDetailsParams {
    List<Product> mProducts;

    public static QueryProductDetailsParams newBuilder() {
        return new QueryProductDetailsParams();
    }

    public QueryProductDetailsParams setProductList(List<Product> products) {
        mProducts = products;
        return this;
    }

    public QueryProductDetailsParams build() {
        return this;
    }

    public static class Product {
        String mProductId;
        String mProductType;

        public static Product newBuilder() {
            return new Product();
        }

        public Product setProductId(String productId) {
            mProductId = productId;
            return this;
        }

        public Product setProductType(String productType) {
            mProductType = productType;
            return this;
        }

        public Product build() {
            return this;
        }
    }
}
