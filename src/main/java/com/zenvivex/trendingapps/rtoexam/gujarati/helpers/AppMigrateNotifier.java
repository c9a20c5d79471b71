package com.zenvivex.trendingapps.rtoexam.gujarati.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zenvivex.trendingapps.rtoexam.gujarati.R;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.Utils;

import org.json.JSONObject;

/**
 * Dialog asking users to move to a new app, configured by the remote JSON migrate_app_config:
 * migrate_enabled (boolean), migrate_title and migrate_message (optional texts, "[app_name]" is
 * replaced), migrate_package (the new app's package) and migrate_url (store or web page, used when
 * no package is given or the Play Store pages cannot be opened).
 */
public class AppMigrateNotifier {

    private static final String KEY_ENABLED = "migrate_enabled";
    private static final String KEY_TITLE = "migrate_title";
    private static final String KEY_MESSAGE = "migrate_message";
    private static final String KEY_PACKAGE = "migrate_package";
    private static final String KEY_URL = "migrate_url";

    /**
     * Set once the dialog was shown, so that it appears at most once per process, like the
     * optional update dialog.
     */
    private static boolean alreadyShown;

    private boolean enabled;
    private String title;
    private String message;
    private String packageName;
    private String url;

    /**
     * A null json leaves the notifier disabled.
     */
    public AppMigrateNotifier setJson(JSONObject settings) {
        // When settings is present, each field is overwritten, with missing keys giving false or
        // null.
        if (settings != null) {
            // Anything but an explicit true leaves the dialog off.
            this.enabled = settings.optBoolean(KEY_ENABLED, false);
            this.title = optText(settings, KEY_TITLE);
            this.message = optText(settings, KEY_MESSAGE);
            this.packageName = optText(settings, KEY_PACKAGE);
            this.url = optText(settings, KEY_URL);
        }
        return this;
    }

    /**
     * True when migrate_enabled is true and there is a package or url to send the user to.
     */
    public boolean isEnabled() {
        return enabled && (!Utils.isNullOrEmpty(packageName) || !Utils.isNullOrEmpty(url));
    }

    public void showDialog(final Context context) {
        if (!isEnabled() || alreadyShown || context == null) {
            return;
        }
        // Showing a dialog on a finishing or destroyed activity fails with a window error, so it
        // is skipped.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }

        String header = Utils.isNullOrEmpty(title) ? context.getString(R.string.app_migrate_dialog_title) : title;
        String text = Utils.isNullOrEmpty(message) ? context.getString(R.string.app_migrate_dialog_message) : message;
        String appName = context.getString(R.string.app_name);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        // Every "[app_name]" is replaced, both in server texts and in the built-in fallback
        // strings.
        builder.setTitle(header.replace("[app_name]", appName));
        builder.setMessage(text.replace("[app_name]", appName));
        builder.setNegativeButton(R.string.app_migrate_later, null);
        builder.setPositiveButton(R.string.app_migrate_install, (dialogInterface, i) -> openNewApp(context));

        // Static, so a new notifier instance also sees it. The flag is set even if the user then
        // cancels, so the dialog does not come back in this process.
        alreadyShown = true;
        builder.show();
    }

    /**
     * Opens the new app's Play Store page (market:// first, then the web page), or migrate_url when
     * there is no package.
     */
    private void openNewApp(Context context) {
        // The dialog is only shown when isEnabled holds. Without a package, url is therefore never
        // empty here, and Uri.parse receives a real link.
        if (!Utils.isNullOrEmpty(packageName)) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                return;
            } catch (ActivityNotFoundException anfe) {
                // With a package, migrate_url replaces the Play Store web page as the fallback
                // when it is set.
                String webUrl = Utils.isNullOrEmpty(url) ? "https://play.google.com/store/apps/details?id=" + packageName : url;
                if (startIfResolvable(context, webUrl)) {
                    return;
                }
            }
        } else if (startIfResolvable(context, url)) {
            return;
        }
        // Reached only when nothing could be opened.
        ToastHelper.showToast(context, context.getString(R.string.app_migrate_manual_install), true);
    }

    private static boolean startIfResolvable(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Checked first, so an unhandled link returns false instead of throwing.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * A missing key and JSON null both give null. Other values are trimmed, so "  x " becomes "x",
     * and a number such as 5 comes back as the text "5".
     */
    private static String optText(JSONObject settings, String key) {
        if (!settings.has(key) || settings.isNull(key)) {
            return null;
        }
        String value = settings.optString(key, null);
        return value == null ? null : value.trim();
    }
}
