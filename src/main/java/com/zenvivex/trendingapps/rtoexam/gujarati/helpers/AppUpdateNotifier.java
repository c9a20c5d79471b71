/*
 * Decides from remote settings whether to ask the user to update the app, then shows the matching
 * dialog. setJson must be called first to load the minimum version, latest version, change log and
 * a list of blocked version codes; until then the thresholds stay 0 and no dialog appears.
 * showDialog compares the installed versionCode against these values. A code below the minimum or
 * in the blocked list gets a required, non-cancelable dialog, and a code only below the latest
 * gets an optional one. Both dialogs open the store listing from their update button.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.helpers;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zenvivex.trendingapps.rtoexam.gujarati.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateNotifier {

    /**
     * Static, so once an optional dialog has been shown, every later showDialog call on any
     * instance returns at once for the rest of the process.
     */
    private static boolean canSkip;
    private int updateMinVersion;
    private int updateNewVersion;
    private String updateChangeLog;
    private boolean updateHasChangeLog;
    private int[] appVersions;

    public void showDialog(final Context context) {
        if (canSkip) {
            return;
        }
        try {
            PackageManager manager = context.getPackageManager();
            int currentVersion = manager.getPackageInfo(context.getPackageName(), 0).versionCode;


            // Example: with minimum 40, latest 42 and blocked list [38], code 39 or 38 gets the
            // required dialog, code 41 the optional one, and code 42 none.
            boolean inBadVersionList = false;

            if (currentVersion < this.updateMinVersion) {
                inBadVersionList = true;
            }

            if (appVersions != null) {
                for (int appVersion : appVersions) {
                    if (currentVersion == appVersion) {
                        inBadVersionList = true;
                        break;
                    }
                }
            }

            if (currentVersion < this.updateNewVersion || inBadVersionList) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                // A required update can't be dismissed with the back button and gets no "later"
                // button, so the update button is the only way out.
                boolean cancelable = !inBadVersionList;

                builder.setCancelable(cancelable);
                String header;
                String message;
                if (inBadVersionList) {
                    header = context.getString(R.string.msi_utils_update_dialog_required_header);
                    message = context.getString(R.string.msi_utils_update_dialog_required_message);
                } else {
                    header = context.getString(R.string.msi_utils_update_dialog_available_header);
                    message = context.getString(R.string.msi_utils_update_dialog_available_message);
                }

                if (!inBadVersionList) {
                    builder.setNegativeButton(R.string.msi_utils_later, null);
                    // The change log is appended only when the installed code is exactly one
                    // behind the latest, for example 41 against 42. Older installs see just the
                    // generic message.
                    if ((this.updateNewVersion - currentVersion) == 1) {
                        if (this.updateHasChangeLog)
                            message += NEW_LINE + NEW_LINE + this.updateChangeLog;
                    }
                }
                builder.setPositiveButton(R.string.msi_utils_update, (dialogInterface, i) -> {
                    try {
                        // Tries the Play Store app first. If no activity handles the market
                        // scheme, it falls back to the web listing. If nothing resolves that
                        // either, a toast asks the user to update by hand.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zenvivex.trendingapps.rtoexam.gujarati")));
                    } catch (ActivityNotFoundException anfe) {
                        Intent marketUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.zenvivex.trendingapps.rtoexam.gujarati"));
                        if (marketUrlIntent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(marketUrlIntent);
                        } else {
                            ToastHelper.showToast(context, "Manually update this app from Google Play Store.", true);
                        }
                    }
                });
                builder.setTitle(header);
                // Replaces the [app_name] placeholder in the message text with the localized app
                // name.
                builder.setMessage(message.replace("[app_name]", context.getString(R.string.app_name)));

                if (!inBadVersionList) {
                    canSkip = true;
                }

                builder.show();
            }
        } catch (PackageManager.NameNotFoundException ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }
    private static final String NEW_LINE = "\n";

    /**
     * Reads the four update keys in order. A missing or mistyped key aborts the rest, leaving the
     * earlier fields set and the later ones at their previous values. Returns this so the call can
     * be chained into showDialog.
     */
    public AppUpdateNotifier setJson(JSONObject settings) {

        if (settings != null) {
            try {
                this.updateMinVersion = settings.getInt("update_min_version");
                this.updateNewVersion = settings.getInt("update_new_version");
                this.updateHasChangeLog = settings.getBoolean("update_has_change_log");
                this.updateChangeLog = settings.getString("update_change_log");

                JSONObject badVersions = settings.getJSONObject("update_bad_versions");

                // Kept in its own try so that a missing "versions" array keeps the thresholds
                // already read. A missing update_bad_versions object instead falls through to the
                // outer catch.
                try {
                    JSONArray versions = badVersions.getJSONArray("versions");
                    this.appVersions = new int[versions.length()];
                    for (int i=0; i < versions.length(); i++) {
                        this.appVersions[i] = versions.getInt(i);
                    }
                } catch (JSONException jex) {
                    FirebaseCrashlytics.getInstance().recordException(jex);
                }
            } catch (JSONException ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }

        return this;
    }
}
