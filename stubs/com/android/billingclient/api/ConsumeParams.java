// Stand-in for Google Play Billing, which is not rebuilt here: the purchase token to consume.
// newBuilder() hands out the object itself, filled by its setter.
package com.android.billingclient.api;

public class ConsumeParams {
    String mPurchaseToken;

    public static ConsumeParams newBuilder() {
        return new ConsumeParams();
    }

    public ConsumeParams setPurchaseToken(String purchaseToken) {
        mPurchaseToken = purchaseToken;
        return this;
    }

    public ConsumeParams build() {
        return this;
    }
}
