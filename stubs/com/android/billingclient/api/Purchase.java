// Stand-in for Google Play Billing, which is not rebuilt here: a purchase, read from its original
// JSON ("productId", "purchaseToken") as the store signed it.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String mOriginalJson;
    private final String mSignature;
    private final JSONObject mData;

    public Purchase(String originalJson, String signature) throws JSONException {
        mOriginalJson = originalJson;
        mSignature = signature;
        mData = new JSONObject(originalJson);
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    public List<String> getProducts() {
        return Collections.singletonList(mData.optString("productId"));
    }

    public String getPurchaseToken() {
        return mData.optString("purchaseToken");
    }
}
