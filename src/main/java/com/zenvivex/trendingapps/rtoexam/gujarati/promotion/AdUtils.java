package com.zenvivex.trendingapps.rtoexam.gujarati.promotion;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.AdSize;

/**
 * Ad size helpers shared by the banner fragment and the in-list banner rows.
 */
public class AdUtils {

    private AdUtils() {
    }

    /**
     * Anchored adaptive banner size for the full screen width in the current orientation.
     */
    public static AdSize getAdSize(Activity activity) {
        DisplayMetrics outMetrics = activity.getResources().getDisplayMetrics();
        // This converts pixels to dp, truncating. For example, 1080 px at density 3.0 gives 360
        // dp.
        int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }
}
