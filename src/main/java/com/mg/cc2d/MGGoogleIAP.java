/*
 * Bridges script code to Google Play Billing: static entry points take JSON request strings and
 * pass them to a singleton. The singleton parses each request with Gson and calls a BillingManager
 * on the main thread. Every result comes back through the BillingUpdatesListener or a query
 * callback and goes to dispatchEvent, which sends it as one JSON event through
 * MGUtil.dispatchJSEvent. init must come first, because it creates the manager that every other
 * request uses. The two serializers reduce Purchase and ProductDetails to flat JSON objects for
 * the script side.
 */
package com.mg.cc2d;

import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.plugin.PluginListener;
import org.cocos2dx.plugin.PluginWrapper;

public class MGGoogleIAP
{
    static final String MG_GG_IAP_EVENT = "mg_gg_iap_event";

    static final String REQ_INIT = "init";
    static final String REQ_PURCHASE = "purchase";
    static final String REQ_CONSUME_PURCHASE = "consume_purchase";
    static final String REQ_LIST_PURCHASE = "list_purchase";
    static final String REQ_LIST_PRODUCT = "list_product";

    /**
     * Registered adapters make GSON.toJsonTree emit the flat objects built below for Purchase and
     * ProductDetails values, including those inside the lists handed to dispatchEvent.
     */
    static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Purchase.class, new PurchaseJsonSerializer())
            .registerTypeAdapter(ProductDetails.class, new ProductDetailJsonSerializer())
            .create();
    static final MGGoogleIAP INSTANCE = new MGGoogleIAP();

    /**
     * Set on the first doInit call, before the manager exists, because the manager is only built
     * later inside a main-thread runnable.
     */
    boolean initialized;
    BillingManager manager;

    private MGGoogleIAP()
    {
        initialized = false;
    }

    void doInit(String json)
    {
        // The flag is set synchronously, so a second init that arrives before the runnable runs is
        // also ignored and fires no second init event.
        if (initialized) return;
        initialized = true;
        PluginWrapper.runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The JSON key must match the field name base64EncodedPublicKey.
                ReqInit reqInit = GSON.fromJson(json, ReqInit.class);
                manager = new BillingManager(reqInit.base64EncodedPublicKey, Cocos2dxHelper.getActivity(), new BillingManager.BillingUpdatesListener()
                {
                    @Override
                    public void onBillingClientSetupFinished()
                    {
                        // Setup success always reports response 0 and has no data field.
                        dispatchEvent(REQ_INIT, 0, null);
                    }

                    @Override
                    public void onConsumeFinished(int response, String token)
                    {
                        dispatchEvent(REQ_CONSUME_PURCHASE, response, token);
                    }

                    @Override
                    public void onPurchaseFinish(int response, Purchase info)
                    {
                        dispatchEvent(REQ_PURCHASE, response, info);
                    }

                    @Override
                    public void onQueryPurchasesFinished(int response, List<Purchase> list)
                    {
                        dispatchEvent(REQ_LIST_PURCHASE, response, list);
                    }
                });
            }
        });

        PluginWrapper.addListener(new PluginListener()
        {
            @Override
            public void onPause(){}

            @Override
            public void onResume(){}

            // The null check covers a destroy that arrives before the main-thread runnable has
            // built the manager.
            @Override
            public void onDestroy()
            {
                if (manager != null)
                    manager.destroy();
            }

            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data)
            {
                // Returning false leaves the activity result to other listeners.
                return false;
            }
        });
    }

    void doListProduct(String json)
    {
        PluginWrapper.runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Gson runs the field initializer, so a request without productType queries INAPP
                // products.
                ReqSkuDetail req = GSON.fromJson(json, ReqSkuDetail.class);
                manager.querySkuDetailsAsync(req.productType, req.productIds, (result, skuDetailsList) -> {
                    // The response is the BillingResult code and the data is the product list,
                    // serialized through ProductDetailJsonSerializer.
                    dispatchEvent(REQ_LIST_PRODUCT, result.getResponseCode(), skuDetailsList);
                });
            }
        });
    }

    void doListPurchase()
    {
        PluginWrapper.runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                // No result is returned here; the list arrives later through
                // onQueryPurchasesFinished as a list_purchase event.
                manager.queryPurchases();
            }
        });
    }

    void doPurchase(final String json)
    {
        PluginWrapper.runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                ReqPurchase req = GSON.fromJson(json, ReqPurchase.class);
                // The outcome arrives through onPurchaseFinish as a purchase event whose data is
                // the serialized Purchase.
                manager.initiatePurchaseFlow(req.productId, req.productType);
            }
        });
    }

    /**
     * The token is passed raw, not as JSON, and onConsumeFinished echoes it back as the string
     * data of the event.
     */
    void doConsumePurchase(final String purchaseToken)
    {
        PluginWrapper.runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                manager.consumeAsync(purchaseToken);
            }
        });
    }

    /**
     * Builds an event such as {"request":"consume_purchase","response":0,"data":token}. Strings
     * are added as primitives, JsonElements as they are, and any other object as a GSON tree.
     */
    private void dispatchEvent(String request, int response, Object data)
    {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("request", request);
        jsonObject.addProperty("response", response);
        // When data is null the data key is left out entirely rather than set to JSON null.
        if (data != null)
        {
            if (data instanceof String)
                jsonObject.addProperty("data", (String) data);
            else
            if (data instanceof JsonElement)
                jsonObject.add("data", (JsonElement) data);
            else
                jsonObject.add("data", GSON.toJsonTree(data));
        }
        MGUtil.dispatchJSEvent(MG_GG_IAP_EVENT, GSON.toJson(jsonObject));
    }

    /**
     * Static entry points for the script bridge; each one delegates to the singleton.
     */
    public static void init(final String json)
    {
        INSTANCE.doInit(json);
    }

    public static void listProduct(String json)
    {
        INSTANCE.doListProduct(json);
    }

    public static void listPurchase()
    {
        INSTANCE.doListPurchase();
    }

    public static void purchase(String json)
    {
        INSTANCE.doPurchase(json);
    }

    public static void consumePurchase(String purchaseToken)
    {
        INSTANCE.doConsumePurchase(purchaseToken);
    }

    static class ReqInit
    {
        String base64EncodedPublicKey;
    }

    static class ReqPurchase
    {
        String productId;
        /**
         * Defaults to INAPP when the request JSON omits productType.
         */
        String productType = BillingClient.ProductType.INAPP;
    }

    static class ReqSkuDetail
    {
        List<String> productIds;
        String productType = BillingClient.ProductType.INAPP;
    }

    static class PurchaseJsonSerializer implements JsonSerializer<Purchase>
    {

        @Override
        public JsonElement serialize(Purchase purchase, Type type, JsonSerializationContext json)
        {
            JsonObject object = new JsonObject();
            // Only the first product id of the purchase is emitted.
            object.addProperty("productId", purchase.getProducts().get(0));
            object.addProperty("purchaseToken", purchase.getPurchaseToken());
            // The raw purchase JSON and its signature are passed through unchanged.
            object.addProperty("purchaseData", purchase.getOriginalJson());
            object.addProperty("dataSignature", purchase.getSignature());
            return object;
        }
    }

    static class ProductDetailJsonSerializer implements JsonSerializer<ProductDetails>
    {

        @Override
        public JsonElement serialize(ProductDetails productDetail, Type type, JsonSerializationContext json)
        {
            // The price fields all come from the one-time purchase offer.
            ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetail.getOneTimePurchaseOfferDetails();

            JsonObject object = new JsonObject();
            object.addProperty("productId", productDetail.getProductId());
            object.addProperty("productPrice", oneTimePurchaseOfferDetails.getFormattedPrice());
            object.addProperty("productType", productDetail.getProductType());
            // The price in micros is the price times 1,000,000; for example, 1.99 becomes 1990000.
            object.addProperty("priceAmountMicros", oneTimePurchaseOfferDetails.getPriceAmountMicros());
            object.addProperty("priceCurrency", oneTimePurchaseOfferDetails.getPriceCurrencyCode());
            object.addProperty("title", productDetail.getTitle());
            object.addProperty("description", productDetail.getDescription());
            return object;
        }
    }
}
