// Stand-in for the Facebook SDK, which is not rebuilt here (nor its server): hands activity
// results on to the listener that LoginManager.registerCallback set.
package com.facebook;

import android.content.Intent;
import android.preference.PreferenceManager.OnActivityResultListener;

public class CallbackManager {
    private OnActivityResultListener listener;

    public void setListener(OnActivityResultListener listener) {
        this.listener = listener;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return listener != null && listener.onActivityResult(requestCode, resultCode, data);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
