package com.zenvivex.trendingapps.rtoexam.gujarati.helpers;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Firebase Analytics wrapper. The Application owns the single instance and hands it out through
 * Provider.
 */
public class GlobalTracker {

    /**
     * Implemented by the Application so that from(Context) can reach the tracker.
     */
    public interface Provider {
        GlobalTracker getTracker();
    }

    // Values of FirebaseAnalytics.Event.SELECT_CONTENT and Param.CONTENT_TYPE / Param.ITEM_ID.
    private static final String EVENT_SELECT_CONTENT = "select_content";
    private static final String PARAM_CONTENT_TYPE = "content_type";
    private static final String PARAM_ITEM_ID = "item_id";
    private static final String CONTENT_TYPE_BUTTON = "button";

    private static final int MAX_EVENT_NAME_LENGTH = 40;

    private final FirebaseAnalytics firebaseAnalytics;

    public GlobalTracker(FirebaseAnalytics firebaseAnalytics) {
        this.firebaseAnalytics = firebaseAnalytics;
    }

    /**
     * The Application must implement Provider, otherwise this cast throws ClassCastException.
     */
    public static GlobalTracker from(Context context) {
        return ((Provider) context.getApplicationContext()).getTracker();
    }

    /**
     * Logs an event under the given name; characters Analytics does not allow in event names
     * (such as spaces) become '_'.
     */
    public void sendCustomEvent(String eventName, Bundle params) {
        firebaseAnalytics.logEvent(toEventName(eventName), params);
    }

    /**
     * Logs a select_content event with content_type "button" and the button name as item_id.
     */
    public void sendSelectButtonEvent(String buttonName) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_CONTENT_TYPE, CONTENT_TYPE_BUTTON);
        bundle.putString(PARAM_ITEM_ID, buttonName);
        firebaseAnalytics.logEvent(EVENT_SELECT_CONTENT, bundle);
    }

    /**
     * Examples: null or "  " gives "custom_event"; " My Button! " gives "My_Button_"; "1st tap"
     * gives "event_1st_tap".
     */
    private static String toEventName(String name) {
        if (name == null || name.trim().isEmpty()) {
            return "custom_event";
        }
        String eventName = name.trim().replaceAll("[^A-Za-z0-9_]", "_");
        // After the replacement only ASCII letters, digits and '_' remain, so a leading digit or
        // '_' gets the prefix. The trim above guarantees charAt(0) exists.
        if (!Character.isLetter(eventName.charAt(0))) {
            eventName = "event_" + eventName;
        }
        // Truncation runs after the prefix, so the prefix counts toward the 40 characters.
        if (eventName.length() > MAX_EVENT_NAME_LENGTH) {
            eventName = eventName.substring(0, MAX_EVENT_NAME_LENGTH);
        }
        return eventName;
    }
}
