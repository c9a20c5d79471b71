package com.zenvivex.trendingapps.rtoexam.gujarati.promotion;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.zenvivex.trendingapps.rtoexam.gujarati.BaseActivity;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.Constants;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.GlobalReferenceEngine;

/**
 * App Open ad: fetchAd loads one ad (only while GlobalReferenceEngine.showAppOpenAd is on) and
 * the next start of one of the app's screens shows it. When the app goes to the background a new
 * ad is fetched, so coming back to the app shows the next one.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = AppOpenManager.class.getSimpleName();

    /**
     * App Open ads expire after four hours; an older ad is dropped and fetched again.
     */
    private static final long AD_EXPIRY_MILLIS = 4L * 60 * 60 * 1000;

    private final Application application;
    private AppOpenAd appOpenAd = null;
    private long loadTime = 0;
    /**
     * This keeps fetchAd from starting a second request while one is pending.
     */
    private boolean isLoadingAd = false;
    private boolean isShowingAd = false;
    /**
     * Counts started minus stopped activities of any kind, including the ad SDK's own. Zero means
     * the app is in the background.
     */
    private int startedActivities = 0;

    public AppOpenManager(Application application) {
        this.application = application;
        // Registration happens here, so activities started before this constructor are not
        // counted; the clamp in onActivityStopped covers them.
        this.application.registerActivityLifecycleCallbacks(this);
    }

    public void fetchAd() {
        // A valid ad already held is kept rather than replaced. With the flag off nothing is
        // loaded at all.
        if (!GlobalReferenceEngine.showAppOpenAd || isLoadingAd || isAdAvailable()) {
            return;
        }
        isLoadingAd = true;
        AppOpenAd.load(application, Constants.ADMOB_APP_OPEN_AD, new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd ad) {
                        appOpenAd = ad;
                        // This is the start of the four-hour window checked by isAdAvailable. For
                        // example, an ad loaded at 10:00 is used only until just before 14:00.
                        loadTime = System.currentTimeMillis();
                        isLoadingAd = false;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError error) {
                        isLoadingAd = false;
                        Log.i(TAG, "onAdFailedToLoad errorCode: " + error.getCode());
                    }
                });
    }

    private boolean isAdAvailable() {
        return appOpenAd != null && System.currentTimeMillis() - loadTime < AD_EXPIRY_MILLIS;
    }

    private void showAdIfAvailable(Activity activity) {
        if (isShowingAd || !GlobalReferenceEngine.showAppOpenAd) {
            return;
        }
        if (!isAdAvailable()) {
            // The expired ad is dropped but not reloaded here. A new one is fetched when the app
            // next goes to the background.
            appOpenAd = null;
            return;
        }
        AppOpenAd ad = appOpenAd;
        // Each loaded ad is shown at most once.
        appOpenAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                isShowingAd = false;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                isShowingAd = false;
            }

            @Override
            public void onAdShowedFullScreenContent() {
                isShowingAd = true;
            }
        });
        // Set before show so that screens starting while the ad opens do not show it again; the
        // callbacks clear it on dismiss or failure.
        isShowingAd = true;
        ad.show(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Counting starts for every activity, before the BaseActivity check, so the background
        // test sees all screens.
        startedActivities++;
        // Only the app's own screens show it: the splash screen shows its own interstitial and
        // the ad SDK's full-screen activities must not get a second ad on top.
        if (activity instanceof BaseActivity) {
            showAdIfAvailable(activity);
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        startedActivities--;
        // Stops of activities started before registration can push the count below zero, hence the
        // clamp.
        if (startedActivities <= 0) {
            startedActivities = 0;
            // The app went to the background: prepare an ad for its return.
            fetchAd();
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
