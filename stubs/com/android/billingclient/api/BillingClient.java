// Stand-in for Google Play Billing, which is not rebuilt here: a store with no server that answers
// on the calling thread. It knows only the products a test has added (addProduct) and owns nothing
// but what its own purchase flows ended with. A flow shows a screen (startActivityForResult with
// PURCHASE_ACTION); when its result comes back through the activity it ends with USER_CANCELED,
// unless the screen answered RESULT_OK and a test had set the purchase to return (setNextPurchase).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.cocos2dx.lib.Cocos2dxHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    public static final String PURCHASE_ACTION = "com.android.billingclient.api.action.PURCHASE";
    static final int REQUEST_PURCHASE = 0xB111;

    private static final Map<String, ProductDetails> sProducts = new HashMap<>();
    private static Purchase sNextPurchase;
    /** The client whose purchase screen is showing: one screen at a time. */
    private static BillingClient sFlowClient;
    private static final PreferenceManager.OnActivityResultListener RESULTS = (requestCode, resultCode, data) -> {
        BillingClient client = sFlowClient;
        if (requestCode != REQUEST_PURCHASE || client == null) return false;
        sFlowClient = null;
        client.finishFlow(resultCode);
        return true;
    };

    private PurchasesUpdatedListener mListener;
    private boolean mReady;
    private String mFlowType;
    /** Owned purchases and their product types. */
    private final Map<Purchase, String> mPurchases = new LinkedHashMap<>();

    /** The client is its own builder. */
    public static BillingClient newBuilder(Context context) {
        return new BillingClient();
    }

    public BillingClient enablePendingPurchases() {
        return this;
    }

    public BillingClient setListener(PurchasesUpdatedListener listener) {
        mListener = listener;
        return this;
    }

    public BillingClient build() {
        return this;
    }

    /** For tests: a product the store sells from now on. */
    public static void addProduct(String productId, String productType, String title, String description,
            long priceAmountMicros, String priceCurrencyCode) {
        sProducts.put(productId, new ProductDetails(productId, productType, title, description, priceAmountMicros, priceCurrencyCode));
    }

    /** For tests: the purchase that the next flow whose screen answers RESULT_OK ends with. */
    public static void setNextPurchase(Purchase purchase) {
        sNextPurchase = purchase;
    }

    public void startConnection(BillingClientStateListener listener) {
        mReady = true;
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public boolean isReady() {
        return mReady;
    }

    public void endConnection() {
        mReady = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        List<String> unknown = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.mProducts) {
            ProductDetails details = sProducts.get(product.mProductId);
            if (details != null && details.getProductType().equals(product.mProductType)) {
                found.add(details);
            } else {
                unknown.add(product.mProductId);
            }
        }
        listener.onProductDetailsResponse(unknown.isEmpty() ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "Unknown products: " + unknown), found);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> owned = new ArrayList<>();
        mPurchases.forEach((purchase, type) -> {
            if (type.equals(params.mProductType)) owned.add(purchase);
        });
        listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), owned);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        boolean owned = mPurchases.keySet().removeIf(purchase -> purchase.getPurchaseToken().equals(params.mPurchaseToken));
        listener.onConsumeResponse(owned ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "No owned purchase holds this token"), params.mPurchaseToken);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingFlowParams.ProductDetailsParams product = params.mProducts.get(0);
        mFlowType = product.mProductDetails.getProductType();
        sFlowClient = this;
        Cocos2dxHelper.addOnActivityResultListener(RESULTS);
        activity.startActivityForResult(new Intent(PURCHASE_ACTION)
                .putExtra("productId", product.mProductDetails.getProductId())
                .putExtra("offerToken", product.mOfferToken), REQUEST_PURCHASE);
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private void finishFlow(int resultCode) {
        Purchase purchase = resultCode == Activity.RESULT_OK ? sNextPurchase : null;
        if (purchase == null) {
            mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "Nothing was paid"), null);
            return;
        }
        sNextPurchase = null;
        mPurchases.put(purchase, mFlowType);
        mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
    }
}
