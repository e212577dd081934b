// Stand-in for FirebaseUI Auth, which is not rebuilt here: reads the sign-in screen's result and
// the error it may report (AuthUI.EXTRA_ERROR_CODE / EXTRA_ERROR_MESSAGE).
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {
    private final SignInError error;

    private IdpResponse(SignInError error) {
        this.error = error;
    }

    /** Null when the screen gave no result data. */
    public static IdpResponse fromResultIntent(Intent data) {
        if (data == null) {
            return null;
        }
        return new IdpResponse(data.hasExtra(AuthUI.EXTRA_ERROR_CODE) ? new SignInError(data.getIntExtra(AuthUI.EXTRA_ERROR_CODE, 0),
                data.getStringExtra(AuthUI.EXTRA_ERROR_MESSAGE)) : null);
    }

    public SignInError getError() {
        return error;
    }

    public static class SignInError extends Exception {
        private final int errorCode;

        SignInError(int errorCode, String message) {
            super(message);
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }
}
