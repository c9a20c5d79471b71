/*
 * Base activity that applies the selected locale when each screen is created and wraps its base
 * context with ViewPump, so the Calligraphy font interceptor installed in BaseApplication reaches
 * its views. It loads interstitial ads through AdMobInterstitialAd and keeps the loaded ad in one
 * field. Subclasses read that ad with getInterstitialAd and show it themselves. Dismissing the ad
 * clears the field and can also close the activity.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.zenvivex.trendingapps.rtoexam.gujarati.helpers.CustomContextWrapper;
import com.zenvivex.trendingapps.rtoexam.gujarati.promotion.AdMobInterstitialAd;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Base activity for injecting & initializing common things.
 */

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Latest loaded ad. It is null before a load completes, after a failed load and after the
     * shown ad is dismissed, so callers of getInterstitialAd must check for null.
     */
    private InterstitialAd interstitialAd = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, so every subclass that calls super.onCreate gets the stored
        // locale before its own setup.
        CustomContextWrapper.applySelectedLocale(this);
    }

    /**
     * This overload always finishes the activity when the ad is dismissed. On a load failure it
     * requests again with the same id, with no limit or delay.
     */
    public void loadInterstitialAd(String adId) {
        AdMobInterstitialAd.loadInterstitialAd(this, adId, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                super.onAdLoaded(ad);
                interstitialAd = ad;
                ad.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();

                        // Cleared before finish so getInterstitialAd never hands out an ad that
                        // has already been shown.
                        interstitialAd = null;

                        finish();
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError e) {
                super.onAdFailedToLoad(e);
                interstitialAd = null;

                loadInterstitialAd(adId);
            }
        });
    }

    /**
     * Same flow as the single-argument overload, except isFinishActivity decides whether dismissal
     * closes the activity. The flag is carried into each retry.
     */
    public void loadInterstitialAd(String adId, boolean isFinishActivity) {
        AdMobInterstitialAd.loadInterstitialAd(this, adId, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                super.onAdLoaded(ad);
                interstitialAd = ad;
                ad.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();

                        interstitialAd = null;

                        if (isFinishActivity) {
                            finish();
                        }
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError e) {
                super.onAdFailedToLoad(e);
                interstitialAd = null;

                loadInterstitialAd(adId, isFinishActivity);
            }
        });
    }

    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    @Override
    protected void attachBaseContext(final Context newBase) {
        // Wrapping here lets the CalligraphyInterceptor registered in BaseApplication.onCreate set
        // fonts on views inflated by this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}
