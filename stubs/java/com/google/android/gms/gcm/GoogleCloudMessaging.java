/*
 * Stand-in for Google's push client (Play Services GoogleCloudMessaging), which Maven Central does
 * not serve. It has only the members that push/MessageReceivingService and RegisterTokenTask call:
 * getInstance(Context) and register(String...). register hands back a registration id made once
 * per install and kept in the app's own preferences; it never reaches a network.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private static final String PREFS_NAME = "com.google.android.gms.gcm.stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /**
     * Returns this install's registration id, made on the first call and the same on later ones.
     */
    public String register(String... senderIds) throws IOException {
        // senderIds is ignored here; the real register gets an id from Google's servers for those
        // senders.
        synchronized (GoogleCloudMessaging.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String registrationId = prefs.getString(KEY_REGISTRATION_ID, null);
            if (registrationId == null) {
                registrationId = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_REGISTRATION_ID, registrationId).commit();
            }
            return registrationId;
        }
    }
}
