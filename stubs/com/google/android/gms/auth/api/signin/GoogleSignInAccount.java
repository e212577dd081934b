// Stand-in for Google sign-in, which is not rebuilt here: an account as the sign-in screen gave it.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;

    GoogleSignInAccount(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
