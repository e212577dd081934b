/*
 * Tests the in-app billing bridge under Robolectric by calling MGGoogleIAP's static entry points
 * and reading back the JSON payloads it dispatches to script, which are captured from log lines
 * under the JSBridge tag. Each test builds a fresh PatriotActivity, registers product gem_1 on
 * BillingClient, and runs init again because MGGoogleIAP keeps a single instance. A purchase is
 * driven in four steps: queue a Purchase on BillingClient, call purchase, answer the activity
 * started for result, then collect the events. Signatures come from one RSA key pair, so the
 * public key handed to init matches what sign produces.
 */
package com.mg.cc2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obravia.twelvelords.PatriotActivity;

import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MGGoogleIAPTest {
    /**
     * Prefix of each IAP dispatch line; events cuts it off along with the last two characters, the
     * closing parenthesis and semicolon, to keep only the JSON payload.
     */
    private static final String EVENT = "cc.eventManager.dispatchCustomEvent(\"mg_gg_iap_event\",";
    /**
     * Static, so one RSA key pair is generated for the whole JVM and shared by every test's
     * keyJson and sign.
     */
    private static KeyPair keys;
    private ActivityController<PatriotActivity> controller;
    private String keyJson;

    @Before
    public void setUp() throws Exception {
        if (keys == null) keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // init reads base64EncodedPublicKey as the standard Base64 of the X.509-encoded public
        // key, which is what getEncoded returns for an RSA key.
        keyJson = "{\"base64EncodedPublicKey\":\"" + Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()) + "\"}";
        controller = Robolectric.buildActivity(PatriotActivity.class).setup();
        // Priced at 1990000 micros of USD, which listProductSendsEachProduct expects to be shown
        // as $1.99 (1990000 / 1,000,000).
        BillingClient.addProduct("gem_1", "inapp", "Gems", "A bag of gems", 1990000, "USD");
    }

    /** MGGoogleIAP is one singleton per JVM: this lets it init again, on this test's activity. */
    private List<String> init(String json) {
        // Without clearing the flag, a second init in the same JVM would send nothing, as the
        // second call in initAnswersThenListsPurchasesOnlyOnce shows.
        MGGoogleIAP.INSTANCE.initialized = false;
        MGGoogleIAP.init(json);
        return events();
    }

    /** The mg_gg_iap_event payloads sent since the last call. */
    private List<String> events() {
        // Runs tasks queued on the main looper first, so dispatches posted to the UI thread are
        // already logged.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> payloads = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JSBridge")) {
            if (item.msg.startsWith(EVENT)) payloads.add(item.msg.substring(EVENT.length(), item.msg.length() - 2));
        }
        // Clearing the log means the next call returns only newer events.
        ShadowLog.clear();
        return payloads;
    }

    private JsonObject buy(String purchaseJson, String signature) throws Exception {
        // The queued Purchase is what the billing flow hands back once the purchase screen
        // returns.
        BillingClient.setNextPurchase(new Purchase(purchaseJson, signature));
        MGGoogleIAP.purchase("{\"productId\":\"gem_1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(controller.get());
        // Answering the purchase screen with RESULT_OK completes the flow, and buy then requires
        // exactly one event from it.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        List<String> events = events();
        assertEquals(1, events.size());
        return JsonParser.parseString(events.get(0)).getAsJsonObject();
    }

    private String sign(String data) throws Exception {
        // SHA1withRSA over the UTF-8 bytes, Base64-encoded: the signature form these tests expect
        // MGGoogleIAP to check against the init key.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes("UTF-8"));
        return Base64.getEncoder().encodeToString(signer.sign());
    }

    @Test
    public void initAnswersThenListsPurchasesOnlyOnce() {
        // Even an init with no key answers init 0 and then lists purchases, empty here; the
        // following init, with initialized still true, sends nothing.
        assertEquals(List.of("{\"request\":\"init\",\"response\":0}",
                "{\"request\":\"list_purchase\",\"response\":0,\"data\":[]}"), init("{}"));
        MGGoogleIAP.init(keyJson);
        assertEquals(List.of(), events());
    }

    @Test
    public void listProductSendsEachProduct() {
        init(keyJson);
        MGGoogleIAP.listProduct("{\"productIds\":[\"gem_1\"],\"productType\":\"inapp\"}");
        assertEquals(List.of("{\"request\":\"list_product\",\"response\":0,\"data\":[{\"productId\":\"gem_1\","
                + "\"productPrice\":\"$1.99\",\"productType\":\"inapp\",\"priceAmountMicros\":1990000,"
                + "\"priceCurrency\":\"USD\",\"title\":\"Gems\",\"description\":\"A bag of gems\"}]}"), events());
    }

    @Test
    public void listPurchaseSendsNoneWhenUnpaid() {
        init(keyJson);
        MGGoogleIAP.listPurchase();
        assertEquals(List.of("{\"request\":\"list_purchase\",\"response\":0,\"data\":[]}"), events());
    }

    @Test
    public void unpaidPurchaseEndsCanceled() {
        init(keyJson);
        // Nothing is queued with setNextPurchase here, and even a RESULT_OK answer ends with
        // response 1.
        MGGoogleIAP.purchase("{\"productId\":\"gem_1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(controller.get());
        ShadowActivity.IntentForResult screen = shadow.getNextStartedActivityForResult();
        assertEquals("gem_1", screen.intent.getStringExtra("productId"));
        shadow.receiveResult(screen.intent, Activity.RESULT_OK, null);
        assertEquals(List.of("{\"request\":\"purchase\",\"response\":1}"), events());
    }

    @Test
    public void purchaseSendsDataOnlyWhenSignedWithTheKey() throws Exception {
        init(keyJson);
        String json = "{\"productId\":\"gem_1\",\"purchaseToken\":\"t1\"}";
        String signature = sign(json);
        JsonObject data = buy(json, signature).getAsJsonObject("data");
        assertEquals("gem_1", data.get("productId").getAsString());
        assertEquals("t1", data.get("purchaseToken").getAsString());
        assertEquals(json, data.get("purchaseData").getAsString());
        assertEquals(signature, data.get("dataSignature").getAsString());

        // Changing the token after signing, or sending an empty signature, still gives response 0
        // but with no data field, so toString matches the bare object.
        String changed = json.replace("t1", "t2");
        assertEquals("{\"request\":\"purchase\",\"response\":0}", buy(changed, signature).toString());
        assertEquals("{\"request\":\"purchase\",\"response\":0}", buy(json, "").toString());
    }

    @Test
    public void unreadableKeyPassesNoPurchase() throws Exception {
        // This key is not the generated one, so a purchase correctly signed with the private key
        // still gets response 0 with no data.
        init("{\"base64EncodedPublicKey\":\"bm90IGEga2V5\"}");
        String json = "{\"productId\":\"gem_1\",\"purchaseToken\":\"t3\"}";
        assertEquals("{\"request\":\"purchase\",\"response\":0}", buy(json, sign(json)).toString());
    }

    @Test
    public void ownedTokenIsConsumedOnceAndOthersAreNotOwned() throws Exception {
        init(keyJson);
        String json = "{\"productId\":\"gem_1\",\"purchaseToken\":\"t1\"}";
        buy(json, sign(json));
        // Consuming t1 twice yields only one event, response 0; a token never bought answers
        // response 8, with the token echoed back in data.
        MGGoogleIAP.consumePurchase("t1");
        MGGoogleIAP.consumePurchase("t1");
        assertEquals(List.of("{\"request\":\"consume_purchase\",\"response\":0,\"data\":\"t1\"}"), events());
        MGGoogleIAP.consumePurchase("tok-never-bought");
        assertEquals(List.of("{\"request\":\"consume_purchase\",\"response\":8,\"data\":\"tok-never-bought\"}"), events());
    }

    @Test
    public void destroyingTheActivityEndsTheConnection() throws Exception {
        init(keyJson);
        // The manager's private mBillingClient is read by reflection so its connection state can
        // be checked directly.
        Field field = BillingManager.class.getDeclaredField("mBillingClient");
        field.setAccessible(true);
        BillingClient client = (BillingClient) field.get(MGGoogleIAP.INSTANCE.manager);
        assertTrue(client.isReady());
        // Destroying the activity is expected to close the billing connection, which turns isReady
        // false.
        controller.destroy();
        assertFalse(client.isReady());
    }
}
