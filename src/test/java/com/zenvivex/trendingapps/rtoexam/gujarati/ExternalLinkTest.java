/*
 * Opens an http link intent that Android resolves to MainActivity and checks both outcomes of the
 * catch_external_site_link remote config flag. When the link is caught, it is reformatted with
 * Utils.formatUrl, logged as an analytics event and opened in StoreWebViewActivity. When it is not
 * caught, MainActivity stays on top and no event is logged. RemoteConfigFile.with sets the flag
 * before the device starts, and restoreConfig puts the config back after each test.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.shopping.Store;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.Utils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import host.Device;

/** An http(s) link opened with the app (MainActivity.listenExternalUrl). */
@RunWith(RobolectricTestRunner.class)
public class ExternalLinkTest {

    /**
     * Start of the analytics debug log line for the link event. The full line ends with the
     * formatted URL and a closing brace.
     */
    private static final String EVENT = "Logging event: External_Link_Opened {Url=";

    @BeforeClass
    public static void boot() {
        Device.server();
    }

    @After
    public void restoreConfig() {
        // Puts the config back so the next test starts from the default flags.
        RemoteConfigFile.restore();
    }

    @Test
    public void caughtLinkIsFormattedTrackedAndOpenedInTheWebView() {
        RemoteConfigFile.with("\"catch_external_site_link\":true");
        String link = Device.server().baseUrl() + "pages/road-safety-tips.html";
        Device device = new Device();
        device.settle(); // remote config has arrived before the link is opened
        device.launch(linkIntent(link));

        String formatted = Utils.formatUrl(link);
        // Formatting changes this link, so the checks below can tell the formatted URL from the
        // raw one.
        assertNotEquals(link, formatted);
        assertEquals(StoreWebViewActivity.class, device.top().getClass());
        assertEquals(formatted, ((Store) device.top().getIntent().getSerializableExtra("store")).getUrl());
        // Exactly this line proves the event was logged with the formatted URL, not the raw one.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.equals(EVENT + formatted + "}")));
    }

    @Test
    public void linkIsLeftAloneWhenRemoteConfigDoesNotCatchIt() {
        RemoteConfigFile.with("\"catch_external_site_link\":false");
        Device device = new Device();
        device.settle();
        device.launch(linkIntent(Device.server().baseUrl() + "pages/road-safety-tips.html"));

        assertEquals(MainActivity.class, device.top().getClass());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().noneMatch(l -> l.msg.startsWith(EVENT)));
    }

    /** A VIEW intent for the link, resolved the way Android resolves it: to MainActivity's filter. */
    private static Intent linkIntent(String link) {
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
                .setPackage(app.getPackageName());
        // The resolved activity's package and class make the intent explicit, so Device.launch
        // starts the component that Android's filters chose.
        ResolveInfo info = app.getPackageManager().resolveActivity(view, 0);
        return view.setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }
}
