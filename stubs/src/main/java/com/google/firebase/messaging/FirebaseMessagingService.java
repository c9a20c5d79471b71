/*
 * Stand-in for Firebase Cloud Messaging (firebase-messaging): messages and tokens come from
 * Google's servers and need a Google project's config, none of which this build has. A plain
 * android.app.Service whose callbacks do nothing unless overridden; nothing delivers messages to
 * it except tests calling onMessageReceived / onNewToken directly.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(@NonNull RemoteMessage message) {
        // No-op by default.
    }

    public void onNewToken(@NonNull String token) {
        // No-op by default.
    }

    /** Not a bound service. */
    @Nullable
    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
