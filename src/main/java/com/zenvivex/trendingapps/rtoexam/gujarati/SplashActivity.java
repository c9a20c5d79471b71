/*
 * Picks the start-up configuration and opens MainActivity, with an interstitial ad in between. On
 * each resume the activity posts a CustomTask, which takes init data from the cached response,
 * then from the bundled asset, then from the network, while the same task has already begun
 * loading an ad in its constructor. Navigation needs both sides: startMainActivity stores the data
 * and the ad callbacks call startNewActivity, and whichever comes second opens MainActivity
 * through the shared initDataResponse and isAdOver fields. The intent extras read in onCreate are
 * passed on to MainActivity under new keys, and when type, link and activityName are all set no ad
 * is shown.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.gson.Gson;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.InitData;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.InitDataResponse;
import com.zenvivex.trendingapps.rtoexam.gujarati.handlers.TaskHandler;
import com.zenvivex.trendingapps.rtoexam.gujarati.helpers.ToastHelper;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.PreferencesHelper;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.Utils;

import java.util.Random;

public class SplashActivity extends AppCompatActivity {
    private Handler handler;
    private Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fetch data from the intent
        String appVersion = getIntent().getStringExtra("appVersionV2");
        String type = getIntent().getStringExtra("type");
        String link = getIntent().getStringExtra("link");
        String activityName = getIntent().getStringExtra("activityName");
        String objectId = getIntent().getStringExtra("objectId");

        // Window features must be requested before setContentView, which is why this comes first;
        // requesting them afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        // Created on the main thread, so the handler posts to the main looper and run() executes
        // there, where it may start activities and show toasts.
        handler = new Handler();
        // Building the task also starts the interstitial load, so the ad loads while the splash
        // screen is showing; the same task object is reused on every resume.
        runnable = new CustomTask(this, appVersion, type, link, activityName, objectId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a post that has not run yet is dropped; a fetch or ad load already started keeps
        // going and may still lead to navigation.
        handler.removeCallbacks(runnable); // Stop the task
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted again on every resume, so run() repeats after each pause and resume and re-reads
        // the cache each time.
        handler.post(runnable); // Start the task
    }

    static class CustomTask implements Runnable {
        SplashActivity mInstance;
        /**
         * Stays null until startMainActivity sets it; startNewActivity takes null to mean the data
         * is not picked yet and waits by setting isAdOver.
         */
        InitDataResponse initDataResponse;

        String appVersion;
        String type;
        String link;
        String activityName;
        String objectId;

        /**
         * Guards the two places that may show the ad, onAdLoaded and startMainActivity, so the ad
         * is shown at most once.
         */
        boolean isAdShown = false;

        /**
         * Set when the ad is over (failed, skipped or dismissed) before any init data was picked,
         * so that startMainActivity goes on by itself once the data arrives.
         */
        boolean isAdOver = false;

        /**
         * Null until a load succeeds and set back to null on failure; startMainActivity shows the
         * ad only when this is set.
         */
        InterstitialAd interstitialAd;

        CustomTask(SplashActivity instance, String appVersion, String type, String link, String activityName, String objectId) {
            mInstance = instance;
            this.appVersion = appVersion;
            this.type = type;
            this.link = link;
            this.activityName = activityName;
            this.objectId = objectId;

            InterstitialAd.load(mInstance, "ca-app-pub-0000000000000000/0000000001", new AdRequest.Builder().build(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError e) {
                            super.onAdFailedToLoad(e);
                            interstitialAd = null;
                            // startNewActivity reads initDataResponse, which is set only by
                            // startMainActivity. If the load fails before data has been picked,
                            // startMainActivity goes on once the data arrives.
                            startNewActivity();
                        }

                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd ad) {
                            super.onAdLoaded(ad);
                            interstitialAd = ad;

                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent();
                                    startNewActivity();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError e) {
                                    super.onAdFailedToShowFullScreenContent(e);
                                    startNewActivity();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    super.onAdShowedFullScreenContent();
                                }
                            });

                            // The ad has just loaded here. For a launch with type, link and
                            // activityName set, or when the ad was already shown, the flow skips
                            // the ad and calls startNewActivity, which waits for the data if none
                            // is stored yet.
                            if(interstitialAd != null && !isLaunchedFromNotification() && !isAdShown) {
                                isAdShown = true;
                                interstitialAd.show(mInstance);
                            } else {
                                startNewActivity();
                            }
                        }
                    });
        }

        @Override
        public void run() {
            // Cached response from an earlier launch; it is used only with status 200 and
            // non-empty states and top categories, since startNewActivity may pick a random entry
            // from the states list.
            InitDataResponse initDataResponse = PreferencesHelper.getInitDataResponse();
            if(initDataResponse != null) {
                if(initDataResponse.getStatusCode() == 200 && initDataResponse.getData() != null) {
                    if(initDataResponse.getData().getStates() != null && !initDataResponse.getData().getStates().isEmpty()) {
                        if(initDataResponse.getData().getTopCategories() != null && !initDataResponse.getData().getTopCategories().isEmpty()) {
                            // Navigation starts with the cached copy at once instead of waiting
                            // for the network.
                            startMainActivity(initDataResponse);
                            // A background refresh with noLocalData false updates the cache for next time
                            // and shows no toasts.
                            fetchInitData(false);
                            return;
                        }
                    }
                }
            }

            // Fall back to the bundled init data
            String jsonStr = Utils.readJsonFileFromAsset(mInstance, R.raw.init_data);

            // The bundled asset is checked the same way as the cache, so an asset that fails these
            // checks also leads to the network fetch below.
            Gson gson = new Gson();
            initDataResponse = gson.fromJson(jsonStr, InitDataResponse.class);
            if(initDataResponse != null) {
                if(initDataResponse.getStatusCode() == 200 && initDataResponse.getData() != null) {
                    if(initDataResponse.getData().getStates() != null && !initDataResponse.getData().getStates().isEmpty()) {
                        if(initDataResponse.getData().getTopCategories() != null && !initDataResponse.getData().getTopCategories().isEmpty()) {
                            startMainActivity(initDataResponse);
                            fetchInitData(false);
                            return;
                        }
                    }
                }
            }
            // Neither source was usable, so the network response itself must drive navigation;
            // with noLocalData true, failures are toasted and that fetch leads to no navigation.
            fetchInitData(true);
        }

        /**
         * Stores the data and may show the ad; navigation happens later in the ad callbacks, or
         * here when the ad was over before the data arrived.
         */
        private void startMainActivity(InitDataResponse initDataResponse) {
            // Shows the ad if it loaded before the data; if it has not loaded yet, onAdLoaded
            // shows it later because isAdShown is still false.
            if(interstitialAd != null && !isLaunchedFromNotification() && !isAdShown) {
                isAdShown = true;
                interstitialAd.show(mInstance);
            }
            // Stored for startNewActivity, which the ad callbacks call once the ad is dismissed or
            // fails to show.
            this.initDataResponse = initDataResponse;
            // True only if the ad side finished first. Example: the ad load fails at start-up,
            // startNewActivity sets isAdOver, then the network data arrives here and navigation
            // proceeds. Resetting the flag keeps a later call from navigating twice.
            if (isAdOver) {
                isAdOver = false;
                startNewActivity();
            }
        }

        private void startNewActivity() {
            // Data not picked yet: record that the ad side is done so that startMainActivity
            // navigates when the data arrives.
            if (initDataResponse == null) {
                isAdOver = true;
                return;
            }
            InitData data = initDataResponse.getData();

            // Stored choices are kept and defaults fill only empty ones, where 0 means no state id
            // is chosen. With no default id a state is picked at random: for 5 states nextInt(5)
            // gives an index from 0 to 4.
            if(PreferencesHelper.getSelectedStateId() == 0) {
                if (data.getDefaultStateId() == 0) {
                    PreferencesHelper.setSelectedStateId(data.getStates().get(new Random().nextInt(data.getStates().size())).getId());
                } else {
                    PreferencesHelper.setSelectedStateId(data.getDefaultStateId());
                }
            }

            // Filled separately from the id above, from the default name or from a separate random
            // pick.
            if(Utils.isNullOrEmpty(PreferencesHelper.getSelectedState())) {
                if (Utils.isNullOrEmpty(data.getDefaultStateName())) {
                    PreferencesHelper.setSelectedState(data.getStates().get(new Random().nextInt(data.getStates().size())).getStateName());
                } else {
                    PreferencesHelper.setSelectedState(data.getDefaultStateName());
                }
            }

            // The locale falls back to "en" and the language name below to "English" when the data
            // carries no default.
            if(Utils.isNullOrEmpty(PreferencesHelper.getSelectedLocale())) {
                if (Utils.isNullOrEmpty(data.getDefaultLocale())) {
                    PreferencesHelper.setSelectedLocale("en");
                } else {
                    PreferencesHelper.setSelectedLocale(data.getDefaultLocale());
                }
            }

            if(Utils.isNullOrEmpty(PreferencesHelper.getSelectedLanguageName())) {
                if (Utils.isNullOrEmpty(data.getDefaultLanguageName())) {
                    PreferencesHelper.setSelectedLanguageName("English");
                } else {
                    PreferencesHelper.setSelectedLanguageName(data.getDefaultLanguageName());
                }
            }

            // Hands the whole response, which putExtra accepts only as Serializable or Parcelable,
            // together with the launch extras to MainActivity.
            mInstance.startActivity(new Intent(mInstance, MainActivity.class)
                    .putExtra("INIT_DATA_RESPONSE", initDataResponse)
                    .putExtra("APP_VERSION", appVersion)
                    .putExtra("TYPE", type)
                    .putExtra("LINK", link)
                    .putExtra("ACTIVITY_NAME", activityName)
                    .putExtra("OBJECT_ID", objectId)
            );
            // Finishing takes the splash screen off the back stack, so going back from
            // MainActivity does not return here.
            mInstance.finish();
        }

        private boolean isLaunchedFromNotification() {
            // All three extras must be non-empty; if any one is missing, the launch counts as a
            // normal one and the ad is allowed.
            return !Utils.isNullOrEmpty(type) && !Utils.isNullOrEmpty(link) && !Utils.isNullOrEmpty(activityName);
        }

        /**
         * noLocalData is true only when no local data was usable. It controls whether errors are
         * toasted and whether the response is used to go on.
         */
        private void fetchInitData(boolean noLocalData) {
            // Without a network no fetch is made; the toast appears only when no local data was
            // usable, because otherwise navigation has already gone ahead with local data.
            if(!Utils.isNetworkConnected(mInstance)) {
                if(noLocalData) {
                    ToastHelper.showToast(mInstance, mInstance.getString(R.string.no_network_message), false);
                }
                return;
            }

            TaskHandler.newInstance().fetchInitData(mInstance, false, new TaskHandler.ResponseHandler<InitDataResponse>() {
                @Override
                public void onError(String errorMessage) {
                    if(noLocalData) {
                        ToastHelper.showToast(mInstance, mInstance.getString(R.string.error_message_1), false);
                    }
                }

                @Override
                public void onResponse(InitDataResponse response) {
                    // A 200 response with data is cached only when it has top categories, but with
                    // noLocalData it is passed to startMainActivity either way.
                    if(response != null && response.getStatusCode() == 200 && response.getData() != null) {
                        if(response.getData().getTopCategories() != null && !response.getData().getTopCategories().isEmpty()) {
                            PreferencesHelper.setInitDataResponse(response);
                        }
                        if(noLocalData) {
                            startMainActivity(response);
                        }
                    } else {
                        if(noLocalData) {
                            ToastHelper.showToast(mInstance, mInstance.getString(R.string.error_message_2), false);
                        }
                    }
                }
            });
        }
    }
}
