/*
 * Tests for the Firebase messaging service and for the screen `MainActivity` opens from
 * notification launch extras. The service is built through Robolectric and given `RemoteMessage`s;
 * the notifications it posts are read back through `ShadowNotificationManager`. `opened` builds a
 * `MainActivity` with uppercase TYPE, ACTIVITY_NAME, LINK and APP_VERSION extras and returns the
 * first activity it started, or null.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.firebase.messaging.RemoteMessage;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.shopping.Store;
import com.zenvivex.trendingapps.rtoexam.gujarati.service.ExtendedFirebaseMessagingService;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.PreferencesHelper;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.Utils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.LinkedHashMap;
import java.util.Map;

import host.Device;

/** The push notification and MainActivity.listenNotification. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @BeforeClass
    public static void boot() {
        // Called once before the class's tests, so `baseUrl` below refers to the same server.
        Device.server();
    }

    @Test
    public void messageBuildsTheNotificationWithTheServersImageAndATapIntoTheSplash() {
        // These data pairs must come back as string extras on the notification's tap intent.
        Map<String, String> data = Map.of("type", "ACTIVITY", "activityName", "QUESTION_BANK", "objectId", "12");
        // The image Uri points at the test server, so the large picture must be downloaded from
        // it.
        service().onMessageReceived(new RemoteMessage(data, new RemoteMessage.Notification("New questions",
                "Try today's set", Uri.parse(Device.server().baseUrl() + "images/push.png"))));

        // The service posts under id 1001.
        Notification notification = notifications().getNotification(1001);
        assertEquals("CHANNEL_ID", notification.getChannelId());
        // The channel named on the notification must also be registered with the manager.
        assertNotNull(manager().getNotificationChannel("CHANNEL_ID"));
        assertEquals("New questions", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Try today's set", notification.extras.getString(Notification.EXTRA_TEXT));
        Bitmap picture = notification.extras.getParcelable(Notification.EXTRA_PICTURE);
        assertEquals(96, picture.getWidth()); // the server's /images/push.png

        // The shadow exposes the intent saved inside the notification's `PendingIntent`.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        for (Map.Entry<String, String> pair : data.entrySet()) {
            assertEquals(pair.getValue(), tap.getStringExtra(pair.getKey()));
        }
    }

    @Test
    public void newerAppVersionShowsNothingAndTheTokenIsStored() {
        // A message whose `appVersionV2` is above the installed version code must be dropped.
        int code = Utils.getAppVersionCode(RuntimeEnvironment.getApplication());
        ExtendedFirebaseMessagingService service = service();
        service.onMessageReceived(new RemoteMessage(Map.of("appVersionV2", String.valueOf(code + 1)),
                new RemoteMessage.Notification("Only for newer builds", "x", null)));
        // Zero notifications posted.
        assertEquals(0, notifications().size());

        // This version passes; an empty title falls back to the app's name.
        service.onMessageReceived(new RemoteMessage(Map.of("appVersionV2", String.valueOf(code)),
                new RemoteMessage.Notification("", "For this build", null)));
        // The same id 1001 is reused, so this notification can be read back the same way as in the
        // first test.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name),
                notifications().getNotification(1001).extras.getString(Notification.EXTRA_TITLE));

        // A new token must be stored where `getKeyToken` reads it.
        service.onNewToken("token-1");
        assertEquals("token-1", PreferencesHelper.getKeyToken());
    }

    @Test
    public void openedNotificationGoesThroughTheSplashToTheNamedScreen() {
        Device device = new Device();
        // These lowercase extras are the ones the tap intent carries; the splash screen must
        // forward them to the named screen.
        device.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("type", "ACTIVITY").putExtra("activityName", "QUESTION_BANK"));

        assertEquals(RTOQuestionActivity.class, device.top().getClass());
        assertTrue(device.texts().contains("Question Bank"));
    }

    @Test
    public void notificationTypesRouteToTheirScreensAndLinks() {
        // Insertion order keeps failures in a fixed order, and each key doubles as its assertion
        // message.
        Map<String, Class<?>> screens = new LinkedHashMap<>();
        screens.put("QUESTION_BANK", RTOQuestionActivity.class);
        screens.put("PRACTICE_QUESTION", PracticeQuestionActivity.class);
        screens.put("EXAM", StartExamQuestionActivity.class);
        screens.put("DRIVING_SCHOOLS", DrivingSchoolsActivity.class);
        screens.put("RTO_OFFICES", RTOInformationActivity.class);
        screens.put("TRAFFIC_SIGNALS", TrafficSignalActivity.class);
        for (Map.Entry<String, Class<?>> screen : screens.entrySet()) {
            assertEquals(screen.getKey(), screen.getValue().getName(),
                    opened("ACTIVITY", screen.getKey(), null, null).getComponent().getClassName());
        }
        String link = "https://example.org/tips";
        // All three link types open the in-app web view, with the link carried in a `Store` extra.
        for (String type : new String[]{"BROWSER", "LINK", "URL"}) {
            Intent web = opened(type, null, link, null);
            assertEquals(type, StoreWebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(link, ((Store) web.getSerializableExtra("store")).getUrl());
        }
        // PLAY_STORE starts a plain `ACTION_VIEW` with the link as its data.
        Intent store = opened("PLAY_STORE", null, "market://details?id=x", null);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=x", store.getDataString());

        int code = Utils.getAppVersionCode(RuntimeEnvironment.getApplication());
        // An APP_VERSION above the installed code starts nothing, while an equal one passes; an
        // empty link also starts nothing.
        assertNull(opened("ACTIVITY", "EXAM", null, String.valueOf(code + 1)));
        assertNotNull(opened("ACTIVITY", "EXAM", null, String.valueOf(code)));
        assertNull(opened("BROWSER", null, "", null));
    }

    /** The screen MainActivity starts for these launch extras, or null. */
    private static Intent opened(String type, String activityName, String link, String appVersion) {
        // The uppercase extra keys here are the ones `MainActivity` reads, unlike the lowercase
        // ones the notification sets.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("TYPE", type)
                .putExtra("ACTIVITY_NAME", activityName).putExtra("LINK", link).putExtra("APP_VERSION", appVersion);
        // `setup` runs the activity through create, start and resume, so its launch handling runs
        // before the check.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Intent started = shadowOf(main).getNextStartedActivity();
        // Each call removes the intent it returns, so the loop runs until none are left.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop anything else, so the next case starts clean
        }
        return started;
    }

    private static ExtendedFirebaseMessagingService service() {
        // `create` runs the service's `onCreate` without binding it.
        return Robolectric.buildService(ExtendedFirebaseMessagingService.class).create().get();
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf(manager());
    }
}
