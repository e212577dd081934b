// Stand-in for Google Play Billing, which is not rebuilt here: the product type whose owned
// purchases are asked for. newBuilder() hands out the object itself, filled by its setter.
package com.android.billingclient.api;

public class QueryPurchasesParams {
    String mProductType;

    public static QueryPurchasesParams newBuilder() {
        return new QueryPurchasesParams();
    }

    public QueryPurchasesParams setProductType(String productType) {
        mProductType = productType;
        return this;
    }

    public QueryPurchasesParams build() {
        return this;
    }
}
