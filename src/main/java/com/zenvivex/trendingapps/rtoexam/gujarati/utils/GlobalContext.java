package com.zenvivex.trendingapps.rtoexam.gujarati.utils;

import android.content.Context;

/**
 * Process-wide holder of the application Context. The Application sets it in onCreate, before any
 * PreferencesHelper call.
 */
public class GlobalContext {

    private static GlobalContext mInstance;

    private final Context context;

    private GlobalContext(Context context) {
        this.context = context;
    }

    /**
     * Keeps the application context, never an Activity, so the holder cannot leak a screen.
     */
    public static synchronized void initialize(Context context) {
        // Calling initialize again replaces the held context.
        Context appContext = context.getApplicationContext();
        // When getApplicationContext returns null, the given context is kept as it is.
        mInstance = new GlobalContext(appContext != null ? appContext : context);
    }

    /**
     * Throws IllegalStateException when initialize has not run yet.
     */
    public static synchronized GlobalContext getInstance() {
        // Callers that run before Application.onCreate fail here instead of getting a null
        // context.
        if (mInstance == null) {
            throw new IllegalStateException("GlobalContext.initialize(Context) has not been called");
        }
        return mInstance;
    }

    public Context getContext() {
        return context;
    }
}
