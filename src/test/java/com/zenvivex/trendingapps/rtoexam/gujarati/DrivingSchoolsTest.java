/*
 * Drives the driving-school flow through the Device helper: the city picker opened from the home
 * tile, the city search against the ApiServer, the paged school list with its ad and loading rows,
 * the first-page cache, and the share, copy, empty and offline cases. Most tests begin with
 * openCity, which leaves DrivingSchoolsActivity on top for the chosen city. Tests count ApiServer
 * requests before and after an action to tell a network fetch from a cache hit. Some tests write
 * PreferencesHelper's cached response or fetch time directly, to set up a case before the screen
 * reads it.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.PreferencesHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.TimeUnit;

import host.ApiServer;
import host.Device;
import host.Endpoint;

/** The city picker, the driving schools of the city, share and copy; the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class DrivingSchoolsTest {

    @BeforeClass
    public static void boot() {
        // Runs once before the tests; later calls to Device.server() return the ApiServer whose
        // request counts the tests compare.
        Device.server();
    }

    /** From the start: the tile, then the city picked from the popular list. */
    private static Device openCity(String city) {
        Device device = new Device();
        device.launchApp();
        device.tap("Driving Schools");
        // Relies on no city being saved yet. With a saved city, the tile goes straight to the
        // schools screen, as firstPageComesFromTheCacheFor72Hours shows.
        device.tap(city);
        return device;
    }

    /**
     * The schools screen's RecyclerView. Tests read its adapter positions and view types, which
     * include ad and loading rows as well as schools.
     */
    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recyclerViewList);
    }

    /**
     * Counts live threads that are Volley NetworkDispatcher instances. Each started Volley
     * RequestQueue adds dispatcher threads of its own, so a count that does not grow shows that
     * the searches reuse an existing queue.
     */
    private static long volleyDispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void cityPickerOffersPopularCitiesSearchesTheServerAndTheScreenSavesThePick() {
        ApiServer server = Device.server();
        Device device = new Device();
        device.launchApp();
        device.tap("Driving Schools");
        assertEquals(CitySearchingActivity.class, device.top().getClass());
        device.back(); // no city yet: the schools screen closes with the tip
        assertEquals(MainActivity.class, device.top().getClass());
        assertEquals(device.top().getString(R.string.tip_choose_city), device.latestToast());

        device.tap("Driving Schools");
        // Before any typing, the picker lists its popular cities.
        assertTrue(device.texts().toString(), device.texts().containsAll(
                List.of("Popular cities", "AHMEDABAD", "SURAT", "VADODARA", "RAJKOT", "MUMBAI", "PUNE")));
        // Baselines taken before typing: the two searches below must add exactly two CITIES
        // requests and no dispatcher threads.
        int searches = server.requestCount(Endpoint.CITIES);
        long dispatchers = volleyDispatchers();
        device.type("xyz");
        // A query that matches nothing shows the empty text in place of results.
        assertTrue(device.texts().toString(), device.texts().contains("No city found"));
        device.type("nag");
        assertEquals(searches + 2, server.requestCount(Endpoint.CITIES));
        assertTrue(volleyDispatchers() <= dispatchers); // searches start no request threads of their own
        // "nag" matches inside names as well as at their start: GANDHINAGAR and JAMNAGAR end with
        // it, and NAGPUR begins with it.
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("GANDHINAGAR", "JAMNAGAR", "NAGPUR")));
        assertFalse(device.texts().contains("No city found"));

        device.tap("NAGPUR");
        assertEquals(DrivingSchoolsActivity.class, device.top().getClass());
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("NAGPUR", "Orange City Driving School")));
        // The pick is saved as soon as it is tapped; 12 is the id the server's data gives NAGPUR.
        assertEquals(12, PreferencesHelper.getSelectedCity().getId());

        device.tap("Change"); // the change-location link; back keeps the city
        assertEquals(CitySearchingActivity.class, device.top().getClass());
        device.back();
        assertEquals(DrivingSchoolsActivity.class, device.top().getClass());
        // Back from the picker keeps the saved NAGPUR and leaves the schools screen open, unlike
        // the first back at the start, when no city was saved.
        assertTrue(device.texts().contains("NAGPUR"));
    }

    @Test
    public void schoolsOfTheCityShowDecodedWithoutAnEmptyPhoneRow() {
        Device device = openCity("AHMEDABAD");

        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("AHMEDABAD", "Shree Driving School",
                "10, Shivam Complex, Near Navrangpura Cross Road, Navrangpura, Ahmedabad - 380001", "079 4000 1200")));
        // the 4th school has no number: an ad row stands at 0, so it is at 4
        View row = list(device.top()).findViewHolderForAdapterPosition(4).itemView;
        assertEquals("Green Signal Motor Training School", ((TextView) row.findViewById(R.id.txvName)).getText().toString());
        // An empty phone number hides the whole contact layout rather than showing an empty line.
        assertEquals(View.GONE, row.findViewById(R.id.layoutContactNo).getVisibility());
    }

    @Test
    public void scrollingToTheEndFetchesTheNextPageOf15UntilAShortPage() {
        ApiServer server = Device.server();
        Device device = openCity("AHMEDABAD"); // 32 schools
        RecyclerView list = list(device.top());
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // Baseline: the first page's fetch is already counted.
        int fetched = server.requestCount(Endpoint.DRIVING_SCHOOLS);

        assertEquals(17, adapter.getItemCount()); // 15 schools, an ad row before the 1st and the 9th
        // View types: positions 0 and 9 share the ad type, and position 1 has the school type.
        int ad = adapter.getItemViewType(0);
        int school = adapter.getItemViewType(1);
        assertNotEquals(ad, school);
        assertEquals(ad, adapter.getItemViewType(9));

        list.scrollBy(0, 100_000); // to the end: the loading row goes in while page 2 is on its way
        // 17 rows + 1 loading row = 18; the loading row has a third view type.
        assertEquals(18, adapter.getItemCount());
        int loading = adapter.getItemViewType(17);
        assertNotEquals(school, loading);
        assertNotEquals(ad, loading);
        // Once settled, page 2 has arrived: one more request and 34 rows, that is 17 + 15 schools
        // + 2 more rows, with the loading row gone again. The last row, 33, is a school.
        device.settle();
        assertEquals(fetched + 1, server.requestCount(Endpoint.DRIVING_SCHOOLS));
        assertEquals(34, adapter.getItemCount());
        assertEquals(school, adapter.getItemViewType(33));

        device.tap("Metro Driving School"); // the 32nd: scrolling on fetches page 3, 2 schools
        assertEquals(fetched + 2, server.requestCount(Endpoint.DRIVING_SCHOOLS));
        // Page 3 brings 2 schools: 34 + 2 schools + 1 more row = 37.
        assertEquals(37, adapter.getItemCount());
        // Page 3 held fewer than 15 schools, so scrolling to the end now sends no request and adds
        // no row.
        list.scrollBy(0, 100_000);
        device.settle();
        assertEquals(fetched + 2, server.requestCount(Endpoint.DRIVING_SCHOOLS));
        assertEquals(37, adapter.getItemCount());
    }

    @Test
    public void anEmptyPageAfterAFullOneKeepsTheListAndEndsPaging() {
        ApiServer server = Device.server();
        Device device = openCity("AHMEDABAD");
        // PUNE has no schools; a first page of 15 is in its cache, so paging asks for more
        PreferencesHelper.setDrivingSchoolsResponse(6, 0, PreferencesHelper.getDrivingSchoolsResponse(1, 0));
        // A fresh fetch time keeps the copied page from counting as stale, so PUNE opens with it
        // and sends no request.
        PreferencesHelper.setDrivingSchoolsLastFetchTime(6, 0, System.currentTimeMillis());
        device.tap("Change");
        device.tap("PUNE");
        RecyclerView list = list(device.top());
        // The 15 copied schools plus the 2 ad rows, as on a full first page.
        assertEquals(17, list.getAdapter().getItemCount());
        int fetched = server.requestCount(Endpoint.DRIVING_SCHOOLS);

        list.scrollBy(0, 100_000);
        device.settle();
        // The server's empty page 2 is fetched once. The loading row is removed and the list stays
        // visible rather than giving way to the empty panel.
        assertEquals(fetched + 1, server.requestCount(Endpoint.DRIVING_SCHOOLS));
        assertEquals(17, list.getAdapter().getItemCount()); // the loading row is gone
        assertEquals(View.VISIBLE, list.getVisibility());
        list.scrollBy(0, 100_000);
        device.settle();
        // An empty page ends paging as a short page does: scrolling again sends no request.
        assertEquals(fetched + 1, server.requestCount(Endpoint.DRIVING_SCHOOLS));
    }

    @Test
    public void shareSendsTheCityNameThroughTheChooserAndWithoutACityOnlyToasts() {
        Device device = openCity("SURAT");
        device.tap("Share");
        // Share wraps an ACTION_SEND in a chooser. Its text is the share_driving_schools string
        // formatted with the city name.
        Intent chooser = device.lastOutsideIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(device.top().getString(R.string.share_driving_schools, "SURAT"), send.getStringExtra(Intent.EXTRA_TEXT));

        // With no saved city, a schools screen built directly, without the picker, answers the
        // share menu item with the share_error toast and nothing else.
        PreferencesHelper.setSelectedCity(null);
        Activity bare = Robolectric.buildActivity(DrivingSchoolsActivity.class).setup().get();
        shadowOf(bare).clickMenuItem(R.id.action_share);
        assertEquals(bare.getString(R.string.share_error), device.latestToast());
    }

    @Test
    public void tappingNameAddressOrPhoneCopiesIt() {
        Device device = openCity("RAJKOT");
        ClipboardManager clipboard = (ClipboardManager) device.top().getSystemService(Context.CLIPBOARD_SERVICE);
        // Name, address and phone are tapped in turn. Each tap must replace the clipboard's first
        // item and show the same toast.
        for (String text : List.of("Rajkot Motor Driving School", "5, Kalawad Road, Rajkot - 360005", "0281 400 3301")) {
            device.tap(text);
            assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals("Copied to clipboard", device.latestToast());
        }
    }

    @Test
    public void firstPageComesFromTheCacheFor72Hours() {
        ApiServer server = Device.server();
        Device device = openCity("VADODARA");
        // Baseline after VADODARA's first page has been fetched once.
        int fetched = server.requestCount(Endpoint.DRIVING_SCHOOLS);

        // VADODARA is now saved, so the tile goes straight to the schools screen and the first
        // page comes from the cache with no new request.
        device.back();
        device.tap("Driving Schools"); // the saved city: no picker
        assertEquals(DrivingSchoolsActivity.class, device.top().getClass());
        assertTrue(device.texts().toString(), device.texts().contains("Baroda Driving School"));
        assertEquals(fetched, server.requestCount(Endpoint.DRIVING_SCHOOLS));

        device.back();
        // 3 is the id under which VADODARA's page is cached. A fetch time exactly 72 hours back
        // already counts as stale, so the next open fetches once.
        PreferencesHelper.setDrivingSchoolsLastFetchTime(3, 0, System.currentTimeMillis() - TimeUnit.HOURS.toMillis(72));
        device.tap("Driving Schools");
        assertTrue(device.texts().toString(), device.texts().contains("Baroda Driving School"));
        assertEquals(fetched + 1, server.requestCount(Endpoint.DRIVING_SCHOOLS));
    }

    @Test
    public void cityWithoutSchoolsShowsTheEmptyPanelAndOfflineTheConnectionPanel() {
        Device device = openCity("PUNE");
        // PUNE has no schools, so the empty panel shows. Its Try Again button closes the screen
        // and returns to MainActivity.
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("Oops!", "No results found.", "Try Again")));
        device.tap("Try Again"); // leaves
        assertEquals(MainActivity.class, device.top().getClass());

        ConnectivityManager cm = (ConnectivityManager) device.top().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // No active network: with PUNE saved, the tile opens its schools screen, which has to go
        // to the network and so shows the connection panel.
        shadowOf(cm).setActiveNetworkInfo(null);
        device.tap("Driving Schools"); // an empty page is never served from the cache
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("No Internet Connection", "Retry")));
        // With the network back, Retry fetches again and reaches the empty result.
        shadowOf(cm).setActiveNetworkInfo(network);
        device.tap("Retry");
        assertTrue(device.texts().toString(), device.texts().contains("No results found."));
    }
}
