/*
 * Connects a cocos2d-x game to Google Mobile Ads. The static entry points take JSON strings, parse
 * them with Gson into AdRequest objects and post the work to the main thread through
 * PluginWrapper. init must run first: it starts the SDK and fills the ads map with one banner, one
 * interstitial and one rewarded-video handler, keyed by ad type; load, show, hide and destroy then
 * look up a handler by adType and skip unknown types. Each handler lazily wraps one SDK object,
 * and every SDK callback goes through one AdListener that turns it into a JSON event for the
 * script side. Activity pause, resume and destroy reach every handler through a registered
 * PluginListener.
 */
package com.mg.cc2d;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.plugin.PluginListener;
import org.cocos2dx.plugin.PluginWrapper;

/**
 * Supports AdMob
 */
public class MGAdmob {

    /**
     * Event name under which dispatchEvent sends every result, success or failure, to the script
     * side.
     */
    private static final String MG_ADMOB_EVENT = "mg_admob_event";

    //帶入JSON用的型別
    private static class AdRequest {
        /**
         * Gson fills these fields by matching JSON keys, so absent keys stay 0 or null; adType
         * selects the handler in the ads map, adSize takes a SIZE_ value and adPosition a POS_
         * value, the last two read only by the banner.
         */
        int adType;
        String adUnitId;
        int adSize;
        int adPosition;
    }

    /**
     * Type codes double as keys of the ads map and are reported back as "adType" in every event.
     */
    private static final int TYPE_BANNER = 1;
    private static final int TYPE_INTERSTITIAL = 2;
    private static final int TYPE_REWARD_VIDEO = 3;

    /**
     * Mapped by convertBannerSize, where any other value falls back to a standard banner, while
     * the banner's size field still keeps the raw number.
     */
    private static final int SIZE_BANNER = 1;
    private static final int SIZE_IABMRect = 2;
    private static final int SIZE_SMART_BANNER = 3;


    /**
     * Mapped to window gravity by convertLayout; any other value leaves the gravity of a fresh
     * LayoutParams unchanged.
     */
    private static final int POS_CENTER = 0;
    private static final int POS_TOP = 1;
    private static final int POS_TOP_LEFT = 2;
    private static final int POS_TOP_RIGHT = 3;
    private static final int POS_BOTTOM = 4;
    private static final int POS_BOTTOM_LEFT = 5;
    private static final int POS_BOTTOM_RIGHT = 6;

    /**
     * Sent as "code" in each event; -1 covers SDK load failures and the "ad not found" error from
     * show.
     */
    private static final int RESULT_CODE_LOADED = 0;// onAdLoaded
    private static final int RESULT_CODE_OPENED = 1;// onAdOpened
    private static final int RESULT_CODE_CLOSED = 2;// onAdClosed
    private static final int RESULT_CODE_CLICKED = 3;// onAdClicked
    private static final int RESULT_CODE_LEFT_APP = 4;// onAdLeftApplication
    private static final int RESULT_CODE_REWARDED = 5;// onRewarded
    private static final int RESULT_CODE_FAIL = -1;

    /**
     * One shared parser and the singleton that all static entry points delegate to.
     */
    static Gson GSON = new Gson();
    static MGAdmob INSTANCE = new MGAdmob();

    /**
     * The map is filled only when the main-thread runnable posted by doInit has run, so load or
     * show calls that execute before then find no handler and do nothing.
     */
    Map<Integer, Ad> ads = new HashMap<>();
    boolean initialized = false;

    /**
     * SDK-neutral callbacks; the single implementation built in doInit turns each into a
     * dispatchEvent call.
     */
    private interface AdListener {
        void onLoaded(Ad ad);

        void onOpened(Ad ad);

        void onClosed(Ad ad);

        void onClicked(Ad ad);

        void onLeftApp(Ad ad);

        void onRewarded(Ad ad, String type, int amount);

        void onError(Ad ad, String msg);
    }

    /**
     * Template for one ad slot: present holds the SDK object, null until first load or after
     * destroy, and each public method guards against null before calling its do* hook. Only
     * AdBanner sets size, width and height, so the other types report them as 0.
     */
    private abstract class Ad<P> {

        int type;
        AdListener listener;
        //目前廣告尺寸
        int size;
        int width;
        int height;
        P present;

        Ad(int type, AdListener listener) {
            this.listener = listener;
            this.type = type;
        }

