package com.zenvivex.trendingapps.rtoexam.gujarati.promotion;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Loads an interstitial for a screen. Nothing is shown here: the callback receives the loaded ad
 * and the caller decides when to show it.
 */
public class AdMobInterstitialAd {

    private AdMobInterstitialAd() {
    }

    /**
     * Every call sends a new request. The callback gets either the loaded ad or the error, and
     * whether to keep or show the ad is up to the caller.
     */
    public static void loadInterstitialAd(Activity activity, String adUnitId, InterstitialAdLoadCallback callback) {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(activity, adUnitId, adRequest, callback);
    }
}
