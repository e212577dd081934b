// Stand-in for Google sign-in, which is not rebuilt here: makes clients, reads the sign-in
// screen's result and remembers the account it gave (for this process only).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.SIGN_IN";
    public static final String EXTRA_ACCOUNT_ID = "com.google.android.gms.auth.api.signin.ACCOUNT_ID";
    /** Status of the ApiException when the screen's result holds no account. */
    public static final int STATUS_NO_ACCOUNT = 1;

    private static GoogleSignInAccount lastAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT_ID);
        if (id == null) {
            return Tasks.forException(new ApiException(STATUS_NO_ACCOUNT));
        }
        lastAccount = new GoogleSignInAccount(id);
        return Tasks.forResult(lastAccount);
    }
}
