// Stand-in for Google sign-in, which is not rebuilt here: the options a client is made with. They
// ask for nothing beyond the account id.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    public static class Builder {
        private final GoogleSignInOptions options;

        public Builder(GoogleSignInOptions options) {
            this.options = options;
        }

        public GoogleSignInOptions build() {
            return options;
        }
    }
}
