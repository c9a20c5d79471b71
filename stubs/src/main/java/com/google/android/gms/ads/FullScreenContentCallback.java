/*
 * Stand-in for Google Mobile Ads (play-services-ads): not served by the Maven registry this
 * project builds from, and real ads need Google's ad servers. As in the SDK, every callback
 * does nothing unless overridden; no full-screen ad is ever loaded by the stand-in.
 */
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
        // No-op by default.
    }

    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        // No-op by default.
    }

    public void onAdShowedFullScreenContent() {
        // No-op by default.
    }
}
