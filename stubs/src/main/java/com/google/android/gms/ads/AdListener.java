/*
 * Stand-in for Google Mobile Ads (play-services-ads): not served by the Maven registry this
 * project builds from, and real ads need Google's ad servers. As in the SDK, every callback
 * does nothing unless overridden; the stand-in AdView only ever calls onAdFailedToLoad.
 */
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

/**
 * Unlike the SDK's AdListener, this lacks onAdImpression.
 */
public abstract class AdListener {

    public void onAdClicked() {
        // No-op by default.
    }

    public void onAdClosed() {
        // No-op by default.
    }

    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
        // No-op by default.
    }

    public void onAdLoaded() {
        // No-op by default.
    }

    public void onAdOpened() {
        // No-op by default.
    }
}
