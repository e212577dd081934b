// Stand-in for Firebase Cloud Messaging, which is not rebuilt here (no push server): the token of
// this install is made once from a random UUID and kept in the app's SharedPreferences.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.util.UUID;

public class FirebaseMessaging {
    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging();
    }

    public Task<String> getToken() {
        SharedPreferences prefs = Cocos2dxActivity.getContext()
                .getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        return Tasks.forResult(token);
    }
}