        /**
         * Double-checked creation makes doInit run once, and doLoad runs on every call, so
         * repeated loads request new ads from the same object; a type that binds its unit id in
         * doInit keeps the first id until destroy clears present.
         */
        void load(AdRequest request) {
            if (present == null) {
                synchronized (this) {
                    if (present == null)
                        present = doInit(request);
                }
            }
            doLoad(present, request);
        }

        /**
         * Shows only when the SDK object exists and reports loaded; otherwise an error event with
         * msg "ad not found" is sent instead.
         */
        void show(AdRequest request) {
            if (present != null && isLoaded(present))
                doShow(present, request);
            else
                listener.onError(this, "ad not found");
        }

        void hide(AdRequest request) {
            if (present == null)
                return;
            doHide(present, request);
        }

        void destroy() {
            if (present == null)
                return;
            doDestroy(present);
            // Clearing present is what lets the next load build a fresh SDK object.
            present = null;
        }

        void pause() {
            if (present == null)
                return;
            doPause(present);
        }

        void resume() {
            if (present == null)
                return;
            doResume(present);
        }

        abstract P doInit(AdRequest request);

        abstract void doLoad(P present, AdRequest request);

        abstract void doShow(P present, AdRequest request);

        abstract void doHide(P present, AdRequest request);

        abstract boolean isLoaded(P present);

        abstract void doDestroy(P present);

        abstract void doPause(P present);

        abstract void doResume(P present);
    }

    /**
     * Adds the AdView as its own panel window through the activity's WindowManager rather than
     * into the game's view tree.
     */
    private class AdBanner extends Ad<AdView> {

        WindowManager wm;

        AdBanner(AdListener listener, WindowManager wm) {
            super(TYPE_BANNER, listener);
            this.wm = wm;
        }

        @Override
        void load(AdRequest request) {
            // Rebuilds the view when none exists or a different adSize is requested; destroy first
            // detaches and destroys the old one. For example, a load with adSize 2 after a size-1
            // banner removes the old view, creates a MEDIUM_RECTANGLE view, stores size 2 and
            // recomputes width and height in pixels for the current activity, which later events
            // report.
            if (present == null || size != request.adSize) {
                synchronized (this) {
                    if (present == null || size != request.adSize) {
                        destroy();
                        present = doInit(request);
                        size = request.adSize;
                        AdSize adSize = present.getAdSize();
                        Activity activity = Cocos2dxHelper.getActivity();
                        width = adSize.getWidthInPixels(activity);
                        height = adSize.getHeightInPixels(activity);
                    }
                }
            }
            doLoad(present, request);
        }

        @Override
        AdView doInit(AdRequest request) {
            AdView adView = new AdView(Cocos2dxHelper.getActivity());
            adView.setAdUnitId(request.adUnitId);
            adView.setAdSize(convertBannerSize(request.adSize));
            // Each SDK callback is forwarded to the AdListener method of the same meaning; a load
            // failure carries the SDK's numeric code in msg.
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    listener.onLoaded(AdBanner.this);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    listener.onError(AdBanner.this, "Error Code: " + errorCode);
                }

                @Override
                public void onAdOpened() {
                    listener.onOpened(AdBanner.this);
                }

                @Override
                public void onAdClicked() {
                    listener.onClicked(AdBanner.this);
                }

                @Override
                public void onAdLeftApplication() {
                    listener.onLeftApp(AdBanner.this);
                }

