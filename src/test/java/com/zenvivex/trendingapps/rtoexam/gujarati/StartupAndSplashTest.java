/*
 * Robolectric tests of app start-up: BaseApplication.onCreate (font, remote config values, the
 * location ping) and where SplashActivity gets its init data, which is the cached copy, the
 * bundled res/raw/init_data.json, or the server. The WithoutBundledInitData shadow makes the
 * bundled file unreadable so the splash has to ask the server. RemoteConfigFile swaps the config
 * file for one test and restoreConfig puts the host's file back after each. Tests that wait for
 * the server sleep in real time while idling the main looper, because the answer comes in
 * independently of the paused looper.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.InitDataResponse;
import com.zenvivex.trendingapps.rtoexam.gujarati.promotion.AppOpenManager;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.FontUtil;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.GlobalReferenceEngine;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.PreferencesHelper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.InputStream;
import java.time.Duration;
import java.util.List;

import host.Device;
import host.Endpoint;
import io.github.inflationx.calligraphy3.TypefaceUtils;

/** BaseApplication.onCreate and SplashActivity's init data. */
@RunWith(RobolectricTestRunner.class)
public class StartupAndSplashTest {

    /** An APK whose res/raw/init_data.json can't be read, so the splash has to ask the server. */
    @Implements(Resources.class)
    public static class WithoutBundledInitData extends ShadowResources {
        /**
         * The Resources instance this shadow stands over, used to reach its real openRawResource.
         */
        @RealObject
        Resources real;

        @Implementation
        protected InputStream openRawResource(int id) {
            // Only the init_data id fails; every other raw resource is still read normally.
            if (id == R.raw.init_data) {
                throw new Resources.NotFoundException("init_data");
            }
            // Going through the reflector reaches the real method, not this shadow again, which
            // would recurse.
            return reflector(RawReader.class, real).openRawResource(id);
        }

        @ForType(Resources.class)
        interface RawReader {
            @Direct
            InputStream openRawResource(int id);
        }
    }

    @BeforeClass
    public static void boot() {
        // Gets the shared ApiServer before any test runs.
        Device.server();
    }

    @After
    public void restoreConfig() {
        // Runs after every test so the next one reads the host's config file, even after a failed
        // assertion.
        RemoteConfigFile.restore();
    }

    @Test
    public void applicationStartSetsTheFontAppliesRemoteConfigAndOutlivesTheFailedPing() {
        // Must come before launch, since the app reads the file when it fetches at start.
        RemoteConfigFile.with("\"show_practice_question_ads\":true");
        Device device = new Device();
        device.launchApp();

        TextView title = device.top().findViewById(R.id.action_bar_title);
        // TypefaceUtils.load returns a cached Typeface per path, so the same instance shows the
        // title uses the default font.
        assertSame(TypefaceUtils.load(device.top().getAssets(), FontUtil.FontType.SOURCE_SANS_PRO_REGULAR.toString()), title.getTypeface());
        // Both URLs are built on the remote config's base URL; the shopping one adds "apps/".
        assertTrue(GlobalReferenceEngine.prependSiteUrl(GlobalReferenceEngine.INIT_DATA_NODE).startsWith(Device.server().baseUrl()));
        assertTrue(GlobalReferenceEngine.prependShoppingUrl(GlobalReferenceEngine.APP_LINKS_NODE).startsWith(Device.server().baseUrl() + "apps/"));
        // True comes from this test's file. catch_external_site_link is not set here, so it stays
        // false.
        assertTrue(GlobalReferenceEngine.showPracticeQuestionAds);
        assertFalse(GlobalReferenceEngine.catchExternalSiteLink);
        // The location ping can't be reached here: its error goes to Crashlytics, nothing is stored.
        assertTrue(logged("FirebaseCrashlytics", "log: PING_IP: " + device.top().getString(R.string.error_message)));
        // The concatenation is empty only if all three are empty strings; a null would add the
        // text "null".
        assertEquals("", PreferencesHelper.getCity() + PreferencesHelper.getRegion() + PreferencesHelper.getCountryCode());
        assertEquals(MainActivity.class, device.top().getClass());
        assertSame(RuntimeEnvironment.getApplication(), BaseApplication.getContext());
    }

    @Test
    public void appOpenAdIsFetchedOnlyWhileRemoteConfigAllowsIt() {
        // Waits out the fetch started at app start so it cannot overwrite this test's config.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the start's own fetch is over
        // True is checked first, then false, in one process, so the second pass shows the flag
        // being turned off.
        for (boolean allowed : new boolean[]{true, false}) {
            RemoteConfigFile.with("\"show_app_open_ad\":" + allowed);
            // Fetches the new file and applies it to GlobalReferenceEngine the way the app does on
            // success.
            FirebaseRemoteConfig.getInstance().fetchAndActivate()
                    .addOnSuccessListener(changed -> GlobalReferenceEngine.updateConfig(FirebaseRemoteConfig.getInstance()));
            shadowOf(Looper.getMainLooper()).idle();
            // Clears the log so only this fetchAd's messages are counted.
            ShadowLog.clear();
            new AppOpenManager(RuntimeEnvironment.getApplication()).fetchAd();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The ads stand-in has no fill: the failure is only logged.
            assertEquals(allowed, logged("AppOpenManager", "onAdFailedToLoad errorCode: 3"));
        }
    }

