/*
 * Receives Firebase push messages, drops any that require a newer app version code than the
 * installed one, and shows the rest as a system notification that opens SplashActivity.
 * onMessageReceived runs the version check before building anything. A message's data entries
 * travel to the activity as intent extras. An image URL in the notification payload is downloaded
 * in place and, if it decodes, shown in big-picture style. onNewToken keeps the stored
 * registration token current through PreferencesHelper.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.pm.PackageInfoCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zenvivex.trendingapps.rtoexam.gujarati.R;
import com.zenvivex.trendingapps.rtoexam.gujarati.SplashActivity;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.PreferencesHelper;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.Utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ExtendedFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // A message whose appVersionV2 is above the installed version code stops here, so no
        // notification is built for it.
        if (!isAppVersionCompatible(remoteMessage)) {
            return;
        }
        sendNotification(remoteMessage);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The comparison ignores case. If no token has been stored yet, equalsIgnoreCase on a null
        // argument returns false, so the first token is always saved.
        if (!token.equalsIgnoreCase(PreferencesHelper.getKeyToken())) {
            PreferencesHelper.setKeyToken(token);
        }
    }

    private void sendNotification(RemoteMessage remoteMessage) {
        // Data-only messages have no notification payload, so they fall through here and nothing
        // is shown.
        if (remoteMessage != null && remoteMessage.getNotification() != null) {
            Intent resultIntent = new Intent(this, SplashActivity.class);

            if (!remoteMessage.getData().isEmpty()) {
                // Each data value is copied as a String extra under its own key, so SplashActivity
                // receives the whole payload when the notification is tapped.
                for (String key : remoteMessage.getData().keySet()) {
                    resultIntent.putExtra(key, remoteMessage.getData().get(key));
                }
            }

            // NEW_TASK is needed because a service, not an activity, starts SplashActivity.
            // CLEAR_TASK drops the existing task, so a tap always restarts the app from the splash
            // screen.
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            PendingIntent resultPendingIntent = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The request code is fixed at 1000 and FLAG_UPDATE_CURRENT is used, so a newer
                // message overwrites the extras of the pending intent held by an older one.
                // FLAG_IMMUTABLE only exists from API 23, hence the version split.
                resultPendingIntent = PendingIntent.getActivity(this, 1000, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                resultPendingIntent = PendingIntent.getActivity(this, 1000, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            String title;
            // A null or empty title falls back to the app name.
            if (Utils.isNullOrEmpty(remoteMessage.getNotification().getTitle())) {
                title = getString(R.string.app_name);
            } else {
                title = remoteMessage.getNotification().getTitle();
            }

            // The notification id is fixed at 1001, so each new message replaces the one already
            // shown rather than stacking with it.
            final int NOTIFICATION_ID = 1001;
            String NOTIFICATION_CHANNEL_ID = "CHANNEL_ID";

            Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(title)
                    .setContentText(remoteMessage.getNotification().getBody())
                    .setAutoCancel(true)
                    .setSound(ringtoneUri)
                    .setContentIntent(resultPendingIntent);

            // The download blocks this call until it finishes or fails. A null bitmap leaves a
            // plain text notification.
            if (remoteMessage.getNotification().getImageUrl() != null) {
                Bitmap bitmap = getBitmapFromURL(remoteMessage.getNotification().getImageUrl().toString());
                if (bitmap != null) {
                    builder.setStyle(new NotificationCompat.BigPictureStyle()
                            .bigPicture(bitmap)
                            .setBigContentTitle(title)
                            .setSummaryText(remoteMessage.getNotification().getBody()));
                }
            }

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels are required from Android O. Creating a channel whose id already exists
            // does not reset the settings the user chose for it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                        "CHANNEL NAME",
                        NotificationManager.IMPORTANCE_DEFAULT);
                manager.createNotificationChannel(channel);
            }
            manager.notify(NOTIFICATION_ID, builder.build());
        }
    }

    /**
     * Returns null if the URL is malformed, the connection or read throws, or BitmapFactory cannot
     * decode the bytes.
     */
    private Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // A message may require a minimum app version code; without one it is always shown.
    private boolean isAppVersionCompatible(RemoteMessage remoteMessage) {
        String appVersion = remoteMessage.getData().get("appVersionV2");

        if (Utils.isNullOrEmpty(appVersion)) {
            return true;
        }

        // The value is read as a decimal int. For example, "42" requires an installed version code
        // of 42 or higher.
        int appVersionV2 = Integer.parseInt(appVersion);
        long appCode = 0;
        try {
            // If the package lookup throws, appCode stays 0, so any positive requirement hides the
            // message.
            appCode = PackageInfoCompat.getLongVersionCode(getPackageManager().getPackageInfo(getPackageName(), 0));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An equal version code counts as compatible. Only a strictly lower installed code rejects
        // the message.
        if (appCode < appVersionV2) {
            return false;
        } else {
            return true;
        }
    }

}
