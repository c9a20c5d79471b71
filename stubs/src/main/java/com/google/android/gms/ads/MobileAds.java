/*
 * Stand-in for Google Mobile Ads (play-services-ads): not served by the Maven registry this
 * project builds from, and real ads need Google's ad servers. Initialising reaches no server: the
 * listener is told, on the main thread and never synchronously, that there is nothing to set up.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Objects;

public class MobileAds {

    /** Domain of the errors raised by the ads SDK. */
    public static final String ERROR_DOMAIN = "com.google.android.gms.ads";

    private static final String TAG = "MobileAds";

    private MobileAds() {
    }

    public static void initialize(@NonNull Context context,
                                  @NonNull OnInitializationCompleteListener listener) {
        Objects.requireNonNull(context, "Context cannot be null.");
        Objects.requireNonNull(listener, "OnInitializationCompleteListener cannot be null.");
        Log.d(TAG, "Stand-in Mobile Ads initialised: no ad is served, every load reports no fill");
        InitializationStatus status = new InitializationStatus() {
            @NonNull
            @Override
            public String toString() {
                return "InitializationStatus{stand-in, no ad network adapters, ads not served}";
            }
        };
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(status));
    }
}
