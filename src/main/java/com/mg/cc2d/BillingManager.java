package com.mg.cc2d;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Handles all the interactions with Play Store (via Billing library), maintain connection to it
 * through BillingClient and cache temporary states/data if needed
 */
public class BillingManager implements PurchasesUpdatedListener {
    // Default value of mBillingClientResponseCode until BillingManager was not yet initialized
    public static final int BILLING_MANAGER_NOT_INITIALIZED  = -1;

    private static final String TAG = "BillingManager";

    /** A reference to BillingClient **/
    private BillingClient mBillingClient;
    private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;

    /** Is setup successful **/
    private boolean mIsServiceConnected;

    private final BillingUpdatesListener mBillingUpdatesListener;

    private final Activity mActivity;

    private final String mBase64EncodedPublicKey;

    /** Tokens to consume **/
    private Set<String> mTokensToBeConsumed;

    /**
     * Listener to the updates that happen when purchases list was updated or consumption of the
     * item was finished
     */
    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();
        void onConsumeFinished(int responseCode, String token);
        void onPurchaseFinish(int responseCode, Purchase purchase);
        void onQueryPurchasesFinished(int responseCode, List<Purchase> purchases);
    }

    /**
     * Constructor of BillingManager
     *
     * @param base64EncodedPublicKey public key used to verify purchases; null or empty skips verification
     * @param activity
     * @param updatesListener
     */
    public BillingManager(String base64EncodedPublicKey, Activity activity, final BillingUpdatesListener updatesListener) {
        Log.d(TAG, "Creating Billing client.");

        if(base64EncodedPublicKey == null || base64EncodedPublicKey.isEmpty()){
            base64EncodedPublicKey = null;
        }

        mBase64EncodedPublicKey = base64EncodedPublicKey;
        mActivity = activity;
        mBillingUpdatesListener = updatesListener;
        mBillingClient = BillingClient.newBuilder(mActivity).enablePendingPurchases().setListener(this).build();

        Log.d(TAG, "Starting setup.");

        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                // Notifying the listener that billing client is ready
                mBillingUpdatesListener.onBillingClientSetupFinished();
                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d(TAG, "Setup successful. Querying inventory.");
                // Querying purchases that were made outside of the app.
                queryPurchases();
            }
        });

    }

    /**
     * Handle a callback that purchases were updated from the Billing library
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        int responseCode = result.getResponseCode();
        Purchase purchase = null;
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            for (Purchase p : purchases) {
                // verify signature
                if (verifyValidSignature(p.getOriginalJson(), p.getSignature())) {
                    purchase = p;
                    break;
                }
            }
            mBillingUpdatesListener.onPurchaseFinish(responseCode, purchase);
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.i(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
            mBillingUpdatesListener.onPurchaseFinish(responseCode, purchase);
        } else {
            Log.w(TAG, "onPurchasesUpdated() got unknown resultCode: " + responseCode);
            mBillingUpdatesListener.onPurchaseFinish(responseCode, purchase);
        }
    }

    /**
     * Start a purchase flow
     *
     * @param itemId item id
     * @param billingType Billing type
     */
    public void initiatePurchaseFlow(String itemId, String billingType) {
        initiatePurchaseFlow(itemId, null, billingType);
    }

    /**
     * Start a purchase flow
     *
     * @param itemId item id
     * @param payload
     * @param billingType Billing type
     */
    public void initiatePurchaseFlow(final String itemId, final String payload, final String billingType) {
        querySkuDetailsAsync(billingType, Arrays.asList(itemId), (result, list) -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                ProductDetails productDetails = list.get(0);
                List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
                String offerToken = offers != null && !offers.isEmpty() ? offers.get(0).getOfferToken() : "";
                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                        Arrays.asList(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(productDetails)
                                        .setOfferToken(offerToken)
                                        .build()
                        );

                BillingFlowParams billingFlowParams = BillingFlowParams
                        .newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build();

                mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
            } else {
                Log.i("MG_GG_IAP_EVENT", " Purchasing fail "+result.getResponseCode() + result.getDebugMessage());
            }

        });
    }

    public Context getContext() {
        return mActivity;
    }

    /**
     * Clean resources
     */
    public void destroy() {
        Log.d(TAG, "Destroying the manager.");
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    /**
     * Query prices for inapp items or subscriptions
     */
    public void querySkuDetailsAsync(String billingType, List<String> skuList, ProductDetailsResponseListener listener) {
        // Creating a runnable from the request to use it inside our connection retry policy below
        Runnable queryRequest = new Runnable() {
            @Override
            public void run() {
                // Query the purchase async
                List<QueryProductDetailsParams.Product> products = new ArrayList<>(skuList.size());
                for (String skuOrProductId : skuList) {
                    products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(skuOrProductId).setProductType(billingType).build());
                }
                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products).build();
                mBillingClient.queryProductDetailsAsync(params, listener);
            }
        };
        executeServiceRequest(queryRequest);
    }

    /**
     * Consume the product
     *
     * @param token token to consume
     */
    public void consumeAsync(final String token) {
        // If we've already scheduled to consume this token - no action is needed
        if (mTokensToBeConsumed == null) {
            mTokensToBeConsumed = new HashSet<>();
        } else if (mTokensToBeConsumed.contains(token)) {
            Log.i(TAG, "Token was already scheduled to be consumed - skipping...");
            return;
        }
        mTokensToBeConsumed.add(token);

        // Generating Consume Response listener
        ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult result, String purchaseToken) {
                mBillingUpdatesListener.onConsumeFinished(result.getResponseCode(), purchaseToken);
            }
        };

        // Creating a runnable from the request to use it inside our connection retry policy below
        Runnable consumeRequest = new Runnable() {
            @Override
            public void run() {
                ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(token).build();
                mBillingClient.consumeAsync(consumeParams, onConsumeListener);
            }
        };
        executeServiceRequest(consumeRequest);
    }

    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    /**
     * Reports the result of a purchases query to the listener
     */
    private void onQueryPurchasesFinished(BillingResult result, List<Purchase> purchases) {
        // Have we been disposed of in the meantime? If so, or bad result code, then quit
        if (mBillingClient == null || result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.w(TAG, "Billing client was null or result code (" + result.getResponseCode()
                    + ") was bad - quitting");

            mBillingUpdatesListener.onQueryPurchasesFinished(result.getResponseCode(), null);
            return;
        }

        Log.d(TAG, "Query inventory was successful.");

        mBillingUpdatesListener.onQueryPurchasesFinished(BillingClient.BillingResponseCode.OK, purchases);
    }

    /**
     * Checks if subscriptions are supported for current client
     * <p>Note: This method does not automatically retry for RESULT_SERVICE_DISCONNECTED.
     * </p>
     *
     */
    public boolean areSubscriptionsSupported() {
        BillingResult result = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        int responseCode = result.getResponseCode();
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            Log.w(TAG, "areSubscriptionsSupported() got an error response: " + responseCode);
        }
        return responseCode == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Query purchases across various use cases and deliver the result in a formalized way through
     * a listener
     */
    public void queryPurchases() {
        long startTime = System.currentTimeMillis();
        doQueryPurchases(BillingClient.ProductType.INAPP, (result, inAppPurchasesList) -> {
            Log.i(TAG, "Querying purchases elapsed time: " + (System.currentTimeMillis() - startTime) + "ms");
            // If there are subscriptions supported, we add subscription rows as well
            if (areSubscriptionsSupported()) {
                doQueryPurchases(BillingClient.ProductType.SUBS, (subscriptionResult, subscriptionPurchasesList) -> {
                    Log.i(TAG, "Querying purchases and subscriptions elapsed time: " + (System.currentTimeMillis() - startTime) + "ms");
                    List<Purchase> purchases = new ArrayList<>();

                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && inAppPurchasesList != null && !inAppPurchasesList.isEmpty()) {
                        purchases.addAll(inAppPurchasesList);
                    }
                    if (subscriptionResult.getResponseCode() == BillingClient.BillingResponseCode.OK && subscriptionPurchasesList != null && !subscriptionPurchasesList.isEmpty()) {
                        purchases.addAll(subscriptionPurchasesList);
                    }

                    onQueryPurchasesFinished(result, purchases);
                });
                return;
            }else if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Log.i(TAG, "Skipped subscription purchases query since they are not supported");
            } else {
                Log.w(TAG, "queryPurchases() got an error response code: " + result.getResponseCode());
            }
            onQueryPurchasesFinished(result, inAppPurchasesList);
        });
    }

    /**
     * Query purchases of the given product type and deliver them to the listener
     */
    private void doQueryPurchases(@BillingClient.ProductType String itemType, PurchasesResponseListener listener) {
        // Querying purchases that were made outside of our app.
        Runnable productIdRequest = () -> {
            mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(itemType).build(), listener);
        };
        executeServiceRequest(productIdRequest);
    }

    /**
     * Start a connection to Google Play and execute
     * @param executeOnSuccess
     */
    public void startServiceConnection(final Runnable executeOnSuccess) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                int billingResponseCode = result.getResponseCode();
                Log.d(TAG, "Setup finished. Response code: " + billingResponseCode);
                if (billingResponseCode == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                }
                mBillingClientResponseCode = billingResponseCode;
            }

            @Override
            public void onBillingServiceDisconnected() {
                mIsServiceConnected = false;
            }
        });
    }

    /**
     * Run the request now if connected, otherwise after reconnecting
     */
    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time
            startServiceConnection(runnable);
        }
    }

    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     * <p>Note: It's strongly recommended to perform such check on your backend since hackers can
     * replace this method with "constant true" if they decompile/rebuild your app.
     * </p>
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        if(mBase64EncodedPublicKey == null){
            // No key configured: always accept
            Log.d(TAG, "Skip verifying valid signature");
            return true;
        }
        try {
            return Security.verifyPurchase(mBase64EncodedPublicKey, signedData, signature);
        } catch (IOException e) {
            Log.e(TAG, "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }
}
