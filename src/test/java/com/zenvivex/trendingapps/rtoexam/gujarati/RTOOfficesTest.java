/*
 * Robolectric tests that drive the app through a host Device and check the RTO Offices screen.
 * Each test reaches the screen with open() or by tapping its tile, then reads the visible texts
 * from device.texts() or the list adapter's item count. The screens covered are the per-state
 * office list, the district/code search filter and an office's details screen. The cache test
 * counts RTO_INFORMATION requests on the shared ApiServer and moves the stored fetch time in
 * PreferencesHelper back by 72 hours. The offline test clears the shadowed active network and then
 * restores it before tapping Retry.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvivex.trendingapps.rtoexam.gujarati.adapters.RTOInformationListAdapter;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.PreferencesHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import host.ApiServer;
import host.Device;
import host.Endpoint;

/** The RTO offices by state with their search, and an office's details; the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class RTOOfficesTest {

    @BeforeClass
    public static void boot() {
        // Gets the shared ApiServer before any test in the class runs; the returned server is not
        // needed here.
        Device.server();
    }

    /**
     * Every test that uses this starts on the offices list, reached from the home screen's tile as
     * a user would reach it.
     */
    private static Device open() {
        Device device = new Device();
        device.launchApp();
        device.tap("RTO Offices");
        return device;
    }

    @Test
    public void officesTileListsTheStatesWithTheirOfficesDecoded() {
        Device device = open();

        assertEquals(RTOInformationActivity.class, device.top().getClass());
        // States and their offices show together, each office as a district name plus its code,
        // e.g. Gujarat with Ahmedabad and GJ-01.
        assertTrue(device.texts().toString(), device.texts().containsAll(
                List.of("RTO Offices", "Gujarat", "Ahmedabad", "GJ-01", "Gandhinagar", "GJ-18", "Maharashtra", "Mumbai (Central)", "MH-01")));
    }

    @Test
    public void searchByDistrictOrCodeKeepsOnlyTheMatchesUnderTheirState() {
        Device device = open();
        RecyclerView states = device.top().findViewById(R.id.recyclerViewList);

        // "mh-1" matches MH-12 and MH-15 but not MH-01, which does not contain "MH-1". Gujarat
        // disappears because none of its offices match.
        device.type("mh-1"); // by code, any case
        List<String> texts = device.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Maharashtra", "Pune", "MH-12", "Nashik", "MH-15")));
        assertFalse(texts.toString(), texts.contains("Gujarat") || texts.contains("MH-01"));

        device.type("SURAT"); // by district
        texts = device.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Gujarat", "Surat", "GJ-05")));
        assertFalse(texts.toString(), texts.contains("Maharashtra") || texts.contains("Ahmedabad"));

        // With no match no state row is left, so the count is 0. The empty query brings back both
        // states, so the adapter holds one item per state, not per office.
        device.type("zzz");
        assertEquals(0, states.getAdapter().getItemCount());
        device.type("");
        assertEquals(2, states.getAdapter().getItemCount());

        // rows set again replace the searched set
        ((RTOInformationListAdapter) states.getAdapter()).setData(
                new ArrayList<>(PreferencesHelper.getRtoInformationResponse().getData()));
        // The new setData list is what gets searched: "mh-1" leaves only Maharashtra, one item.
        device.type("mh-1");
        assertEquals(1, states.getAdapter().getItemCount());
    }

    @Test
    public void officeDetailsShowTitleCityCodeAndOnlyTheRowsWithAValue() {
        Device device = open();
        device.tap("Nashik"); // below the first screen: the list is scrolled to it
        // The details screen puts the district in the action bar title.
        assertEquals(RTODetailsActivity.class, device.top().getClass());
        assertEquals("Nashik", ((TextView) device.top().findViewById(R.id.action_bar_title)).getText().toString());
        List<String> texts = device.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("City", "Nashik", "RTO code", "MH-15",
                "Address", "RTO Office, Peth Road, Nashik - 422004", "Website", "https://www.example.org/rto/mh15")));
        // Nashik has no phone number, so its Phone row is left out rather than shown empty.
        assertFalse(texts.toString(), texts.contains("Phone"));

        device.back();
        // Bhavnagar is the opposite case: it has a phone but no address or website.
        device.tap("Bhavnagar");
        texts = device.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Bhavnagar", "GJ-04", "Phone", "0278 400 0401")));
        assertFalse(texts.toString(), texts.contains("Address") || texts.contains("Website"));
    }

    @Test
    public void officesComeFromTheCacheFor72Hours() {
        ApiServer server = Device.server();
        Device device = open();
        // Baseline is taken after the first open, so only later fetches are compared against it.
        int fetched = server.requestCount(Endpoint.RTO_INFORMATION);

        device.back();
        device.tap("RTO Offices");
        assertTrue(device.texts().toString(), device.texts().contains("GJ-01"));
        // Reopening within the window shows the offices without another request.
        assertEquals(fetched, server.requestCount(Endpoint.RTO_INFORMATION));

        device.back();
        // A fetch time exactly 72 hours old already counts as expired, so the next open fetches
        // once more (fetched + 1).
        PreferencesHelper.setRtoInformationLastFetchTime(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(72));
        device.tap("RTO Offices");
        assertTrue(device.texts().toString(), device.texts().contains("GJ-01"));
        assertEquals(fetched + 1, server.requestCount(Endpoint.RTO_INFORMATION));
    }

    @Test
    public void offlineShowsTheConnectionPanelAndRetryLoads() {
        Device device = new Device();
        device.launchApp();
        ConnectivityManager cm = (ConnectivityManager) device.top().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored. A null active network is how the
        // connectivity shadow reports being offline.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);

        device.tap("RTO Offices");
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("No Internet Connection", "Retry")));
        assertFalse(device.texts().contains("Gujarat"));
        // The network comes back before Retry, and the retry alone loads the states.
        shadowOf(cm).setActiveNetworkInfo(network);
        device.tap("Retry");
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("Gujarat", "GJ-01")));
    }
}
