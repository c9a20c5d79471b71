/*
 * Stand-in for Firebase Cloud Messaging (firebase-messaging): messages come from Google's servers
 * and need a Google project's config, none of which this build has. Unlike the SDK's, this
 * RemoteMessage and its Notification have public constructors so that tests can build the
 * messages the service would receive.
 */
package com.google.firebase.messaging;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> data;
    @Nullable
    private final Notification notification;

    /**
     * @param data         the data payload; null means none
     * @param notification the notification payload; null for a data-only message
     */
    public RemoteMessage(@Nullable Map<String, String> data, @Nullable Notification notification) {
        this.data = data == null
                ? Collections.emptyMap()
                : Collections.unmodifiableMap(new LinkedHashMap<>(data));
        this.notification = notification;
    }

    /** The data payload; empty, never null, when the message has none. */
    @NonNull
    public Map<String, String> getData() {
        return data;
    }

    @Nullable
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        @Nullable
        private final String title;
        @Nullable
        private final String body;
        @Nullable
        private final Uri imageUrl;

        public Notification(@Nullable String title, @Nullable String body, @Nullable Uri imageUrl) {
            this.title = title;
            this.body = body;
            this.imageUrl = imageUrl;
        }

        @Nullable
        public String getTitle() {
            return title;
        }

        @Nullable
        public String getBody() {
            return body;
        }

        @Nullable
        public Uri getImageUrl() {
            return imageUrl;
        }
    }
}
