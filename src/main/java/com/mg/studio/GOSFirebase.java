/*
 * Connects Firebase Authentication to a cocos2d-x game. The login calls either report an already
 * signed-in user at once or open the FirebaseUI sign-in screen with request code RC_SIGN_IN. The
 * host activity must pass its activity results to onActivityResult. Results go back as JSON
 * strings on GOS_FIREBASE_AUTH_EVENT through MGUtil.dispatchJSEvent, with "code" 0 for success and
 * 1 for error. init must run before anything that encodes JSON, since every encoding uses the Gson
 * it creates.
 */
package com.mg.studio;

import android.app.Activity;
import android.content.Intent;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.gson.Gson;
import com.mg.cc2d.MGUtil;
import com.mg.cc2d.StringUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.plugin.PluginWrapper;

public class GOSFirebase {
    public static final int RESPONSE_CODE_SUCCESS = 0;
    public static final int RESPONSE_CODE_ERROR = 1;
    public static final int RC_SIGN_IN = 111;

    public static final String GOS_FIREBASE_AUTH_EVENT = "gos_firebase_phone_auth_event";
    public static final String GOS_FIREBASE_SIGNOUT_EVENT = "gos_firebase_auth_signout_event";

    /**
     * Stays null until init runs, so any JSON encoding before then throws a NullPointerException.
     */
    private static Gson gson;

    public static boolean init() {
        gson = new Gson();
        return true;
    }

    public static void loginByPhone() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // A signed-in user skips the phone flow only when it has a non-blank phone number, so an
        // account with only an email is sent through phone sign-in again.
        if (user != null && !StringUtils.isBlank(user.getPhoneNumber())) {
            dispatchUserInfo(user);
        } else {
            // The default country ISO "vn" only preselects the country in the phone entry screen.
            List<AuthUI.IdpConfig> providers = Arrays.asList(new AuthUI.IdpConfig.PhoneBuilder().setDefaultCountryIso("vn").build());
            // Create and launch sign-in intent
            ((Activity) Cocos2dxActivity.getContext()).startActivityForResult(AuthUI.getInstance().createSignInIntentBuilder().setAvailableProviders(providers).build(), RC_SIGN_IN);
        }
    }

    public static void loginByPassword() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // The same rule applies for email: a phone-only user is sent to the email sign-in screen.
        if (user != null && !StringUtils.isBlank(user.getEmail())) {
            dispatchUserInfo(user);
        } else {
            List<AuthUI.IdpConfig> providers = Arrays.asList(new AuthUI.IdpConfig.EmailBuilder().build());
            // Create and launch sign-in intent
            ((Activity) Cocos2dxActivity.getContext()).startActivityForResult(AuthUI.getInstance().createSignInIntentBuilder().setAvailableProviders(providers).build(), RC_SIGN_IN);
        }
    }

    /**
     * Unlike dispatchUserInfo, this waits for the token with Tasks.await, so it must be called off
     * the main thread. On the main thread, await throws and the catch turns that into null.
     * forceRetry is passed to getIdToken as its force-refresh flag. The result is null when no one
     * is signed in or the token lookup fails.
     */
    public static String getCurrentUser(boolean forceRetry) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser user = auth.getCurrentUser();
        if (user != null) {
            try {
                //get user idToken
                Task<GetTokenResult> taskIdToken = user.getIdToken(forceRetry);
                GetTokenResult tokenResult = Tasks.await(taskIdToken);

                Map<String, Object> result = new HashMap<>();
                result.put("code", RESPONSE_CODE_SUCCESS);
                result.put("userId", user.getUid());
                // Default Gson leaves out map entries whose value is null, so a user without a
                // phone or an email has no such key in the JSON.
                result.put("phone", user.getPhoneNumber());
                result.put("email", user.getEmail());
                result.put("token", tokenResult.getToken());
                return gson.toJson(result);
            } catch (Exception e) {
                // token lookup failed; report no user
            }
        }

        return null;
    }

    public static boolean logout() {
        try {
            // The result is false only when signOut throws. No event is sent from here.
            FirebaseAuth.getInstance().signOut();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            if (resultCode == Activity.RESULT_OK) {
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                // RESULT_OK with no current user is reported with error 0, which is different from
                // the -1 used for a cancel.
                if (user == null) {
                    Map<String, Object> result = new HashMap<>();
                    result.put("code", RESPONSE_CODE_ERROR);
                    result.put("error", 0);
                    MGUtil.dispatchJSEvent(GOS_FIREBASE_AUTH_EVENT, gson.toJson(result));
                } else {
                    // The user is captured in the lambda, and dispatchUserInfo runs on the thread
                    // chosen by PluginWrapper.runOnMainThread.
                    PluginWrapper.runOnMainThread(()->{dispatchUserInfo(user);});
                }
            } else {
                Map<String, Object> result = new HashMap<>();
                result.put("code", RESPONSE_CODE_ERROR);
                // fromResultIntent gives null when there is no result intent, for example when the
                // user backs out. That case falls into the "back_cancel" branch below.
                IdpResponse response = IdpResponse.fromResultIntent(data);

                // Sign in failed. Without a response or error, the user
                // canceled the sign-in flow.
                if (response != null && response.getError() != null) {
                    result.put("error", response.getError().getErrorCode());
                    result.put("errorMessage", response.getError().getLocalizedMessage());
                } else {
                    result.put("error", -1);
                    result.put("errorMessage", "back_cancel");
                }
                MGUtil.dispatchJSEvent(GOS_FIREBASE_AUTH_EVENT, gson.toJson(result));
            }
        }
    }

    /**
     * Uses the cached token without forcing a refresh. A token task that has not finished or has
     * failed, or a null result, becomes an error event with "error_getting_idtoken".
     */
    public static void dispatchUserInfo(FirebaseUser user){
        Task<GetTokenResult> task = user.getIdToken(false);
        GetTokenResult tokenResult = task.isSuccessful() ? task.getResult() : null;
        if (tokenResult == null) {
            Map<String, Object> result = new HashMap<>();
            result.put("code", RESPONSE_CODE_ERROR);
            result.put("error", -1);
            result.put("errorMessage", "error_getting_idtoken");
            MGUtil.dispatchJSEvent(GOS_FIREBASE_AUTH_EVENT, gson.toJson(result));
        } else {
            // The success event has the same keys as the getCurrentUser JSON, so the script side
            // can parse both the same way.
            Map<String, Object> result = new HashMap<>();
            result.put("code", RESPONSE_CODE_SUCCESS);
            result.put("userId", user.getUid());
            result.put("phone", user.getPhoneNumber());
            result.put("email", user.getEmail());
            result.put("token", tokenResult.getToken());
            MGUtil.dispatchJSEvent(GOS_FIREBASE_AUTH_EVENT, gson.toJson(result));
        }
    }
}
