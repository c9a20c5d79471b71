/*
 * Stand-in for Google Mobile Ads (play-services-ads): not served by the Maven registry this
 * project builds from, and real ads need Google's ad servers. Same shape as the SDK's AdError.
 */
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

/**
 * Unlike the SDK's AdError, this has no cause.
 */
public class AdError {

    private final int code;
    @NonNull
    private final String message;
    @NonNull
    private final String domain;

    public AdError(int code, @NonNull String message, @NonNull String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    @NonNull
    public String getMessage() {
        return message;
    }

    @NonNull
    public String getDomain() {
        return domain;
    }

    @NonNull
    @Override
    public String toString() {
        return "{ Code: " + code + ", Message: " + message + ", Domain: " + domain + " }";
    }
}
