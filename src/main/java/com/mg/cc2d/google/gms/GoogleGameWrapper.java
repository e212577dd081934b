/*
 * Bridges Google Sign-In to the cocos2d-x script side through static state shared by all methods.
 * onCreate must run first: it stores the activity and builds the sign-in client once, only when
 * Play services are available. connect then tries silent sign-in if an account was used before;
 * otherwise it launches the sign-in screen, whose result arrives only if the host activity
 * forwards it to onActivityResult. Each outcome is dispatched as a "google_play_game" event: code
 * 0 with the account id on success, 1 on failure, 2 when no client exists.
 */
package com.mg.cc2d.google.gms;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.mg.cc2d.MgActivity;
import com.mg.cc2d.google.GoogleUtils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class GoogleGameWrapper {
    private static MgActivity mActivity = null;

    /**
     * This request code links startActivityForResult in connect to onActivityResult, and results
     * with other codes are ignored.
     */
    private static final int RC_SIGN_IN = 9001;

    private static String TAG = "GoogleGameWrapper";

    private static GoogleSignInClient mGoogleSignInClient = null;

    public static void onCreate(MgActivity act) {
        mActivity = act;

        // The client is built only once, so a later onCreate just replaces the activity. If Play
        // services are missing, the client stays null and connect reports code 2.
        if (mGoogleSignInClient == null) {
            if (GoogleUtils.isGooglePlayServiceAvailable(act)) {
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build();
                mGoogleSignInClient = GoogleSignIn.getClient(act, gso);
            }
        }

    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in failed or was cancelled, which maps
                // to code 1.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                Log.d(TAG, "signIn: success " + account.getId());
                fireGPGEvent(account.getId());
            } catch (ApiException e) {
                Log.d(TAG, "signIn: failure", task.getException());
                fireGPGEvent(null);
            }
        }
    }

    public static void connect() {
        if (mGoogleSignInClient != null) {
            if (GoogleSignIn.getLastSignedInAccount(mActivity) == null) {
                Log.d(TAG, "signIn");
                mActivity.startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
            } else {
                Log.d(TAG, "signInSilently");
                // Registering with the activity scopes the listener to it, so the callback is
                // dropped if the activity stops first.
                mGoogleSignInClient.silentSignIn().addOnCompleteListener(mActivity, new OnCompleteListener<GoogleSignInAccount>() {
                        @Override
                        public void onComplete(Task<GoogleSignInAccount> task) {
                            if (task.isSuccessful()) {
                                Log.d(TAG, "signInSilently: success");
                                fireGPGEvent(task.getResult().getId());
                            } else {
                                Log.d(TAG, "signInSilently: failure", task.getException());
                                fireGPGEvent(null);
                            }
                        }
                    });
            }
        } else {
            ((Cocos2dxActivity)Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    String eval = "cc.eventManager.dispatchCustomEvent(\"google_play_game\",{code: 2});";
                    Cocos2dxJavascriptJavaBridge.evalString(eval);
                }
            });
        }

    }

    /**
     * A null id means failure (code 1). Otherwise the event has code 0, with the id spliced into
     * the script as a string literal.
     */
    private static void fireGPGEvent(final String id) {
        ((Cocos2dxActivity)Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String eval;
                if (id == null) {
                    eval = "cc.eventManager.dispatchCustomEvent(\"google_play_game\",{code: 1});";
                } else {
                    eval = "cc.eventManager.dispatchCustomEvent(\"google_play_game\",{code: 0,id:\"" + id + "\"});";
                }
                Cocos2dxJavascriptJavaBridge.evalString(eval);
            }
        });
    }

    public static void onStop() {
    }
}
