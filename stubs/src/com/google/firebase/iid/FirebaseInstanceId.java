// Stand-in for Firebase's FirebaseInstanceId; the token is a random id made once for this install.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** The push token of this install. */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /** Made on first use and kept in the application's preferences; null before the application runs. */
    public synchronized String getToken() {
        Application application = ActivityThread.currentApplication();
        if (application == null) {
            return null;
        }
        SharedPreferences prefs = application.getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).commit();
        }
        return token;
    }
}
