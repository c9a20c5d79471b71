/*
 * Tests the home screen's jobs from a launcher start: the init-data tiles and their routing,
 * language choice, the apps tab, the in-app web view, the exit and rating sheets, the remote
 * config dialogs and in-app updates. Remote config is changed through RemoteConfigFile and pushed
 * to a running screen with apply, which reaches the screen through GlobalReferenceEngine.
 * GlobalReferenceEngine and the notifier classes keep statics across tests in the same process, so
 * each test clears them before and after, partly through reflection in set.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsService;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallException;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.model.InstallErrorCode;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.InitDataResponse;
import com.zenvivex.trendingapps.rtoexam.gujarati.helpers.AppMigrateNotifier;
import com.zenvivex.trendingapps.rtoexam.gujarati.helpers.AppUpdateNotifier;
import com.zenvivex.trendingapps.rtoexam.gujarati.helpers.ServerMaintenanceNotifier;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.GlobalReferenceEngine;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.PreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import host.ApiServer;
import host.Device;
import host.Endpoint;

/** The main screen's jobs, run from the launcher against the API server replacement. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @BeforeClass
    public static void boot() {
        // Runs once before the tests. Later calls read the ApiServer's base URL and request
        // counts.
        Device.server();
    }

    @Before
    public void forgetEarlierScreens() throws Exception {
        GlobalReferenceEngine.setCallback(null); // an earlier test's screen
        // Clears the static dialog configs and shown-once flags before launch, so a dialog state
        // left by an earlier test cannot hide or block this test's dialogs.
        resetDialogState();
    }

    @After
    public void restoreConfig() throws Exception {
        // After each test: puts the config back, hides any maintenance dialog, then clears the
        // dialog statics again.
        RemoteConfigFile.restore();
        ServerMaintenanceNotifier.hideDialog();
        resetDialogState();
    }

    @Test
    public void homeShowsTheInitDataTilesAndALinkTileOpensTheInAppWebView() {
        Device device = new Device();
        device.launchApp();
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("RTO Exam (English)", "Question Bank",
                "Traffic Signals", "Driving Schools", "RTO Offices", "Parivahan Services", "Road Safety", "Home", "Apps")));
        RecyclerView rows = device.top().findViewById(R.id.homeRecyclerView);
        rows.getAdapter().notifyDataSetChanged(); // each row is bound again
        device.settle();
        // Binding again must leave a single ad view in the betweenAd holder rather than add a
        // second one.
        assertEquals(1, ((ViewGroup) rows.findViewById(R.id.betweenAd)).getChildCount());

        // With no browser offering custom tabs, a link tile opens the in-app web view, whose first
        // text is the page's host.
        device.tap("Road Safety");
        assertEquals(StoreWebViewActivity.class, device.top().getClass());
        assertEquals("morth.nic.in", device.texts().get(0));
    }

    @Test
    public void aLinkTileOpensACustomTabWhereABrowserOffersOneAndCountsTheVisit() {
        // Registers a browser for https VIEW intents and a service that answers the Custom Tabs
        // connection action, so the app finds a custom tabs provider.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("https");
        packages.addActivityIfNotPresent(browser);
        packages.addIntentFilterForActivity(browser, view);
        ComponentName tabs = new ComponentName("org.example.browser", "org.example.browser.Tabs");
        packages.addServiceIfNotPresent(tabs);
        packages.addIntentFilterForService(tabs, new IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION));
        Device device = new Device();
        device.launchApp();
        // Visit counter before the tap.
        int visits = BaseApplication.BROWSER_SCREEN_VIEW_COUNTER;

        device.tap("Road Safety");
        // The tab opens outside the app: MainActivity stays on top, the launched intent names the
        // browser package, the counter rises by one and mCustomTabsOpened is set.
        assertEquals(MainActivity.class, device.top().getClass());
        assertEquals("org.example.browser", device.lastOutsideIntent().getPackage());
        assertEquals(visits + 1, BaseApplication.BROWSER_SCREEN_VIEW_COUNTER);
        assertTrue(((MainActivity) device.top()).mCustomTabsOpened);
    }

    @Test
    public void tilesRouteByLinkFirstThenTagWithNamesInTheSelectedLocale() {
        String page = Device.server().baseUrl() + "pages/road-safety-tips.html";
        // Init data as JSON: a top tile with a link and only a hi name; a bottom tile with an
        // empty link and only an en name; and an extra tile with no names. All sit under one state
        // that offers the hi language.
        PreferencesHelper.setInitDataResponse(new Gson().fromJson("{statusCode:200,data:{topCategories:["
                + "{category_tag:'QUESTION_BANK',link:'" + page + "',category_name:'Question Bank',"
                + "names:[{name:'प्रश्न बैंक',locale:'hi'}]}],"
                + "bottomCategories:[{category_tag:'RTO_OFFICES',link:'',category_name:'RTO Offices',names:[{name:'Offices',locale:'en'}]}],"
                + "extraCategories:[{category_tag:'PROMO',link:'',category_name:'No Link',names:[]}],"
                + "states:[{id:1,state_name:'Gujarat',languages:[{language_name:'हिन्दी',locale:'hi'}]}]}}", InitDataResponse.class));
        // Selects that state and the hi locale before launch.
        PreferencesHelper.setSelectedStateId(1);
        PreferencesHelper.setSelectedState("Gujarat");
        PreferencesHelper.setSelectedLocale("hi");
        PreferencesHelper.setSelectedLanguageName("हिन्दी");
        Device device = new Device();
        device.launchApp();
        // The top tile shows its hi name. The other two tiles have no hi entry and show their
        // category_name. The header is built from the selected language name.
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("RTO परीक्षा (हिन्दी)", "प्रश्न बैंक", "RTO Offices", "No Link")));

        // A link wins over the tag, so the top tile opens the web view even though it is tagged
        // QUESTION_BANK.
        device.tap("प्रश्न बैंक");
        assertEquals(StoreWebViewActivity.class, device.top().getClass());
        device.back();
        // The empty link lets the RTO_OFFICES tag decide the route.
        device.tap("RTO Offices");
        assertEquals(RTOInformationActivity.class, device.top().getClass());
        device.back();
        // An unknown tag with no link leaves home on top.
        device.tap("No Link");
        assertEquals(MainActivity.class, device.top().getClass());
    }

    @Test
    public void choosingALanguageSavesItAndRestartsHomeInThatLocale() {
        Device device = new Device();
        Activity first = device.launchApp();
        // The header opens the language dialog: three languages, with only the selected English
        // ticked.
        device.tap("RTO Exam (English)");
        assertEquals(List.of("English", "ગુજરાતી", "हिन्दी"), languageRows(false));
        assertEquals(List.of("English"), languageRows(true));

        // Choosing Gujarati finishes the first home screen and starts a new one.
        device.tap("ગુજરાતી");
        assertTrue(first.isFinishing());
        assertEquals(MainActivity.class, device.top().getClass());
        assertEquals(1, PreferencesHelper.getSelectedStateId());
        assertEquals("Gujarat", PreferencesHelper.getSelectedState());
        // The saved locale code is gj, while the new screen's resources run in the gu language.
        assertEquals("gj", PreferencesHelper.getSelectedLocale());
        assertEquals("ગુજરાતી", PreferencesHelper.getSelectedLanguageName());
        assertEquals("gu", device.top().getResources().getConfiguration().locale.getLanguage());
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("RTO પરીક્ષા (ગુજરાતી)", "પ્રશ્ન બેંક", "હોમ", "એપ્સ")));
        device.tap("RTO પરીક્ષા (ગુજરાતી)");
        // Reopened, the dialog ticks only the new choice.
        assertEquals(List.of("ગુજરાતી"), languageRows(true));
    }

    @Test
    public void appsTabListsTheServersStoresFromItsCacheAndOpensEachKindOfLink() {
        ApiServer server = Device.server();
        // APP_LINKS baseline before the apps tab is first opened.
        int fetches = server.requestCount(Endpoint.APP_LINKS);
        Device device = new Device();
        device.launchApp();
        // The apps tab replaces the home tiles, and opening it fetches the app links once.
        device.tap("Apps");
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("Apps", "Vehicle Services", "Vehicle Info",
                "Car Accessories", "Car Care Kits", "Learn More", "Road Safety Tips")));
        assertFalse(device.texts().contains("Question Bank"));
        assertEquals(fetches + 1, server.requestCount(Endpoint.APP_LINKS));

        device.tap("Vehicle Info");
        assertEquals("market://details?id=org.example.vehicleinfo", device.lastOutsideIntent().getDataString());
        // From here on, Robolectric refuses to start activities that nothing resolves, as when no
        // Play Store app is installed, so the same tap shows error_no_play_store_app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        device.tap("Vehicle Info");
        assertEquals(device.top().getString(R.string.error_no_play_store_app), device.latestToast());

        device.tap("Car Care Kits"); // amazon_open_outside is off in the server's config
        assertEquals(StoreWebViewActivity.class, device.top().getClass());
        // Back leaves the web view, then the apps tab, and lands on the home tab, whose first text
        // is the header.
        device.back();
        device.back();
        assertEquals("RTO Exam (English)", device.texts().get(0));

        // Turns the open-outside flag on and pushes it to the running screen.
        RemoteConfigFile.with("\"amazon_open_outside\":true");
        apply(device);
        Device again = new Device();
        again.launchApp();
        // A fresh launch reads the apps list from the cache: the APP_LINKS count is still one
        // above the baseline.
        assertEquals(fetches + 1, server.requestCount(Endpoint.APP_LINKS));
        again.tap("Apps");
        // Helmets now leaves the app with its store search URL instead of opening the in-app web
        // view.
        again.tap("Helmets");
        assertEquals(MainActivity.class, again.top().getClass());
        assertEquals("https://www.amazon.in/s?k=bike+helmet", again.lastOutsideIntent().getDataString());
    }

    @Test
    public void inAppWebViewLoadsTheServersPageKeepsHistoryAndShowsErrors() {
        String base = Device.server().baseUrl();
        Device device = new Device();
        device.launchApp();
        device.tap("Apps");
        device.tap("Road Safety Tips");
        Activity web = device.top();
        WebView view = web.findViewById(R.id.webview);
        // The first text is the host of the server's base URL.
        assertEquals("127.0.0.1", device.texts().get(0));
        assertEquals(base + "pages/road-safety-tips.html", shadowOf(view).getLastLoadedUrl());
        // The progress bar and the error layout both start hidden.
        assertEquals(View.GONE, web.findViewById(R.id.webviewProgressbar).getVisibility());
        assertEquals(View.GONE, web.findViewById(R.id.webview_relativelayout1).getVisibility());
        // The chrome client shows the bar at 30 and hides it again at 100.
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 30);
        assertEquals(View.VISIBLE, web.findViewById(R.id.webviewProgressbar).getVisibility());
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(View.GONE, web.findViewById(R.id.webviewProgressbar).getVisibility());

        // a popup the page opens stacks over it, follows its own links and goes when closed
        ViewGroup outer = web.findViewById(R.id.webviewOuterLayout);
        // onCreateWindow receives a WebViewTransport inside a Message, as WebView passes it. The
        // client must put its new WebView into the transport and return true.
        WebView.WebViewTransport transport = view.new WebViewTransport();
        Message created = new Handler(Looper.getMainLooper()).obtainMessage(0, transport);
        assertTrue(shadowOf(view).getWebChromeClient().onCreateWindow(view, false, true, created));
        WebView popup = transport.getWebView();
        assertSame(outer, popup.getParent());
        assertSame(web, popup.getContext()); // the page's dialogs need the screen's window
        // The popup loads its own link in itself and leaves the main page's URL as it was.
        shadowOf(popup).getWebViewClient().shouldOverrideUrlLoading(popup, base + "pages/licence-documents.html");
        assertEquals(base + "pages/licence-documents.html", shadowOf(popup).getLastLoadedUrl());
        assertEquals(base + "pages/road-safety-tips.html", shadowOf(view).getLastLoadedUrl());
        shadowOf(popup).getWebChromeClient().onCloseWindow(popup);
        // Closing removes the popup from the outer layout; -1 means it is no longer a child.
        assertEquals(-1, outer.indexOfChild(popup));

        // A link followed in the main view adds a history entry. The first back therefore goes
        // back within the page, and the second leaves the screen.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, base + "pages/licence-documents.html");
        device.settle();
        device.back();
        assertSame(web, device.top());
        device.back();
        assertEquals(MainActivity.class, device.top().getClass());

        device.tap("Licence Documents");
        // This page's Close control also returns home.
        device.tap("Close");
        assertEquals(MainActivity.class, device.top().getClass());

        device.tap("Home");
        device.tap("Parivahan Services");
        // Parivahan Services shows the Page not available panel.
        assertTrue(device.texts().toString(), device.texts().contains("Page not available"));
        view = device.top().findViewById(R.id.webview);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "intent://open");
        device.settle();
        assertEquals("intent://open", device.lastOutsideIntent().getDataString());
    }

    @Test
    public void backOnHomeShowsTheExitSheetAndItsExitClosesTheApp() {
        Device device = new Device();
        device.launchApp();
        device.tap("Apps");
        // Back from the apps tab returns to the home tab first. Only back on home opens the exit
        // sheet.
        device.back();
        assertEquals("RTO Exam (English)", device.texts().get(0));
        device.back();
        assertTrue(device.texts().containsAll(List.of("Do you want to exit the app?", "Stay", "Exit")));
        device.tap("Exit");
        // Exit either leaves no screen on top or leaves one that is finishing.
        assertTrue(device.top() == null || device.top().isFinishing());
    }

    @Test
    public void afterSevenExitSheetsBackRatesOnEveryFourthCountElseCloses() {
        // Rating is turned on in remote config, and the exit counter is preset to 4.
        RemoteConfigFile.with("\"show_rating_dialog\":true");
        PreferencesHelper.setExitHomePageRatingDialogCount(4);
        Device device = new Device();
        Activity main = device.launchApp();
        // Seven rounds of back and Stay; each round must show the exit sheet.
        for (int i = 0; i < 7; i++) {
            device.back();
            assertTrue(device.texts().contains("Stay"));
            device.tap("Stay");
        }
        // The eighth back shows the rating dialog instead, and the counter goes from 4 to 5.
        device.back();
        assertTrue(device.texts().toString(), device.texts().contains("Loving our App?"));
        assertEquals(5, PreferencesHelper.getExitHomePageRatingDialogCount());
        // Back closes the rating dialog without leaving the screen.
        device.back();
        assertFalse(main.isFinishing());
        // With the counter at 5, the next back closes the screen and raises the counter to 6.
        device.back();
        assertTrue(main.isFinishing());
        assertEquals(6, PreferencesHelper.getExitHomePageRatingDialogCount());
    }

    @Test
    public void remoteConfigDialogsFollowMigrateUpdateAndMaintenanceFlags() {
        // Update config: minimum version 1, new version 5, a change log and no bad versions.
        String update = "\"update_app_config\":{\"update_min_version\":1,\"update_new_version\":5,\"update_has_change_log\":true,"
                + "\"update_change_log\":\"Faster exam\",\"update_bad_versions\":{\"versions\":[]}}";
        // With migration on and a package given, only the migrate dialog shows; the update dialog
        // is held back.
        RemoteConfigFile.with(update + ",\"migrate_app_config\":{\"migrate_enabled\":true,\"migrate_package\":\"org.example.newapp\"}");
        Device device = new Device();
        device.launchApp();
        assertEquals(List.of("We have moved"), dialogTitles());
        device.tap("Install");
        assertEquals("market://details?id=org.example.newapp", device.lastOutsideIntent().getDataString());

        // Migration on but with no package brings no migrate dialog. The update and maintenance
        // dialogs then both show.
        RemoteConfigFile.with(update + ",\"migrate_app_config\":{\"migrate_enabled\":true},\"server_under_maintenance\":true");
        apply(device);
        assertEquals(List.of("Update Available", "Under maintenance"), dialogTitles());
        // The update message is the string with [app_name] replaced, followed by two line breaks
        // and the change log.
        assertTrue(allDialogTexts().toString(), allDialogTexts().contains(
                device.top().getString(R.string.msi_utils_update_dialog_available_message).replace("[app_name]", "RTO Exam") + "\n\nFaster exam"));

        // Dropping the maintenance flag removes its dialog, and the update dialog stays.
        RemoteConfigFile.with(update);
        apply(device);
        assertEquals(List.of("Update Available"), dialogTitles());
    }

    @Test
    public void inAppUpdateStaysQuietWithoutThePlayStore() {
        Device device = new Device();
        MainActivity main = (MainActivity) device.launchApp();
        // Without the Play Store, Play Core's update info task fails with
        // ERROR_PLAY_STORE_NOT_FOUND. The screen then opens nothing and shows neither a dialog nor
        // a RESTART prompt.
        Task<AppUpdateInfo> info = AppUpdateManagerFactory.create(main).getAppUpdateInfo();
        device.settle();
        assertEquals(InstallErrorCode.ERROR_PLAY_STORE_NOT_FOUND, ((InstallException) info.getException()).getErrorCode());
        assertNull(device.lastOutsideIntent());
        assertEquals(List.of(), dialogTitles());
        assertFalse(device.texts().contains("RESTART"));

        // A DOWNLOADED install state, passed straight to the screen's listener, brings up the
        // downloaded message with a RESTART action.
        main.onStateUpdate(new InstallState() {
            public int installErrorCode() { return 0; }
            public int installStatus() { return InstallStatus.DOWNLOADED; }
            public long bytesDownloaded() { return 1; }
            public long totalBytesToDownload() { return 1; }
            public String packageName() { return main.getPackageName(); }
        });
        device.settle();
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("An update has just been downloaded.", "RESTART")));
    }

    // ---- helpers ----

    /** Fetches and applies the config as BaseApplication does; the resumed screen hears onConfigLoaded. */
    private static void apply(Device device) {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.fetchAndActivate().addOnCompleteListener(task -> GlobalReferenceEngine.updateConfig(remoteConfig));
        // Lets the fetch finish and the listener run before the test reads dialogs or texts.
        device.settle();
    }

    /** Dialog configs and shown-once flags are process statics; each test starts without them. */
    private static void resetDialogState() throws Exception {
        set(GlobalReferenceEngine.class, "updateAppConfig", null);
        set(GlobalReferenceEngine.class, "migrateAppConfig", null);
        set(AppUpdateNotifier.class, "canSkip", false);
        set(AppMigrateNotifier.class, "alreadyShown", false);
    }

    /**
     * Writes a static field, private or not, through reflection; the null receiver is what makes
     * this a static write.
     */
    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Row texts of the latest dialog's ListView, or only the rows whose tick icon is visible. It
     * reads the list's child views, so it sees only rows that have been laid out.
     */
    private static List<String> languageRows(boolean tickedOnly) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lvList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (!tickedOnly || row.findViewById(R.id.ivSelected).getVisibility() == View.VISIBLE) {
                rows.add(((TextView) row.findViewById(R.id.tvItemText)).getText().toString());
            }
        }
        return rows;
    }

    /**
     * Titles of android.app.AlertDialog instances that are still showing. Other dialog classes and
     * dismissed dialogs are skipped.
     */
    private static List<String> dialogTitles() {
        List<String> titles = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof android.app.AlertDialog) {
                titles.add(String.valueOf(shadowOf((android.app.AlertDialog) dialog).getTitle()));
            }
        }
        return titles;
    }

    /**
     * Every text of every showing dialog, gathered from its window's decor view.
     */
    private static List<String> allDialogTexts() {
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                collect(dialog.getWindow().getDecorView(), texts);
            }
        }
        return texts;
    }

    /**
     * Walks the view tree depth first and adds each TextView's text. TextView subclasses such as
     * buttons count too, and other leaf views add nothing.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
