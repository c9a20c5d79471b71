/*
 * Stand-in for Google Mobile Ads (play-services-ads): not served by the Maven registry this
 * project builds from, and real ads need Google's ad servers. Base of the full-screen ad load
 * callbacks; as in the SDK, both callbacks do nothing unless overridden.
 */
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

public abstract class AdLoadCallback<AdT> {

    public void onAdLoaded(@NonNull AdT ad) {
        // No-op by default.
    }

    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        // No-op by default.
    }
}
