/*
 * Stand-in for Google Mobile Ads (play-services-ads): not served by the Maven registry this
 * project builds from, and real ads need Google's ad servers. A real view (an empty FrameLayout)
 * so that it can be added to layouts; it never shows anything. Each loadAd reports no fill to
 * the listener set at that moment, on the main thread, about 300 ms later, never synchronously.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class AdView extends FrameLayout {

    private static final String TAG = "AdView";
    private static final long NO_FILL_DELAY_MS = 300;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable noFillReport = this::reportNoFill;

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(@NonNull Context context) {
        super(context);
    }

    public void setAdSize(@NonNull AdSize adSize) {
        if (this.adSize != null) {
            throw new IllegalStateException("The ad size can only be set once on AdView.");
        }
        this.adSize = adSize;
    }

    public void setAdUnitId(@NonNull String adUnitId) {
        if (this.adUnitId != null) {
            throw new IllegalStateException("The ad unit ID can only be set once on AdView.");
        }
        this.adUnitId = adUnitId;
    }

    public void setAdListener(@NonNull AdListener adListener) {
        this.adListener = adListener;
    }

    /** A new load replaces a report still pending from an earlier one. */
    public void loadAd(@NonNull AdRequest adRequest) {
        if (adSize == null || adUnitId == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        Log.d(TAG, "Stand-in ad request for " + adUnitId + " (" + adSize + "): no fill");
        mainHandler.removeCallbacks(noFillReport);
        mainHandler.postDelayed(noFillReport, NO_FILL_DELAY_MS);
    }

    /** Drops a report still pending; the view loads nothing more. */
    public void destroy() {
        mainHandler.removeCallbacks(noFillReport);
        adListener = null;
    }

    private void reportNoFill() {
        AdListener listener = adListener;
        if (listener != null) {
            listener.onAdFailedToLoad(
                    new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", MobileAds.ERROR_DOMAIN));
        }
    }
}
