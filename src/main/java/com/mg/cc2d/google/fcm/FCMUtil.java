/*
 * Fetches the Firebase Cloud Messaging registration token asynchronously and, on success, passes
 * it to notifyNewToken. That method logs the token and dispatches a "gcm_token" custom event
 * carrying it to the cocos2d-x script side. A failed fetch is only logged, so the script side
 * receives no event.
 */
package com.mg.cc2d.google.fcm;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class FCMUtil {
    public static void requestFcmToken(final Activity activity) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                    if (!task.isSuccessful()) {
                        Log.w("FCM", "Fetching FCM registration token failed", task.getException());
                        return;
                    }

                    notifyNewToken(task.getResult());
                    }
                });
    }

    public static void notifyNewToken(final String token) {
        Log.d("FCM", "notifyNewToken: " + token);

        ((Cocos2dxActivity)Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
            public void run() {
                String eval = "cc.eventManager.dispatchCustomEvent(\"gcm_token\",{token:\"" + token + "\"});";
                Cocos2dxJavascriptJavaBridge.evalString(eval);
            }
        });
    }
}
