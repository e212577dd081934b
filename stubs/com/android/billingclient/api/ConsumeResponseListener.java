// Stand-in for Google Play Billing, which is not rebuilt here: see BillingClient.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult result, String purchaseToken);
}
