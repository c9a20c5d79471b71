/*
 * Application class that starts process-wide services in onCreate. It stores the singleton,
 * installs ViewPump with a Calligraphy default font, and initializes GlobalContext, Firebase and
 * Mobile Ads. It then looks up location by IP into PreferencesHelper, fetches Remote Config into
 * GlobalReferenceEngine and starts an app-open ad fetch. The static counters are shared with the
 * activities, which increment them to pace interstitials. getTracker lazily builds one
 * GlobalTracker over Firebase Analytics.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati;

import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.zenvivex.trendingapps.rtoexam.gujarati.handlers.TaskHandler;
import com.zenvivex.trendingapps.rtoexam.gujarati.helpers.GlobalTracker;
import com.zenvivex.trendingapps.rtoexam.gujarati.helpers.JsonHelper;
import com.zenvivex.trendingapps.rtoexam.gujarati.promotion.AppOpenManager;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.FontUtil;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.GlobalContext;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.GlobalReferenceEngine;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.PreferencesHelper;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.Utils;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import org.json.JSONObject;

public class BaseApplication extends MultiDexApplication implements GlobalTracker.Provider {

    /**
     * Per-screen view counters. They live for the process lifetime and start at zero again only
     * when the process restarts. Each screen raises its own counter and tests it to decide whether
     * to load an interstitial.
     */
    public static int SCORECARD_SCREEN_VIEW_COUNTER = 0;
    public static int CITY_SEARCHING_SCREEN_VIEW_COUNTER = 0;
    public static int RTO_INFORMATION_SCREEN_VIEW_COUNTER = 0;
    public static int RTO_DETAILS_SCREEN_VIEW_COUNTER = 0;
    public static int EXAM_RESULT_SCREEN_VIEW_COUNTER = 0;
    public static int RTO_QUESTION_SCREEN_VIEW_COUNTER = 0;
    public static int EXAM_QUESTION_SCREEN_VIEW_COUNTER = 0;
    public static int START_EXAM_QUESTION_SCREEN_VIEW_COUNTER = 0;
    public static int PRACTICE_QUESTION_SCREEN_VIEW_COUNTER = 0;
    public static int TRAFFIC_SIGNAL_SCREEN_VIEW_COUNTER = 0;
    public static int DRIVING_SCHOOLS_SCREEN_VIEW_COUNTER = 0;
    public static int BROWSER_SCREEN_VIEW_COUNTER = 0;
    private static BaseApplication mInstance;
    private final String TAG = BaseApplication.class.getSimpleName();
    /**
     * volatile is required by the double-checked locking in getTracker, so a thread that reads a
     * non-null value sees a fully built tracker.
     */
    protected volatile GlobalTracker mTracker;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * Returns the instance from instance(), the Application that Android created and onCreate
     * stored in mInstance.
     */
    public static Context getContext() {
        return BaseApplication.instance();
    }

    /**
     * Method is used for getting instance of this class.
     */
    public static synchronized BaseApplication instance() {
        // Until onCreate stores the framework-created instance, this constructs a BaseApplication
        // directly. onCreate later replaces mInstance with this.
        if (mInstance == null) {
            mInstance = new BaseApplication();
        }
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so the later initialization steps can reach the application through instance()
        // and getContext().
        mInstance = this;
        // Every inflated view gets the Source Sans Pro regular font by default. The fontPath
        // attribute lets a layout pick another font per view.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath(FontUtil.FontType.SOURCE_SANS_PRO_REGULAR.toString())
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        GlobalContext.initialize(this);

        // A Firebase initialization error is only logged, so startup carries on.
        try {
            FirebaseApp.initializeApp(this);
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());
        }

        MobileAds.initialize(this, initializationStatus -> Log.d(TAG, "Admob initializes: " + initializationStatus));

        // These three steps share one try block. An exception in pingIp skips both the Remote
        // Config fetch and the app-open ad fetch.
        try {
            pingIp();

            manageFirebaseRemoteConfig();

            new AppOpenManager(this).fetchAd();
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());
        }
    }

    private void pingIp() {
        // Without network the lookup is skipped for this launch and nothing retries it here.
        // Previously stored location values stay as they are.
        if (!Utils.isNetworkConnected(BaseApplication.this)) {
            return;
        }

        TaskHandler.newInstance().pingIp(BaseApplication.this,
                false, new TaskHandler.ResponseHandler<JSONObject>() {
                    @Override
                    public void onError(String error) {
                        FirebaseCrashlytics.getInstance().log("PING_IP: " + error);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        // Each field is saved only when its key is present, so a partial response
                        // leaves the other stored values unchanged. The "state" value goes to the
                        // region name and "postal" goes to zip.
                        if (response == null) {
                            return;
                        }

                        if (JsonHelper.isKeyExists(response, "region")) {
                            PreferencesHelper.setRegion(JsonHelper.getValue(response, "region"));
                        }
                        if (JsonHelper.isKeyExists(response, "state")) {
                            PreferencesHelper.setRegionName(JsonHelper.getValue(response, "state"));
                        }
                        if (JsonHelper.isKeyExists(response, "city")) {
                            PreferencesHelper.setCity(JsonHelper.getValue(response, "city"));
                        }
                        if (JsonHelper.isKeyExists(response, "postal")) {
                            PreferencesHelper.setZip(JsonHelper.getValue(response, "postal"));
                        }
                        if (JsonHelper.isKeyExists(response, "country_code")) {
                            PreferencesHelper.setCountryCode(JsonHelper.getValue(response, "country_code"));
                        }
                    }
                });
    }

    private void manageFirebaseRemoteConfig() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // With a 60-second minimum fetch interval, a fetch within a minute of the last successful
        // one is served from the cached values.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(60)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(task -> {
                    // Activated values reach GlobalReferenceEngine only on success. On failure
                    // only an error is logged.
                    if (task.isSuccessful()) {
                        Log.d(TAG, "Firebase Remote config Fetch Succeeded");
                        GlobalReferenceEngine.updateConfig(mFirebaseRemoteConfig);
                    } else {
                        Log.e(TAG, "FirebaseRemoteConfig onComplete failed");
                    }
                });
    }

    @Override
    public GlobalTracker getTracker() {
        // Reads the volatile field once into a local and locks only when it is null. The recheck
        // under the lock means concurrent first callers still create a single tracker.
        GlobalTracker t = mTracker;
        if (t == null) {
            synchronized (this) {
                t = mTracker;
                if (t == null) {
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);

                    mTracker = t = new GlobalTracker(firebaseAnalytics);
                }
            }
        }

        return t;
    }

}
