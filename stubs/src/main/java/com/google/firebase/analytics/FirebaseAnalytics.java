/*
 * Stand-in for Firebase Analytics: the real one sends events to Google's servers and needs a
 * Google project's config, none of which this build has. Events are written to the device log
 * (android.util.Log) instead. Event names are checked as Analytics checks them, and an invalid
 * name is logged as an error and the event dropped, as Analytics drops it.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;
import java.util.TreeSet;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static final int MAX_EVENT_NAME_LENGTH = 40;
    private static final String[] RESERVED_PREFIXES = {"firebase_", "google_", "ga_"};

    private static volatile FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    @NonNull
    public static FirebaseAnalytics getInstance(@NonNull Context context) {
        Objects.requireNonNull(context, "Context cannot be null.");
        FirebaseAnalytics result = instance;
        if (result == null) {
            synchronized (FirebaseAnalytics.class) {
                result = instance;
                if (result == null) {
                    result = new FirebaseAnalytics();
                    instance = result;
                }
            }
        }
        return result;
    }

    public void logEvent(@NonNull String name, @Nullable Bundle params) {
        String problem = checkEventName(name);
        if (problem != null) {
            Log.e(TAG, "Event dropped: " + problem);
            return;
        }
        Log.i(TAG, "Logging event: " + name + " " + describe(params));
    }

    /** @return why the name is not accepted, or null when it is valid */
    @Nullable
    private static String checkEventName(@Nullable String name) {
        if (name == null || name.isEmpty()) {
            return "event name is null or empty";
        }
        if (name.length() > MAX_EVENT_NAME_LENGTH) {
            return "event name is longer than " + MAX_EVENT_NAME_LENGTH + " characters: " + name;
        }
        char first = name.charAt(0);
        if (!((first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'Z'))) {
            return "event name must start with a letter: " + name;
        }
        for (int i = 1; i < name.length(); i++) {
            char c = name.charAt(i);
            boolean allowed = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
                    || (c >= '0' && c <= '9') || c == '_';
            if (!allowed) {
                return "event name may hold only letters, digits and '_': " + name;
            }
        }
        // Only the reserved prefixes are checked here. Analytics also refuses reserved event names
        // such as first_open or session_start, which this stub logs as valid events.
        for (String prefix : RESERVED_PREFIXES) {
            if (name.startsWith(prefix)) {
                return "event name uses the reserved prefix " + prefix + ": " + name;
            }
        }
        return null;
    }

    private static String describe(@Nullable Bundle params) {
        if (params == null || params.isEmpty()) {
            return "{}";
        }
        StringBuilder text = new StringBuilder("{");
        for (String key : new TreeSet<>(params.keySet())) {
            if (text.length() > 1) {
                text.append(", ");
            }
            text.append(key).append('=').append(params.get(key));
        }
        return text.append('}').toString();
    }
}
