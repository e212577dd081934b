/*
 * Bridges Facebook login, logout, access-token lookup, Graph API requests, link sharing and
 * app-event logging to the script layer. Requests arrive as JSON strings and are parsed with Gson
 * into small holder classes. The SDK calls run via PluginWrapper.runOnMainThread, and results
 * return as JSON on "mg_facebook_event". One lazily created instance owns the CallbackManager that
 * receives activity results, and its isLoggedIn flag suppresses repeated login events. Each
 * response object carries "request" and "response" (a RESPONSE_CODE_ value), plus optional "data",
 * "error", "errorMsg" and "correlationId".
 */
package com.mg.cc2d;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.plugin.PluginWrapper;

public class MGFacebook {
    static MGFacebook INST;

    static final String MG_FACEBOOK_EVENT = "mg_facebook_event";
    static final String REQUEST_LOGIN = "login";
    static final String REQUEST_GRAPH = "graphRequest";
    static final int RESPONSE_CODE_SUCCEED = 0;
    static final int RESPONSE_CODE_CANCELED = 1;
    static final int RESPONSE_CODE_ERROR = 2;
    /**
     * Requesting any of these names switches doLogin from a read-permission login to a
     * publish-permission login.
     */
    static final List<String> ALL_PUBLISH_PERMISSIONS = Arrays.asList(
            "publish_actions",
            "ads_management",
            "create_event",
            "rsvp_event",
            "manage_friendlists",
            "manage_notifications",
            "manage_pages"
    );
    static final Gson GSON = new Gson();
    private static AppEventsLogger logger;
    /**
     * Set on the first successful login and cleared by doLogout. While true, later success and
     * cancel callbacks send nothing.
     */
    boolean isLoggedIn;

    static MGFacebook inst() {
        if (INST == null) {
            synchronized (MGFacebook.class) {
                if (INST == null) {
                    INST = new MGFacebook();
                }
            }
        }
        return INST;
    }

