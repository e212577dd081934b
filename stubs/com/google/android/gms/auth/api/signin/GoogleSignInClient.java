// Stand-in for Google sign-in, which is not rebuilt here: starts the sign-in screen, or signs in
// silently with the account an earlier sign-in result gave.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    /** The screen answers with GoogleSignIn.EXTRA_ACCOUNT_ID in its result when it signed in. */
    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(null);
        if (account == null) {
            return Tasks.forException(new ApiException(GoogleSignIn.STATUS_NO_ACCOUNT));
        }
        return Tasks.forResult(account);
    }
}
