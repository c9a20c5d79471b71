/*
 * Stand-in for Google Mobile Ads (play-services-ads): not served by the Maven registry this
 * project builds from, and real ads need Google's ad servers. Sizes are in dp, with the SDK's
 * values; the stand-in AdView never shows an ad of any size.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

public final class AdSize {

    /** Width that takes the full width of the screen. */
    public static final int FULL_WIDTH = -1;
    /** Height chosen from the screen height. */
    public static final int AUTO_HEIGHT = -2;

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);
    /** Returned where no valid size can be worked out. */
    public static final AdSize INVALID = new AdSize(0, 0);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        if (width < 0 && width != FULL_WIDTH) {
            throw new IllegalArgumentException("Invalid width for AdSize: " + width);
        }
        if (height < 0 && height != AUTO_HEIGHT) {
            throw new IllegalArgumentException("Invalid height for AdSize: " + height);
        }
        this.width = width;
        this.height = height;
    }

    /**
     * Anchored adaptive banner for the given width in dp: the height follows the standard banner
     * proportions for that width, kept between 50 dp and the smaller of 90 dp and 15% of the
     * screen height in the current orientation.
     */
    @NonNull
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(@NonNull Context context, int width) {
        if (width <= 0) {
            return INVALID;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenHeightDp = Math.round(metrics.heightPixels / metrics.density);
        int maxHeight = Math.min(90, Math.round(screenHeightDp * 0.15f));

        int height;
        if (width > 655) {
            height = Math.round(width / 728f * 90);
        } else if (width > 632) {
            height = 81;
        } else if (width > 526) {
            height = Math.round(width / 468f * 60);
        } else if (width > 432) {
            height = 68;
        } else {
            height = Math.round(width / 320f * 50);
        }
        height = Math.max(Math.min(height, maxHeight), 50);
        return new AdSize(width, height);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @NonNull
    @Override
    public String toString() {
        String w = width == FULL_WIDTH ? "FULL_WIDTH" : String.valueOf(width);
        String h = height == AUTO_HEIGHT ? "AUTO_HEIGHT" : String.valueOf(height);
        return w + "x" + h;
    }
}
