// Stand-in for FirebaseUI Auth, which is not rebuilt here: builds the intent for the sign-in
// screen, which the caller starts for result. The screen answers with the EXTRA_* extras; a
// RESULT_OK answer with a uid makes that user FirebaseAuth's current user as the result comes
// back (through the engine's activity-result listeners, before the app's own code sees it).
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;

public class AuthUI {
    public static final String ACTION_SIGN_IN = "com.firebase.ui.auth.SIGN_IN";
    /** Sent: the providers offered ("phone" or "email") and the phone's default country. */
    public static final String EXTRA_PROVIDERS = "com.firebase.ui.auth.PROVIDERS";
    public static final String EXTRA_COUNTRY_ISO = "com.firebase.ui.auth.COUNTRY_ISO";
    /** Answered: the signed-in user, or an error code and message. */
    public static final String EXTRA_UID = "com.firebase.ui.auth.UID";
    public static final String EXTRA_PHONE = "com.firebase.ui.auth.PHONE";
    public static final String EXTRA_EMAIL = "com.firebase.ui.auth.EMAIL";
    public static final String EXTRA_TOKEN = "com.firebase.ui.auth.TOKEN";
    public static final String EXTRA_ERROR_CODE = "com.firebase.ui.auth.ERROR_CODE";
    public static final String EXTRA_ERROR_MESSAGE = "com.firebase.ui.auth.ERROR_MESSAGE";

    private static final AuthUI INSTANCE = new AuthUI();
    private static final PreferenceManager.OnActivityResultListener RESULTS = (requestCode, resultCode, data) -> {
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(EXTRA_UID)) {
            FirebaseAuth.getInstance().signIn(new FirebaseUser(data.getStringExtra(EXTRA_UID),
                    data.getStringExtra(EXTRA_PHONE), data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_TOKEN)));
        }
        return false;
    };

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static class SignInIntentBuilder {
        private final ArrayList<String> providers = new ArrayList<>();
        private String countryIso;

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> configs) {
            for (IdpConfig config : configs) {
                providers.add(config.provider);
                if (config.countryIso != null) {
                    countryIso = config.countryIso;
                }
            }
            return this;
        }

        public Intent build() {
            Cocos2dxHelper.addOnActivityResultListener(RESULTS);
            return new Intent(ACTION_SIGN_IN).putStringArrayListExtra(EXTRA_PROVIDERS, providers)
                    .putExtra(EXTRA_COUNTRY_ISO, countryIso);
        }
    }

    public static class IdpConfig {
        final String provider;
        final String countryIso;

        IdpConfig(String provider, String countryIso) {
            this.provider = provider;
            this.countryIso = countryIso;
        }

        public static class PhoneBuilder {
            private String countryIso;

            public PhoneBuilder setDefaultCountryIso(String iso) {
                countryIso = iso;
                return this;
            }

            public IdpConfig build() {
                return new IdpConfig("phone", countryIso);
            }
        }

        public static class EmailBuilder {
            public IdpConfig build() {
                return new IdpConfig("email", null);
            }
        }
    }
}
