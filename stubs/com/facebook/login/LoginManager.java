// Stand-in for the Facebook SDK, which is not rebuilt here (nor its server): login starts the
// stand-in's login screen (ACTION_LOGIN) for result with the asked permissions; its result intent
// carries the user id, token and granted and denied permissions, or an error, in the extras below.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class LoginManager {
    public static final int REQUEST_CODE = 0xFACE;
    public static final String ACTION_LOGIN = "com.facebook.standin.LOGIN";
    /** In the request: true for a publish login, false for a read login. */
    public static final String EXTRA_PUBLISH = "com.facebook.standin.PUBLISH";
    /** In the request the asked permissions, in the result the granted ones. */
    public static final String EXTRA_PERMISSIONS = "com.facebook.standin.PERMISSIONS";
    public static final String EXTRA_DENIED_PERMISSIONS = "com.facebook.standin.DENIED_PERMISSIONS";
    public static final String EXTRA_USER_ID = "com.facebook.standin.USER_ID";
    public static final String EXTRA_TOKEN = "com.facebook.standin.TOKEN";
    public static final String EXTRA_ERROR = "com.facebook.standin.ERROR";
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.setListener((requestCode, resultCode, data) -> {
            if (requestCode != REQUEST_CODE) {
                return false;
            }
            if (data != null && data.hasExtra(EXTRA_ERROR)) {
                callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
            } else if (resultCode != Activity.RESULT_OK || data == null) {
                callback.onCancel();
            } else {
                Set<String> granted = set(data.getStringArrayListExtra(EXTRA_PERMISSIONS));
                Set<String> denied = set(data.getStringArrayListExtra(EXTRA_DENIED_PERMISSIONS));
                AccessToken token = new AccessToken(data.getStringExtra(EXTRA_TOKEN),
                        data.getStringExtra(EXTRA_USER_ID), granted, denied);
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token, granted, denied));
            }
            return true;
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions, false);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions, true);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private static void logIn(Activity activity, Collection<String> permissions, boolean publish) {
        activity.startActivityForResult(new Intent(ACTION_LOGIN).putExtra(EXTRA_PUBLISH, publish)
                .putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions)), REQUEST_CODE);
    }

    private static Set<String> set(List<String> list) {
        return list == null ? null : new LinkedHashSet<>(list);
    }
}