    /**
     * Forwarding activity results to the CallbackManager is what lets the LoginManager callback
     * below fire after the login screen closes.
     */
    private MGFacebook() {
        final CallbackManager callbackMng = CallbackManager.Factory.create();
        Cocos2dxHelper.addOnActivityResultListener(new PreferenceManager.OnActivityResultListener() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                return callbackMng.onActivityResult(requestCode, resultCode, data);
            }
        });
        LoginManager.getInstance().registerCallback(callbackMng, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if (isLoggedIn) {
                    return;
                }
                isLoggedIn = true;
                dispatchEvent(REQUEST_LOGIN, RESPONSE_CODE_SUCCEED, extractLoginInfo(loginResult));
            }

            @Override
            public void onCancel() {
                if (isLoggedIn) {
                    return;
                }
                dispatchEvent(REQUEST_LOGIN, RESPONSE_CODE_CANCELED);
            }

            @Override
            public void onError(FacebookException e) {
                // Errors are reported even when already logged in, unlike success and cancel.
                dispatchFailEvent(REQUEST_LOGIN, RESPONSE_CODE_ERROR, null, e.getMessage());
            }
        });
    }

    /**
     * Expects JSON such as {"permissions":["email","publish_actions"]}. That example contains a
     * publish permission, so the publish login is used; ["email"] alone would use the read login.
     */
    private void doLogin(final String loginStr) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LoginJson loginJson = GSON.fromJson(loginStr, LoginJson.class);
                boolean publish = false;
                for (int i = 0; i < loginJson.permissions.length; i++) {
                    if (ALL_PUBLISH_PERMISSIONS.contains(loginJson.permissions[i])) {
                        publish = true;
                        break;
                    }
                }
                if (publish) {
                    LoginManager.getInstance().logInWithPublishPermissions(Cocos2dxHelper.getActivity(),
                            Arrays.asList(loginJson.permissions));
                } else {
                    LoginManager.getInstance().logInWithReadPermissions(Cocos2dxHelper.getActivity(),
                            Arrays.asList(loginJson.permissions));
                }
            }
        });
    }

    private void doLogout() {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                isLoggedIn = false;
                LoginManager.getInstance().logOut();
            }
        });
    }

    /**
     * Returns null when there is no current token. Otherwise it returns the token's full granted
     * and declined permission sets, whereas the login event reports only the permissions changed
     * by that login.
     */
    private String doGetAccessToken() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null) {
            // Not logged in
            return null;
        } else {
            return GSON.toJson(jsonAccessToken(accessToken.getUserId(), accessToken.getToken(),
                    accessToken.getPermissions(), accessToken.getDeclinedPermissions()));
        }
    }

    /**
     * Expects {"path","method","params","correlationId"}. correlationId is copied unchanged into
     * the response event, so the script layer can match a reply to its request.
     */
    private void doGraphRequest(final String reqStr) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final RequestJson reqJson = GSON.fromJson(reqStr, RequestJson.class);
                final Integer correlationId = reqJson.correlationId;
                GraphRequest request = GraphRequest.newGraphPathRequest(
                        AccessToken.getCurrentAccessToken(), reqJson.path,
                        new GraphRequest.Callback() {
                            public void onCompleted(GraphResponse response) {
                                FacebookRequestError err = response.getError();
                                if (err != null) {
                                    dispatchFailEvent(REQUEST_GRAPH, RESPONSE_CODE_ERROR,
                                            err.getErrorCode(), err.getErrorMessage(), correlationId);
                                } else {
                                    dispatchEvent(REQUEST_GRAPH, RESPONSE_CODE_SUCCEED,
                                            response.getRawResponse(), correlationId);
                                }
                            }
                        });
                if (reqJson.method != null) {
                    // The method name is upper-cased before lookup, so "post" maps to
                    // HttpMethod.POST.
                    request.setHttpMethod(HttpMethod.valueOf(reqJson.method.toUpperCase()));
                }
                if (reqJson.params != null) {
                    Bundle params = new Bundle();
                    for (Map.Entry<String, String> entry : reqJson.params.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        // Entries with a null key or value are dropped, not sent as parameters.
                        if (key != null && value != null) {
                            params.putString(key, value);
                        }
                    }
                    request.setParameters(params);
                }
                request.executeAsync();
            }
        });
    }

    /**
     * Expects {"url","quote"} and opens the share dialog over the current Cocos2d-x activity.
     */
    private void doShareLink(final String shareStr) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ShareLinkJson shareJson = GSON.fromJson(shareStr, ShareLinkJson.class);
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(shareJson.url))
                        .setQuote(shareJson.quote)
                        .build();
                ShareDialog.show(Cocos2dxHelper.getActivity(), linkContent);
            }
        });
    }

    private void dispatchEvent(String request, int code) {
        dispatchEvent(request, code, null, null);
    }

    private void dispatchEvent(String request, int code, Object data) {
        dispatchEvent(request, code, data, null);
    }

    private void dispatchEvent(String request, int code, Object data, Integer correlationId) {
        JsonObject rsp = new JsonObject();
        rsp.addProperty("request", request);
        rsp.addProperty("response", code);
        if (data != null) {
            // A String such as a raw Graph response is stored as a JSON string value, not as a
            // nested object. A JsonElement is nested as is, and any other object is converted with
            // Gson.
            if (data instanceof String) {
                rsp.addProperty("data", (String) data);
            } else if (data instanceof JsonElement) {
                rsp.add("data", (JsonElement) data);
            } else {
                rsp.add("data", GSON.toJsonTree(data));
            }
        }
        if (correlationId != null) {
            rsp.addProperty("correlationId", correlationId);
        }
        MGUtil.dispatchJSEvent(MG_FACEBOOK_EVENT, GSON.toJson(rsp));
    }

    private void dispatchFailEvent(String request, int code, Integer error, String errorMsg) {
        dispatchFailEvent(request, code, error, errorMsg, null);
    }

    /**
     * Only non-null fields are added, so a login error carries "errorMsg" but no "error" code.
     */
    private void dispatchFailEvent(String request, int code, Integer error, String errorMsg, Integer correlationId) {
        JsonObject rsp = new JsonObject();
        rsp.addProperty("request", request);
        rsp.addProperty("response", code);
        if (error != null) {
            rsp.addProperty("error", error);
        }
        if (errorMsg != null) {
            rsp.addProperty("errorMsg", errorMsg);
        }
        if (correlationId != null) {
            rsp.addProperty("correlationId", correlationId);
        }
        MGUtil.dispatchJSEvent(MG_FACEBOOK_EVENT, GSON.toJson(rsp));
    }

    /**
     * Uses the permissions granted or denied by this login, not the token's full set.
     */
    private Object extractLoginInfo(LoginResult result) {
        AccessToken token = result.getAccessToken();
        return jsonAccessToken(token.getUserId(), token.getToken(),
                result.getRecentlyGrantedPermissions(), result.getRecentlyDeniedPermissions());
    }

    private JsonElement jsonAccessToken(
            String userId, String token, Set<String> permissions, Set<String> deniedPermissions) {
        // Null sets become empty arrays in the JSON, so the script layer always receives both
        // arrays.
        if (permissions == null) {
            permissions = new HashSet<>(0);
        }
        if (deniedPermissions == null) {
            deniedPermissions = new HashSet<>(0);
        }
        JsonObject json = new JsonObject();
        json.addProperty("userId", userId);
        json.addProperty("accessToken", token);
        json.add("permissions", GSON.toJsonTree(permissions));
        json.add("deniedPermissions", GSON.toJsonTree(deniedPermissions));
        return json;
    }

    /**
     * Gson parses JSON numbers in an untyped Map as Double, so {"level":3} becomes
     * putDouble("level", 3.0). Strings, booleans and nested values are stored through toString(),
     * and null values are skipped.
     */
    private static Bundle jsonToBundle(String json) {
        Map map = GSON.fromJson(json, Map.class);
        Bundle bundle = new Bundle();
        Set<String> keys = map.keySet();
        for (String key : keys) {
            if (key == null) {
                continue;
            }
            Object value = map.get(key);
            if (value != null) {
                if (value instanceof Number) {
                    if (value instanceof Double || value instanceof Float) {
                        bundle.putDouble(key, ((Number) value).doubleValue());
                    } else {
                        bundle.putLong(key, ((Number) value).longValue());
                    }
                } else {
                    bundle.putString(key, value.toString());
                }
            }
        }
        return bundle;
    }

    /**
     * Created once from the current activity and flushed when created.
     */
    private static AppEventsLogger logger() {
        if (logger == null) {
            synchronized (MGFacebook.class) {
                if (logger == null) {
                    logger = AppEventsLogger.newLogger(Cocos2dxHelper.getActivity());
                    logger.flush();
                }
            }
        }
        return logger;
    }

    public static String getAccessToken() {
        return inst().doGetAccessToken();
    }

    public static void login(String loginStr) {
        inst().doLogin(loginStr);
    }

    public static void logout() {
        inst().doLogout();
    }

    public static void graphRequest(String reqStr) {
        inst().doGraphRequest(reqStr);
    }

    public static void shareLink(String shareStr) {
        inst().doShareLink(shareStr);
    }

    /**
     * A null or empty params string logs the event without a parameter Bundle.
     */
    public static void logAppEvent(String eventName, String params) {
        if (logger() == null) {
            return;
        }
        Log.d("MGFacebook", "Start logging event: " + eventName + ", with params: " + params);
        if (params != null && params.length() > 0) {
            logger().logEvent(eventName, jsonToBundle(params));
        } else {
            logger().logEvent(eventName);
        }
    }

    public static void logAppEvent(String eventName, float valueToSum, String params) {
        if (logger() == null) {
            return;
        }
        Log.d("MGFacebook", "Start logging event: " + eventName + ", valueToSum: " + valueToSum + ", with params: " + params);
        if (params != null && params.length() > 0) {
            logger().logEvent(eventName, valueToSum, jsonToBundle(params));
        } else {
            logger().logEvent(eventName, valueToSum);
        }
    }

    public static void logAppEvent(String eventName, float valueToSum) {
        if (logger() == null) {
            return;
        }
        Log.d("MGFacebook", "Start logging event: " + eventName + ", valueToSum: " + valueToSum);
        logger().logEvent(eventName, valueToSum);
    }

    /**
     * Gson fills these holder fields by name, so the JSON keys must match the field names.
     */
    private static class LoginJson {
        String[] permissions;
    }

    private static class RequestJson {
        String path;
        String method;
        Map<String, String> params;
        Integer correlationId;
    }

    private static class ShareLinkJson {
        String url;
        String quote;
    }
}
