/*
 * Robolectric tests for the question bank screen: its list text and row images, a search filter
 * that matches shown text only, copy and share, a 72-hour cache measured by server request counts,
 * and the offline, error and empty panels with their buttons. `open` launches a fresh device and
 * taps the tile; `rowIcon` reads one row's icon view. The server is fetched once per class and
 * shared by every test.
 */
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
import android.net.NetworkInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvivex.trendingapps.rtoexam.gujarati.utils.PreferencesHelper;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.Utils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.TimeUnit;

import host.ApiServer;
import host.AppRoutes;
import host.Device;
import host.Endpoint;

/** The question bank, its search, copy and share; and the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class QuestionBankTest {

    /**
     * Texts the screen is expected to show for the test server's questions; `Q1`, with `A1` as its
     * answer, is the row that Copy and Share act on.
     */
    private static final String Q1 = "Near a pedestrian crossing, when pedestrians are waiting to cross the road, you should";
    private static final String A1 = "Stop the vehicle and wait till the pedestrians cross the road.";
    private static final String Q_BRIDGE = "You are approaching a narrow bridge and another vehicle is about to enter it from the other side. You should";
    private static final String Q_ACCIDENT = "When a vehicle you drive is involved in an accident causing injury to a person, you should";

    @BeforeClass
    public static void boot() {
        Device.server();
    }

    private static Device open() {
        Device device = new Device();
        device.launchApp();
        device.tap("Question Bank");
        return device;
    }

    private static View rowIcon(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerViewList);
        // `findViewHolderForAdapterPosition` gives null for a row that is not laid out, so only
        // on-screen positions work here.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.icon);
    }

    @Test
    public void questionBankTileShowsTheStatesQuestionsDecodedWithTheirImages() {
        Device device = open();

        assertEquals(RTOQuestionActivity.class, device.top().getClass());
        List<String> texts = device.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of(Q1, A1, "What does this sign mean?", "No entry.", Q_BRIDGE)));
        // Row 0 has no image and hides its icon; row 1, the sign question, shows one.
        assertEquals(View.GONE, rowIcon(device.top(), 0).getVisibility());
        assertEquals(View.VISIBLE, rowIcon(device.top(), 1).getVisibility());
    }

    @Test
    public void typingNarrowsTheQuestionBank() {
        Device device = open();
        device.type("bridge");

        List<String> texts = device.texts();
        assertTrue(texts.toString(), texts.contains(Q_BRIDGE));
        assertFalse(texts.toString(), texts.contains(Q1));
    }

    @Test
    public void copyAndShareHandTheQuestionToClipboardAndChooser() {
        Device device = open();
        Activity activity = device.top();

        // The first Copy button copies the question and its answer, separated by a blank line.
        device.tap("Copy");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(Q1 + "\n\n" + A1, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard", device.latestToast());

        // Clicked here, not through Device.tap, so the chooser is read before settle() skips it.
        activity.findViewById(R.id.list_item_quote_share).performClick();
        // Takes the chooser from the shadow's queue of started activities.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text labels both parts, unlike the copied text.
        assertEquals("Question: " + Q1 + "\nAnswer: " + A1, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Sharing…", device.latestToast());
    }

    @Test
    public void cacheServesVisitsWithin72HoursAndRefetchesAfter() {
        long now = System.currentTimeMillis();
        // `isHoursDiff(t, 72)` holds for a time less than 72 hours old: one minute short of 72
        // hours passes, exactly 72 hours fails, and a future time fails.
        assertTrue(Utils.isHoursDiff(now - TimeUnit.HOURS.toMillis(72) + 60_000, 72));
        assertFalse(Utils.isHoursDiff(now - TimeUnit.HOURS.toMillis(72), 72));
        assertFalse(Utils.isHoursDiff(now + 60_000, 72));

        ApiServer server = Device.server();
        Device device = open();
        // Request count after the first visit; a second visit within the window must not add to
        // it.
        int fetched = server.requestCount(Endpoint.BASE_QUESTIONS);
        device.back();
        device.tap("Question Bank");
        assertEquals(fetched, server.requestCount(Endpoint.BASE_QUESTIONS));
        assertTrue(device.texts().contains(Q1));

        device.back();
        // Backdating the last fetch by 72 hours expires the cache for the selected state and
        // locale.
        PreferencesHelper.setRtoQuestionLastFetchTime(PreferencesHelper.getSelectedStateId(), PreferencesHelper.getSelectedLocale(),
                System.currentTimeMillis() - TimeUnit.HOURS.toMillis(72));
        device.tap("Question Bank");
        // Exactly one new request is expected once the cache has expired.
        assertEquals(fetched + 1, server.requestCount(Endpoint.BASE_QUESTIONS));
        assertTrue(device.texts().contains(Q1));
    }

    @Test
    public void filterMatchesShownTextOnly() {
        Device device = open();

        device.type("24 HOURS"); // in an answer only, other case
        List<String> texts = device.texts();
        // The match ignores case, because the answer's wording differs in case from the query.
        assertTrue(texts.toString(), texts.contains(Q_ACCIDENT));
        assertFalse(texts.toString(), texts.contains(Q1));

        device.type("=="); // in every encoded value, in no shown text
        assertFalse(device.texts().toString(), device.texts().contains(Q_ACCIDENT));
        // Zero rows remain, not just no visible match.
        assertEquals(0, ((RecyclerView) device.top().findViewById(R.id.recyclerViewList)).getAdapter().getItemCount());

        // A whitespace-only query acts as no filter, bringing back all 12 questions.
        device.type("  ");
        assertTrue(device.texts().toString(), device.texts().contains(Q1));
        assertEquals(12, ((RecyclerView) device.top().findViewById(R.id.recyclerViewList)).getAdapter().getItemCount());
    }

    @Test
    public void offlineShowsTheConnectionPanelAndRetryLoads() {
        Device device = new Device();
        device.launchApp();
        ConnectivityManager cm = (ConnectivityManager) device.top().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network is how the test puts the device offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        int before = Device.server().requestCount(Endpoint.BASE_QUESTIONS);

        device.tap("Question Bank");
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("No Internet Connection", "Retry")));
        // No request is sent while offline.
        assertEquals(before, Device.server().requestCount(Endpoint.BASE_QUESTIONS));

        // Restores the saved network before Retry, so Retry can load.
        shadowOf(cm).setActiveNetworkInfo(network);
        device.tap("Retry");
        assertTrue(device.texts().toString(), device.texts().contains(Q1));
    }

    @Test
    public void failedFetchShowsTheErrorPanelAndTryAgainLoads() {
        ApiServer server = Device.server();
        Device device = new Device();
        device.launchApp();
        server.route(Endpoint.BASE_QUESTIONS, server.baseUrl() + "not-served"); // the app's URL now gets a 404
        try {
            device.tap("Question Bank");
            assertTrue(device.texts().toString(), device.texts().containsAll(
                    List.of("Something went wrong", "Something went wrong. Please try again.", "Try Again")));
        } finally {
            // Re-registering the app routes in `finally` lets Try Again, and later tests, get real
            // data even if the assertion fails.
            AppRoutes.register(server);
        }
        device.tap("Try Again");
        assertTrue(device.texts().toString(), device.texts().contains(Q1));
    }

    @Test
    public void stateWithoutQuestionsShowsTheEmptyPanelWhoseButtonLeaves() {
        Device device = new Device();
        device.launchApp();
        // State 99 has no questions on the test server.
        PreferencesHelper.setSelectedStateId(99);

        device.tap("Question Bank");
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("Oops!", "No results found.", "Try Again")));
        device.tap("Try Again");
        // Try Again on the empty panel leaves the screen and returns to `MainActivity`.
        assertEquals(MainActivity.class, device.top().getClass());
    }
}
