/*
 * Stand-in for Google Mobile Ads (play-services-ads): not served by the Maven registry this
 * project builds from, and a real ad request needs Google's ad servers. An AdRequest carries
 * nothing here, because no request ever leaves the device.
 */
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

public class AdRequest {

    /** Error code of a load for which no ad could be had; the only outcome of a load here. */
    public static final int ERROR_CODE_NO_FILL = 3;

    protected AdRequest(@NonNull Builder builder) {
    }

    public static class Builder {

        public Builder() {
        }

        @NonNull
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
