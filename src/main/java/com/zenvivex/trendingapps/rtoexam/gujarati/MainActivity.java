/*
 * Hosts the app's main screen: a two-page ViewPager (home content, then other apps) kept in step
 * with a bottom navigation bar. On creation it reads optional notification extras and the init
 * data, falling back to the stored copy when no extra is passed. It then routes a notification or
 * an external http link to a browser tab or an inner screen. It also runs the Play in-app update
 * check: a flexible or immediate flow is started with request code 700, onActivityResult checks
 * again after a failure, and the install-state listener offers a restart once a download finishes.
 * That listener is registered in onCreate and onResume and removed in onStop. onResume also
 * registers for remote-config callbacks.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zenvivex.trendingapps.rtoexam.gujarati.adapters.LanguageAdapter;
import com.zenvivex.trendingapps.rtoexam.gujarati.adapters.ViewPagerAdapter;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.InitDataResponse;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.Language;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.State;
import com.zenvivex.trendingapps.rtoexam.gujarati.fragments.AppsFragment;
import com.zenvivex.trendingapps.rtoexam.gujarati.fragments.HomeScreenFragment;
import com.zenvivex.trendingapps.rtoexam.gujarati.helpers.DialogHelper;
import com.zenvivex.trendingapps.rtoexam.gujarati.helpers.ExitAdBottomSheet;
import com.zenvivex.trendingapps.rtoexam.gujarati.helpers.GlobalTracker;
import com.zenvivex.trendingapps.rtoexam.gujarati.helpers.ServerMaintenanceNotifier;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.CounterConstants;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.GlobalReferenceEngine;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.PreferencesHelper;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.Utils;

import java.util.List;

public class MainActivity extends BaseActivity implements NavigationBarView.OnItemSelectedListener,
        GlobalReferenceEngine.Callback, LanguageAdapter.OnItemClickListener, InstallStateUpdatedListener {

    private int exitCounter = 0;
    private ViewPager viewPager;
    private BottomNavigationView navView;
    private InitDataResponse initDataResponse;
    /**
     * Notification launch extras; each is null when the screen is opened without them, which makes
     * listenNotification return early.
     */
    String appVersion, type, link, activityName, objectId;
    private AppUpdateManager appUpdateManager;
    private MenuItem prevMenuItem;
    private Toolbar toolbar;
    /**
     * onResume clears this and, when it was true, may show an interstitial on return from a
     * browser tab.
     */
    public boolean mCustomTabsOpened = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appVersion = getIntent().getStringExtra("APP_VERSION");
        type = getIntent().getStringExtra("TYPE");
        link = getIntent().getStringExtra("LINK");
        activityName = getIntent().getStringExtra("ACTIVITY_NAME");
        objectId = getIntent().getStringExtra("OBJECT_ID");
        initDataResponse = (InitDataResponse) getIntent().getSerializableExtra("INIT_DATA_RESPONSE");
        // Launches without the serialized extra fall back to the copy kept in preferences.
        if (initDataResponse == null) {
            initDataResponse = PreferencesHelper.getInitDataResponse();
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The home title includes the selected language name and shows the selector arrow.
        setTitle(getString(R.string.format_title_home, PreferencesHelper.getSelectedLanguageName()), true);

        appUpdateManager = AppUpdateManagerFactory.create(this);
        checkInAppUpdate();
        // onStop unregisters this listener and onResume registers it again.
        appUpdateManager.registerListener(this);
        listenNotification();
        // Incoming link data is acted on only while the remote-config flag is on.
        if (GlobalReferenceEngine.catchExternalSiteLink) {
            listenExternalUrl();
        }

        navView = findViewById(R.id.bottomNavigationView);
        navView.setOnItemSelectedListener(this);
        navView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        Utils.apply(this, navView, "regular");

        viewPager = findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(new CustomOnPageChangeListener());

        setupViewPager();
    }

    /**
     * The action bar click listener is replaced on every call; it opens the state and language
     * dialog with the stored state preselected, using the states from the init data.
     */
    private void setTitle(String title, boolean showLanguageSelector) {
        TextView tvTitle = toolbar.findViewById(R.id.action_bar_title);
        tvTitle.setText(title);
        ImageView ivArrow = toolbar.findViewById(R.id.action_bar_arrow);
        ivArrow.setVisibility(showLanguageSelector ? View.VISIBLE : View.GONE);
        findViewById(R.id.actionBar).setOnClickListener(view -> {
            DialogHelper.languageSelectorDialog(this, initDataResponse.getData().getStates(), PreferencesHelper.getSelectedStateId(), this);
        });
    }

    @Override
    public void onItemClick(int position, State state, List<Language> languageList) {
        // Restarts this screen with its own intent plus a "recreate" extra, so it reloads with the
        // newly stored selection; the result is set before finishing, and the zero transition
        // hides the restart animation.
        Intent intent = getIntent();
        intent.putExtra("recreate", true);
        setResult(RESULT_OK, intent);
        finish();
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Keeps the checked bottom navigation item in step when the user swipes between pages.
     */
    class CustomOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Before the first page change prevMenuItem is null, so item 0, the starting page, is
            // unchecked instead.
            if (prevMenuItem != null) {
                prevMenuItem.setChecked(false);
            } else {
                navView.getMenu().getItem(0).setChecked(false);
            }
            navView.getMenu().getItem(position).setChecked(true);
            prevMenuItem = navView.getMenu().getItem(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Page order must match the navigation handler: index 0 is home and index 1 is apps. An
     * offscreen limit of 2 keeps both pages alive.
     */
    private void setupViewPager() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(HomeScreenFragment.newInstance(initDataResponse));
        adapter.addFragment(new AppsFragment());
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
    }

    private void checkInAppUpdate() {
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            // A downloaded flexible update still reports an update available, so the restart
            // prompt comes first. Then checks that the platform will allow the type of update.
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                popupSnackBarForCompleteUpdate();
            } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                try {
                    // Flexible is tried first when allowed; immediate is used only when flexible
                    // is not allowed. Request code 700 is the one onActivityResult checks.
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this, 700);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                startImmediateUpdateFlow(appUpdateInfo);
            } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                // Resumes an immediate update that is already in progress.
                startImmediateUpdateFlow(appUpdateInfo);
            } else {
                Log.i("MainActivity", "checkInAppUpdate() with " + appUpdateInfo.updateAvailability() + " " + appUpdateInfo.installStatus());
            }
        });
    }

    private void startImmediateUpdateFlow(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, 700);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void popupSnackBarForCompleteUpdate() {
        // The snackbar stays until the user acts; RESTART asks Play Core to install the downloaded
        // update and restart the app.
        Snackbar.make(findViewById(R.id.container), "An update has just been downloaded.", Snackbar.LENGTH_INDEFINITE)
                .setAction("RESTART", view -> {
                    if (appUpdateManager != null)
                        appUpdateManager.completeUpdate();
                }).setActionTextColor(ContextCompat.getColor(this, R.color.colorAccent)).show();
    }

    private void listenNotification() {
        // Nothing happens without a type. When appVersion is given it must equal the installed
        // version code, so a payload for version 42 is ignored on version 41.
        if (Utils.isNullOrEmpty(type)) return;
        if (!Utils.isNullOrEmpty(appVersion) && (Integer.parseInt(appVersion)) != Utils.getAppVersionCode(this)) {
            return;
        }
        if (type.equalsIgnoreCase("BROWSER") || type.equalsIgnoreCase("LINK") || type.equalsIgnoreCase("URL")) {
            if (!Utils.isNullOrEmpty(link)) {
                Utils.openBrowserTabWithCustomFallback(this, link, false);
            }
        } else if (type.equalsIgnoreCase("PLAY_STORE")) {
            Utils.openWebPage(this, link);
        } else if (type.equalsIgnoreCase("ACTIVITY") && !Utils.isNullOrEmpty(activityName)) {
            // Unrecognised activity names open nothing.
            if (activityName.equalsIgnoreCase("QUESTION_BANK")) {
                startActivity(new Intent(this, RTOQuestionActivity.class));
            } else if (activityName.equalsIgnoreCase("PRACTICE_QUESTION")) {
                startActivity(new Intent(this, PracticeQuestionActivity.class));
            } else if (activityName.equalsIgnoreCase("EXAM")) {
                startActivity(new Intent(this, StartExamQuestionActivity.class));
            } else if (activityName.equalsIgnoreCase("DRIVING_SCHOOLS")) {
                startActivity(new Intent(this, DrivingSchoolsActivity.class));
            } else if (activityName.equalsIgnoreCase("RTO_OFFICES")) {
                startActivity(new Intent(this, RTOInformationActivity.class));
            } else if (activityName.equalsIgnoreCase("TRAFFIC_SIGNALS")) {
                startActivity(new Intent(this, TrafficSignalActivity.class));
            }
        }
    }

    private void listenExternalUrl() {
        try {
            // Only launch URIs whose text contains "http" are logged and opened; any exception
            // goes to Crashlytics so startup carries on.
            if (getIntent().getData() == null) return;
            String data = getIntent().getData().toString();
            if (data.contains("http")) {
                String formattedUrl = Utils.formatUrl(data);

                Bundle bundle = new Bundle();
                bundle.putString("Url", formattedUrl);
                GlobalTracker.from(this).sendCustomEvent("External Link Opened", bundle);

                Utils.openBrowserTabWithCustomFallback(this, formattedUrl, false);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Changes the title and switches the page; returning true marks the tapped item as
        // selected.
        int itemId = item.getItemId();
        if (itemId == R.id.navigation_home) {
            setTitle(getString(R.string.format_title_home, PreferencesHelper.getSelectedLanguageName()), true);
            viewPager.setCurrentItem(0);
        } else if (itemId == R.id.navigation_apps) {
            setTitle(getString(R.string.title_apps), false);
            viewPager.setCurrentItem(1);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 700 is the update flows' request code; only results other than OK or cancelled start a
        // new update check.
        if (requestCode == 700) {
            if (resultCode == RESULT_OK) {
                Log.i("MainActivity", "Updated successfully! Result Code: " + resultCode);
            } else if (resultCode == RESULT_CANCELED) {
                Log.i("MainActivity", "Updated cancelled! Result Code: " + resultCode);
            } else {
                Log.i("MainActivity", "Updated flow failed! Result Code: " + resultCode);
                checkInAppUpdate();
            }
        }
    }

    @Override
    public void onStateUpdate(InstallState installState) {
        // A finished download prompts a restart; once the update is installed the listener is
        // removed.
        if (installState.installStatus() == InstallStatus.DOWNLOADED) {
            popupSnackBarForCompleteUpdate();
        } else if (installState.installStatus() == InstallStatus.INSTALLED) {
            if (appUpdateManager != null) {
                appUpdateManager.unregisterListener(this);
            }
        } else {
            Log.i("MainActivity", "onStateUpdate: state: " + installState.installStatus());
        }
    }

    @Override
    public void onBackPressed() {
        // From the apps tab, back returns to home by clicking its item. On home, the first seven
        // presses of this instance (exitCounter 0 to 6) show the exit sheet. After that, when
        // rating is enabled, the stored count is read and then incremented. The rate dialog
        // replaces exiting when the old count is a multiple of the show count: with a show count
        // of 3, counts 0, 3 and 6 show it.
        if (navView.getSelectedItemId() != R.id.navigation_home) {
            navView.findViewById(R.id.navigation_home).performClick();
        } else {
            if (exitCounter <= 6) {
                ExitAdBottomSheet bottomSheet = new ExitAdBottomSheet();
                bottomSheet.showNow(getSupportFragmentManager(), "ExitAdBottomSheet");
                exitCounter++;
            } else {
                if (GlobalReferenceEngine.showRatingDialog) {
                    int counter = PreferencesHelper.getExitHomePageRatingDialogCount();
                    PreferencesHelper.setExitHomePageRatingDialogCount(counter + 1);
                    if (counter % CounterConstants.HOME_PAGE_RATING_DIALOG_SHOW_COUNT == 0) {
                        DialogHelper.rateUsDialog(this);
                    } else {
                        super.onBackPressed();
                    }
                } else {
                    super.onBackPressed();
                }
            }
        }
    }


    /**
     * Called once the remote config is loaded: shows the app update and migration dialogs
     * and shows or hides the server maintenance notice.
     */
    @Override
    public void onConfigLoaded() {
        Log.i("MainActivity", "on Config loaded");
        GlobalReferenceEngine.showAppUpdateDialog(this);
        GlobalReferenceEngine.showAppMigrateDialog(this);
        if (GlobalReferenceEngine.serverUnderMaintenance) {
            ServerMaintenanceNotifier.showDialog(this);
        } else {
            ServerMaintenanceNotifier.hideDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The callback is re-registered on each resume so config results reach the current
        // instance, and the engine is then asked to apply the current remote config.
        GlobalReferenceEngine.setCallback(this);
        GlobalReferenceEngine.updateConfig(FirebaseRemoteConfig.getInstance());
        appUpdateManager.registerListener(this);
        // Re-checked on every resume so an immediate update the user left resumes.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                startImmediateUpdateFlow(appUpdateInfo);
            }
        });

        if (mCustomTabsOpened) {
            // The flag is cleared first so one browser return shows at most one ad, gated on the
            // first and every third browser view.
            mCustomTabsOpened = false;
            InterstitialAd interstitialAd = getInterstitialAd();
            if (interstitialAd != null && (BaseApplication.BROWSER_SCREEN_VIEW_COUNTER == 1 || BaseApplication.BROWSER_SCREEN_VIEW_COUNTER % 3 == 0)) {
                interstitialAd.show(this);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onResume; a stopped screen gets no install-state
        // callbacks.
        if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(this);
        }
    }
}