    @Test
    public void splashOpensHomeWithTheLaunchExtrasAndTheInitDataDefaults() {
        Device device = new Device();
        // Launch extras under the splash's keys, which it passes on to home under other names.
        device.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("appVersionV2", "99").putExtra("type", "ACTIVITY").putExtra("link", "x")
                .putExtra("activityName", "EXAM").putExtra("objectId", "7"));

        assertEquals(MainActivity.class, device.top().getClass());
        Intent main = device.top().getIntent();
        // Mapping: appVersionV2 to APP_VERSION, type to TYPE, link to LINK, activityName to
        // ACTIVITY_NAME, objectId to OBJECT_ID.
        assertEquals(List.of("99", "ACTIVITY", "x", "EXAM", "7"), List.of(main.getStringExtra("APP_VERSION"),
                main.getStringExtra("TYPE"), main.getStringExtra("LINK"), main.getStringExtra("ACTIVITY_NAME"), main.getStringExtra("OBJECT_ID")));
        assertNotNull(main.getSerializableExtra("INIT_DATA_RESPONSE"));
        // With no cache the bundled data's defaults fill every choice: state 1 Gujarat, locale en,
        // English.
        assertEquals(1, PreferencesHelper.getSelectedStateId());
        assertEquals(List.of("Gujarat", "en", "English"), List.of(PreferencesHelper.getSelectedState(),
                PreferencesHelper.getSelectedLocale(), PreferencesHelper.getSelectedLanguageName()));
        assertTrue(device.texts().contains("RTO Exam (English)"));
    }

    @Test
    public void cachedInitDataComesFirstAndOnlyMissingChoicesAreFilled() {
        // A cached copy without defaults: the one state is the random pick, the saved language stays.
        PreferencesHelper.setInitDataResponse(new Gson().fromJson("{\"statusCode\":200,\"data\":{"
                + "\"topCategories\":[{\"category_tag\":\"EXAM\",\"category_name\":\"Cached Exam\"}],"
                + "\"states\":[{\"id\":2,\"state_name\":\"Maharashtra\"}]}}", InitDataResponse.class));
        // A saved language is preset, so only the state choice is missing; the cached list has the
        // single state id 2, so the random pick must be it.
        PreferencesHelper.setSelectedLocale("hi");
        PreferencesHelper.setSelectedLanguageName("हिन्दी");
        Device device = new Device();
        device.launchApp();

        List<String> texts = device.texts();
        // Categories come from the cached copy, not from the bundled file, which would give
        // "Question Bank".
        assertTrue(texts.toString(), texts.contains("Cached Exam") && !texts.contains("Question Bank"));
        assertEquals(2, PreferencesHelper.getSelectedStateId());
        assertEquals(List.of("Maharashtra", "hi", "हिन्दी"), List.of(PreferencesHelper.getSelectedState(),
                PreferencesHelper.getSelectedLocale(), PreferencesHelper.getSelectedLanguageName()));
    }

    @Test
    @Config(shadows = WithoutBundledInitData.class)
    public void withoutCacheOrAssetTheServersInitDataIsUsedAndCached() throws InterruptedException {
        new Device().settle(); // the process has been up a moment: remote config points at the server
        // Baseline so exactly one new init data request can be checked.
        int before = Device.server().requestCount(Endpoint.INIT_DATA);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The server's answer is awaited before the clock reaches the ad's no-fill.
        for (int i = 0; i < 400 && PreferencesHelper.getInitDataResponse() == null; i++) {
            // Waits at most 400 × 25 ms, about 10 s of real time, idling the looper each turn so
            // the answer's callback runs; stops once the response is cached.
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Then a second of looper time lets the ad's no-fill pass so the splash opens home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The splash passes on the server's data, whose default state is Gujarat.
        assertEquals("Gujarat", ((InitDataResponse) main.getSerializableExtra("INIT_DATA_RESPONSE")).getData().getDefaultStateName());
        assertEquals(before + 1, Device.server().requestCount(Endpoint.INIT_DATA));
        assertNotNull(PreferencesHelper.getInitDataResponse());
    }

    @Test
    @Config(shadows = WithoutBundledInitData.class)
    public void theServersInitDataArrivingAfterTheAdsNoFillStillOpensHome() throws InterruptedException {
        new Device().settle();
        // Only create runs, then a second passes, so the ad's no-fill comes before any data; this
        // is the reverse order of the test above.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // no fill, and no data yet
        SplashActivity splash = controller.start().resume().get();
        for (int i = 0; i < 400 && PreferencesHelper.getInitDataResponse() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Home still opens once the data arrives late, and the splash finishes.
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    @Config(shadows = WithoutBundledInitData.class)
    public void withoutCacheAssetOrServerTheSplashToastsAndStays() {
        // base_url is moved off the shared test server, so no server supplies init data.
        RemoteConfigFile.with("\"base_url\":\"http://127.0.0.1:9/\"");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Offline too: with no cache, no bundled file and no network, the splash stays put.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Device device = new Device();
        device.settle();
        device.launchApp();
        assertEquals(SplashActivity.class, device.top().getClass());
        // The first launch toasts no_network_message.
        assertEquals(device.top().getString(R.string.no_network_message), device.latestToast());

        // Back online but the server at base_url does not answer, so the splash stays and toasts
        // error_message_1 instead.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        device.launchApp();
        assertEquals(SplashActivity.class, device.top().getClass());
        assertEquals(device.top().getString(R.string.error_message_1), device.latestToast());
    }

    /**
     * Matches the exact message under the tag, not a substring.
     */
    private static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> message.equals(item.msg));
    }
}
