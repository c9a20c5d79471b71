package com.zenvivex.trendingapps.rtoexam.gujarati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import host.ApiServer;
import host.AppRoutes;
import host.Device;
import host.Endpoint;

/** Traffic signals; and the rules its screen adds (cache per language, panels). */
@RunWith(RobolectricTestRunner.class)
public class TrafficSignalsTest {

    private static final String HORN = "Horn Prohibited";
    private static final String HORN_TEXT = "Do not sound the horn in this area.";

    @BeforeClass
    public static void boot() {
        Device.server();
    }

    @Test
    public void trafficSignalsTileListsSearchesCopiesAndShares() {
        Device device = new Device();
        device.launchApp();
        device.tap("Traffic Signals");
        Activity activity = device.top();

        assertEquals(TrafficSignalActivity.class, activity.getClass());
        List<String> texts = device.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Stop", "No Entry", "Vehicles may not enter the road beyond this sign.")));
        RecyclerView list = activity.findViewById(R.id.recyclerViewList);
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.icon).getVisibility());

        device.type("horn");
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of(HORN, HORN_TEXT)));
        assertFalse(device.texts().contains("Stop"));

        device.tap("Copy");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(HORN + "\n\n" + HORN_TEXT, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard", device.latestToast());
        // Clicked here, not through Device.tap, so the chooser is read before settle() skips it.
        activity.findViewById(R.id.list_item_quote_share).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(HORN + "\n\n" + HORN_TEXT, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Sharing…", device.latestToast());
    }

    @Test
    public void cacheIsKeptPerLanguage() {
        ApiServer server = Device.server();
        Device device = new Device();
        device.launchApp();
        device.tap("Traffic Signals");
        int fetched = server.requestCount(Endpoint.TRAFFIC_SIGNALS);
        device.back();
        device.tap("Traffic Signals");
        assertEquals(fetched, server.requestCount(Endpoint.TRAFFIC_SIGNALS));
        assertTrue(device.texts().contains("Stop"));
        device.back();

        device.tap("RTO Exam (English)");
        device.tap("हिन्दी");
        device.tap("यातायात संकेत");
        assertEquals(fetched + 1, server.requestCount(Endpoint.TRAFFIC_SIGNALS));
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("रुकें", "प्रवेश निषेध")));
    }

    @Test
    public void offlineAndFailedFetchShowTheirPanels() {
        ApiServer server = Device.server();
        Device device = new Device();
        device.launchApp();
        ConnectivityManager cm = (ConnectivityManager) device.top().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        device.tap("Traffic Signals");
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("No Internet Connection", "Retry")));

        shadowOf(cm).setActiveNetworkInfo(network);
        server.route(Endpoint.TRAFFIC_SIGNALS, server.baseUrl() + "not-served"); // the app's URL now gets a 404
        try {
            device.tap("Retry");
            assertTrue(device.texts().toString(), device.texts().containsAll(List.of("Something went wrong", "Try Again")));
        } finally {
            AppRoutes.register(server);
        }
        device.tap("Try Again");
        assertTrue(device.texts().toString(), device.texts().contains("Stop"));
    }
}