                @Override
                public void onAdClosed() {
                    listener.onClosed(AdBanner.this);
                }
            });

            return adView;
        }

        @Override
        boolean isLoaded(AdView view) {
            // As a result, show adds the view as soon as it has been created, even before its
            // first ad has arrived.
            return true;//Banner不需求預載
        }

        @Override
        void doLoad(AdView view, AdRequest request) {
            // Each call requests a new ad with an empty SDK request; the position is not read
            // here.
            view.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        }

        @Override
        void doShow(AdView view, AdRequest request) {
            // While the view is attached, a repeated show returns early and ignores its new
            // position; hide first to move the banner.
            if (isAttachedToWindow(view))
                return;
            WindowManager.LayoutParams lp = convertLayout(request.adPosition);
            wm.addView(view, lp);
        }

        @Override
        void doHide(AdView view, AdRequest request) {
            // Only detaches; the view and its ad stay in present, so the next show re-adds it
            // without reloading.
            detachFromWindow(view);
        }

        @Override
        void doDestroy(AdView view) {
            detachFromWindow(view);
            view.destroy();
        }

        @Override
        void doPause(AdView view) {
            // Below API 14 a pause destroys the banner outright and nulls present, so the
            // following resume does nothing and a new load is needed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                destroy();
            else if (view != null) {
                view.pause();
            }
        }

        @Override
        void doResume(AdView view) {
            view.resume();
        }

        /**
         * Example: sizeType 3 gives SMART_BANNER, while 7 falls through to BANNER.
         */
        private AdSize convertBannerSize(int sizeType) {
            switch (sizeType) {
                case SIZE_BANNER:
                    return AdSize.BANNER;
                case SIZE_IABMRect:
                    return AdSize.MEDIUM_RECTANGLE;
                case SIZE_SMART_BANNER:
                    return AdSize.SMART_BANNER;
            }
            return AdSize.BANNER;
        }

        private WindowManager.LayoutParams convertLayout(int position) {
            // Full-width, content-height panel with FLAG_NOT_FOCUSABLE, so the ad window does not
            // take key focus from the game; the switch then only sets gravity.
            WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
            wlp.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wlp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            switch (position) {
                case POS_CENTER:
                    wlp.gravity = Gravity.CENTER;
                    break;
                case POS_TOP:
                    wlp.gravity = Gravity.TOP;
                    break;
                case POS_TOP_LEFT:
                    wlp.gravity = Gravity.TOP | Gravity.LEFT;
                    break;
                case POS_TOP_RIGHT:
                    wlp.gravity = Gravity.TOP | Gravity.RIGHT;
                    break;
                case POS_BOTTOM:
                    wlp.gravity = Gravity.BOTTOM;
                    break;
                case POS_BOTTOM_LEFT:
                    wlp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    break;
                case POS_BOTTOM_RIGHT:
                    wlp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    break;
            }
            return wlp;
        }


        /**
         * removeViewImmediate is called only for an attached view, so hide or destroy on a banner
         * that was never shown does nothing here.
         */
        private void detachFromWindow(View view) {
            if (isAttachedToWindow(view))
                wm.removeViewImmediate(view);
        }

        private boolean isAttachedToWindow(View view) {
            // Before KitKat, isShown is used in place of isAttachedToWindow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                return view.isAttachedToWindow();
            else
                return view.isShown();
        }
    }

    /**
     * Rewarded video receives its unit id at each load rather than at creation, so different unit
     * ids take effect without a destroy.
     */
    private class AdRewardedVideo extends Ad<RewardedVideoAd> {

        AdRewardedVideo(AdListener listener) {
            super(TYPE_REWARD_VIDEO, listener);
        }

        @Override
        RewardedVideoAd doInit(AdRequest request) {
            RewardedVideoAd ad = MobileAds.getRewardedVideoAdInstance(Cocos2dxHelper.getActivity());
            ad.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    listener.onLoaded(AdRewardedVideo.this);
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    listener.onOpened(AdRewardedVideo.this);
                }

                // Start and completion produce no events; the reward itself comes through
                // onRewarded with the SDK's type and amount.
                @Override
                public void onRewardedVideoStarted() {
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    listener.onClosed(AdRewardedVideo.this);
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    listener.onRewarded(AdRewardedVideo.this, rewardItem.getType(), rewardItem.getAmount());
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    listener.onLeftApp(AdRewardedVideo.this);
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    listener.onError(AdRewardedVideo.this, "Error Code: " + errorCode);

                }

                @Override
                public void onRewardedVideoCompleted() {
                }
            });
            return ad;
        }

        @Override
        void doLoad(RewardedVideoAd ad, AdRequest request) {
            ad.loadAd(request.adUnitId, new com.google.android.gms.ads.AdRequest.Builder().build());
        }

        @Override
        void doShow(RewardedVideoAd ad, AdRequest request) {
            ad.show();
        }

        /**
         * Full-screen ads have nothing to detach, so hide is a no-op for this type and for
         * interstitials.
         */
        @Override
        void doHide(RewardedVideoAd ad, AdRequest request) {
        }

        @Override
        boolean isLoaded(RewardedVideoAd ad) {
            return ad.isLoaded();
        }

        @Override
        void doDestroy(RewardedVideoAd ad) {
            ad.destroy(Cocos2dxHelper.getActivity());
        }

        @Override
        void doPause(RewardedVideoAd ad) {
            ad.pause(Cocos2dxHelper.getActivity());
        }

        @Override
        void doResume(RewardedVideoAd ad) {
            ad.resume(Cocos2dxHelper.getActivity());
        }
    }

    /**
     * Interstitial fixes its unit id in doInit; its SDK hooks for destroy, pause and resume do
     * nothing, yet Ad.destroy still nulls present so the next load builds a new InterstitialAd.
     */
    private class AdInterstitial extends Ad<InterstitialAd> {

        AdInterstitial(AdListener listener) {
            super(TYPE_INTERSTITIAL, listener);
        }

        @Override
        InterstitialAd doInit(AdRequest request) {
            InterstitialAd ad = new InterstitialAd(Cocos2dxHelper.getActivity());
            ad.setAdUnitId(request.adUnitId);
            ad.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    listener.onLoaded(AdInterstitial.this);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    listener.onError(AdInterstitial.this, "Error Code: " + errorCode);
                }

                @Override
                public void onAdOpened() {
                    listener.onOpened(AdInterstitial.this);
                }

                @Override
                public void onAdClicked() {
                    listener.onClicked(AdInterstitial.this);
                }

                @Override
                public void onAdLeftApplication() {
                    listener.onLeftApp(AdInterstitial.this);
                }

                @Override
                public void onAdClosed() {
                    listener.onClosed(AdInterstitial.this);
                }
            });
            return ad;
        }

        @Override
        boolean isLoaded(InterstitialAd ad) {
            return ad.isLoaded();
        }

        @Override
        void doLoad(InterstitialAd ad, AdRequest request) {
            ad.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        }

        @Override
        void doShow(InterstitialAd ad, AdRequest request) {
            ad.show();
        }

        @Override
        void doHide(InterstitialAd ad, AdRequest request) {
        }

        @Override
        void doPause(InterstitialAd ad) {
        }

        @Override
        void doResume(InterstitialAd ad) {
        }

        @Override
        void doDestroy(InterstitialAd ad) {
        }
    }

    //初始化
    private void doInit(final String appId) {
        // The flag is set before posting, so a second init, even one made before the first
        // runnable has run, returns at once.
        if (initialized)
            return;
        initialized = true;

        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final Activity activity = Cocos2dxHelper.getActivity();
                // A null or empty appId falls back to initializing the SDK without an app id.
                if (appId != null && !appId.isEmpty())
                    MobileAds.initialize(activity, appId);
                else
                    MobileAds.initialize(activity);

                // One listener is shared by all three handlers, so the ad metadata in each event
                // is the only thing telling them apart.
                AdListener listener = new AdListener() {
                    @Override
                    public void onLoaded(Ad ad) {
                        dispatchEvent(RESULT_CODE_LOADED, extractData(ad));
                    }

                    @Override
                    public void onOpened(Ad ad) {
                        dispatchEvent(RESULT_CODE_OPENED, extractData(ad));
                    }

                    @Override
                    public void onClosed(Ad ad) {
                        dispatchEvent(RESULT_CODE_CLOSED, extractData(ad));
                    }

                    @Override
                    public void onClicked(Ad ad) {
                        dispatchEvent(RESULT_CODE_CLICKED, extractData(ad));
                    }

                    @Override
                    public void onLeftApp(Ad ad) {
                        dispatchEvent(RESULT_CODE_LEFT_APP, extractData(ad));
                    }

                    @Override
                    public void onRewarded(Ad ad, String type, int amount) {
                        // Reward details go in "data" as {"rewardType","rewardAmount"} with msg
                        // "Got a reward".
                        JsonObject rw = new JsonObject();
                        rw.addProperty("rewardType", type);
                        rw.addProperty("rewardAmount", amount);
                        dispatchEvent(RESULT_CODE_REWARDED, extractData(ad), rw, "Got a reward");
                    }

                    @Override
                    public void onError(Ad ad, String msg) {
                        dispatchEvent(RESULT_CODE_FAIL, extractData(ad), null, msg);
                    }

                    // Ad metadata becomes the event's "request" field; an interstitial, for
                    // example, yields {"adType":2,"adSize":0,"adWidth":0,"adHeight":0}.
                    private JsonElement extractData(Ad ad) {
                        JsonObject json = new JsonObject();
                        json.addProperty("adType", ad.type);
                        json.addProperty("adSize", ad.size);
                        json.addProperty("adWidth", ad.width);
                        json.addProperty("adHeight", ad.height);
                        return json;
                    }
                };
                ads.put(TYPE_REWARD_VIDEO, new AdRewardedVideo(listener));
                ads.put(TYPE_INTERSTITIAL, new AdInterstitial(listener));
                ads.put(TYPE_BANNER, new AdBanner(listener, activity.getWindowManager()));
            }
        });
        //Listener
        PluginWrapper.addListener(new PluginListener() {
            @Override
            public void onResume() {
                for (Ad ad : ads.values()) {
                    ad.resume();
                }
            }

            @Override
            public void onPause() {
                for (Ad ad : ads.values()) {
                    ad.pause();
                }
            }

            @Override
            public void onDestroy() {
                for (Ad ad : ads.values()) {
                    ad.destroy();
                }
            }

            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                return false;
            }
        });
    }

    //參數json array
    private void doLoad(final String json) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Expects a JSON array, loaded element by element in order; for
                // [{"adType":2},{"adType":9}] the interstitial loads and type 9 is skipped.
                AdRequest[] request = GSON.fromJson(json, AdRequest[].class);
                for (AdRequest r : request) {
                    Ad ad = ads.get(r.adType);
                    if (ad != null)
                        ad.load(r);
                }
            }
        });
    }

    private void doShow(final String json) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Expects a single object; adPosition matters only for the banner.
                AdRequest request = GSON.fromJson(json, AdRequest.class);
                Ad ad = ads.get(request.adType);
                if (ad != null)
                    ad.show(request);
            }
        });
    }

    private void doHide(final String json) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty string hides every handler; the blank AdRequest is enough
                // because the banner's hide ignores the request and the other types do nothing.
                if (json != null && !json.isEmpty()) {
                    AdRequest request = GSON.fromJson(json, AdRequest.class);
                    Ad ad = ads.get(request.adType);
                    if (ad != null)
                        ad.hide(request);
                } else {

                    AdRequest request = new AdRequest();
                    for (Ad ad : ads.values()) {
                        ad.hide(request);
                    }
                }
            }
        });
    }

    private void doDestroy(final String json) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty string destroys every handler; destroyed handlers stay in the
                // map and rebuild their SDK object on the next load.
                if (json != null && !json.isEmpty()) {
                    AdRequest request = GSON.fromJson(json, AdRequest.class);
                    Ad ad = ads.get(request.adType);
                    if (ad != null)
                        ad.destroy();
                } else {
                    for (Ad ad : ads.values()) {
                        ad.destroy();
                    }
                }
            }
        });
    }

    private void dispatchEvent(int resultCode, Object request) {
        dispatchEvent(resultCode, request, null, null);
    }

    /**
     * Builds {code, request?, data?, msg?}, where Strings are added as primitives, JsonElements as
     * they are and any other object through Gson, and null parts are left out. A banner load
     * failure gives {"code":-1,"request":{"adType":1,...},"msg":"Error Code: n"}.
     */
    private void dispatchEvent(int resultCode, Object request, Object data, String msg) {
        JsonObject json = new JsonObject();
        json.addProperty("code", resultCode);
        if (request != null) {
            if (request instanceof String)
                json.addProperty("request", (String)request);
            else if (request instanceof JsonElement)
                json.add("request", (JsonElement) request);
            else
                json.add("request", GSON.toJsonTree(request));
        }

        if (data != null) {
            if (data instanceof String) {
                json.addProperty("data", (String)data);
            }
            else if (data instanceof JsonElement)
                json.add("data", (JsonElement) data);
            else
                json.add("data", GSON.toJsonTree(data));
        }

        if (msg != null)
            json.addProperty("msg", msg);
        // The whole object is sent as one JSON string on whatever thread the SDK callback ran.
        MGUtil.dispatchJSEvent(MG_ADMOB_EVENT, GSON.toJson(json));
    }

    //提供C使用的API
    public static void init(String appId) {
        // Besides the initialized flag and the PluginListener registration, all work is posted to
        // the main thread.
        INSTANCE.doInit(appId);
    }

    //JSON array => array[{adType, adUnitId}]
    public static void load(String json) {
        // The array elements may also carry adSize and adPosition.
        INSTANCE.doLoad(json);
    }

    //JSON obj
    public static void show(String json) {
        INSTANCE.doShow(json);
    }

    //JSON obj
    public static void hide(String json) {
        // A null or empty string hides all ad types.
        INSTANCE.doHide(json);
    }

    //JSON obj
    public static void destroy(String json) {
        // A null or empty string destroys all ad types.
        INSTANCE.doDestroy(json);
    }
}
