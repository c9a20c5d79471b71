/*
 * Holds process-wide settings in static fields. They start with built-in defaults, and
 * updateConfig overwrites them from Firebase Remote Config and then notifies one registered
 * Callback. Base URLs may be stored encrypted or as plain text, while path strings are always
 * decrypted. prependSiteUrl and prependShoppingUrl join the two with a single slash. The update
 * and migrate dialogs read JSON parsed during updateConfig, and the update dialog stays hidden
 * while migration is enabled. Anything read before updateConfig runs sees the defaults.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.utils;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zenvivex.trendingapps.rtoexam.gujarati.helpers.AppMigrateNotifier;
import com.zenvivex.trendingapps.rtoexam.gujarati.helpers.AppUpdateNotifier;
import com.zenvivex.trendingapps.rtoexam.gujarati.helpers.EncryptionHandler;

import org.json.JSONObject;

public class GlobalReferenceEngine {

    /**
     * Constants reads this value once to build its store links. Later assignments here do not
     * reach those links.
     */
    public static String publisherName = "Sample+Publisher+Studio";

    /**
     * Only one listener is held. Each setCallback call replaces the previous one, and null removes
     * it.
     */
    private static Callback mCallback;

    //base URL for server.
    private static String API_BASE_URL = "MzB8MHxodHRwczovL3d3dy50cmFkZXR1LmNvbS9ydG8=:11pqOKSQYus98q/O2jA3HN+ppoYgQqUn1Yb28nuWHv2KG3DQ3JbztHOpuNjX58BD:1j1VdIwt+QFdHM5fm7nNqw==";

    private static String APPS_URL = "MTh8MXxodHRwczovL3d3dy5kdGFzaGlvbi5jb20vYXA=:BY1+CVuW9cK19KGXYMV5MwEGz/cPszV2puId51SA+FAZAPzvPirrDyVpBTG8cjob:RrzzQCJEODBzT+oCXcFHrg==";

    static String cueLinksBaseUrl = "https://linksredirect.com/?cid=CUELINKS_CID_PLACEHOLDER&subid=sharedLink&source=linkkit&url=";
    static String flipkartAffiliateId = "FLIPKART_AFFILIATE_ID_PLACEHOLDER";
    static String amazonAffiliateId = "AMAZON_AFFILIATE_ID_PLACEHOLDER";

    /**
     * updateConfig overwrites this and the other booleans below on every run, even when the remote
     * key is absent, taking whatever getBoolean returns.
     */
    public static boolean catchExternalSiteLink = true;

    static String contactEmail = "MXwyfG1hcnV0aWFwcHN0ZWNoQGdtYWlsLmNvbTAwMDA=:UXRPr99ysXmO02q3Roo+8gQRrkNb/bK9mulAl98tpWI=:nWCP/xeRAu2Y49w3unQ4cQ==";

    /**
     * These node strings are meant as the path argument of the prepend methods, which always
     * decrypt that argument.
     */
    public static String INIT_DATA_NODE = "MjV8M3xiYXNlX2RhdGE/c3RhdGU9Z3VqYXJhdDAwMDA=:3+NaKYL31gLF+zlIiB1ObFKgr7KbbvHhS1XDJ0jyQcs=:+kvPWFpiANky5TzA/xdY2A==";
    public static String BASE_QUESTIONS_NODE = "N3w2fGJhc2VfcXVlc3Rpb25zMDAwMDAwMDAwMDAwMDA=:gOcPpcefwVKsp/8zcUlH0w==:7uw7cIMP/lNdDrgPRF9JMw==";
    public static String EXAM_QUESTIONS_NODE = "MTZ8OHxleGFtX3F1ZXN0aW9uczAwMDAwMDAwMDAwMDA=:Anm0OfLElgvDl9OGnx+Kkw==:7uw7cIMP/lNdDrgPRF9JMw==";
    public static String PRACTICE_QUESTIONS_NODE = "MjZ8N3xwcmFjdGljZV9xdWVzdGlvbnMwMDAwMDAwMDA=:nwe70zLkez8rUSZGoKt1YaBp66a00Ut2BR8cDghQRc4=:7uw7cIMP/lNdDrgPRF9JMw==";
    public static String DRIVING_SCHOOLS_NODE = "MjJ8MTB8ZHJpdmluZ19zY2hvb2xzMDAwMDAwMDAwMDA=:KW/578HOEkaSxf0cUtFFnQ==:7uw7cIMP/lNdDrgPRF9JMw==";
    public static String TRAFFIC_SIGNALS_NODE = "MjJ8OXx0cmFmZmljX3NpZ25hbHMwMDAwMDAwMDAwMDA=:vs44BZGZD6DcK9boRYCGUA==:7uw7cIMP/lNdDrgPRF9JMw==";
    public static String RTO_INFORMATION_NODE = "MjF8NHxydG9fZGF0YTAwMDAwMDAwMDAwMDAwMDAwMDA=:76y1kaXWJUqmaSfQZpNl0A==:7uw7cIMP/lNdDrgPRF9JMw==";
    public static String CITIES_NODE = "MTB8NXxjaXRpZXMvMDAwMDAwMDAwMDAwMDAwMDAwMDA=:/dS/tpDM2QfBSycoGo90Hw==:7uw7cIMP/lNdDrgPRF9JMw==";
    public static String APP_LINKS_NODE = "MjN8MTF8dG9wX2FwcHNfY2F0ZWdvcmllczAwMDAwMDA=:HGBTTgARvnFqsuZACsrf6NxZyuia2EQJJeUYnOjEZCI=:7uw7cIMP/lNdDrgPRF9JMw==";

    public static boolean serverUnderMaintenance = false;

    public static boolean showRatingDialog = false;

    public static boolean amazonOpenOutside = true;

    public static boolean showPracticeQuestionAds = false;

    public static boolean showAppOpenAd = true;

    /**
     * Both stay null until updateConfig parses a non-empty value. A parse failure keeps whatever
     * was stored before.
     */
    private static JSONObject updateAppConfig;
    private static JSONObject migrateAppConfig;

    /**
     * Builds the full URL as base plus slash plus decrypted path. For example, a base that
     * decrypts to "a/b" and a path that decrypts to "c" yield "a/b/c".
     */
    public static String prependShoppingUrl(String path) {
        String baseUrl;
        if (!GlobalReferenceEngine.APPS_URL.startsWith("http://") && !GlobalReferenceEngine.APPS_URL.startsWith("https://")) {
            baseUrl = EncryptionHandler.decrypt(GlobalReferenceEngine.APPS_URL);
        } else {
            baseUrl = GlobalReferenceEngine.APPS_URL;
        }

        //appending '/' to the end.
        if (!Utils.isNullOrEmpty(baseUrl) && !baseUrl.endsWith("/")) {
            // The slash is added only when it is missing, so a base that already ends in "/" does
            // not produce "//".
            baseUrl += "/";
        }

        // The path is decrypted unconditionally, unlike the base, so callers pass encrypted node
        // strings here.
        return baseUrl + EncryptionHandler.decrypt(path);
    }


    /**
     * Uses the same steps as prependShoppingUrl, but starts from API_BASE_URL instead of APPS_URL.
     */
    public static String prependSiteUrl(String path) {
        String baseUrl;
        if (!GlobalReferenceEngine.API_BASE_URL.startsWith("http://") && !GlobalReferenceEngine.API_BASE_URL.startsWith("https://")) {
            baseUrl = EncryptionHandler.decrypt(GlobalReferenceEngine.API_BASE_URL);
        } else {
            baseUrl = GlobalReferenceEngine.API_BASE_URL;
        }
        //appending '/' to the end.
        if (!Utils.isNullOrEmpty(baseUrl) && !baseUrl.endsWith("/")) {
            baseUrl += "/";
        }

        return baseUrl + EncryptionHandler.decrypt(path);
    }

    public static void showAppUpdateDialog(Context context) {
        // When the migrate config reports itself enabled, the update dialog is suppressed, so
        // migration takes precedence over updating.
        if (new AppMigrateNotifier().setJson(migrateAppConfig).isEnabled()) {
            return;
        }

        new AppUpdateNotifier().setJson(updateAppConfig).showDialog(context);
    }

    public static void showAppMigrateDialog(Context context) {
        new AppMigrateNotifier().setJson(migrateAppConfig).showDialog(context);
    }

    /**
     * Call this after the remote values have been fetched and activated. It writes every field and
     * then fires the callback, which runs even if a JSON config failed to parse.
     */
    public static void updateConfig(FirebaseRemoteConfig remoteConfig) {
        if (remoteConfig == null) {
            Log.e("GlobalReferenceEngine", "Remote config object null");
            return;
        }

        Log.d("GlobalReferenceEngine", "Remote config");

        // An empty remote string leaves the current value in place. This guard is applied to each
        // string field, but not to the booleans.
        if (!Utils.isNullOrEmpty(remoteConfig.getString("base_url"))) {
            API_BASE_URL = remoteConfig.getString("base_url");
        }

        if (!Utils.isNullOrEmpty(remoteConfig.getString("apps_url"))) {
            APPS_URL = remoteConfig.getString("apps_url");
        }

        serverUnderMaintenance = remoteConfig.getBoolean("server_under_maintenance");
        showRatingDialog = remoteConfig.getBoolean("show_rating_dialog");
        catchExternalSiteLink = remoteConfig.getBoolean("catch_external_site_link");
        amazonOpenOutside = remoteConfig.getBoolean("amazon_open_outside");
        showPracticeQuestionAds = remoteConfig.getBoolean("show_practice_question_ads");
        showAppOpenAd = remoteConfig.getBoolean("show_app_open_ad");

        if (!Utils.isNullOrEmpty(remoteConfig.getString("publisher_name"))) {
            publisherName = remoteConfig.getString("publisher_name");
        }

        if (!Utils.isNullOrEmpty(remoteConfig.getString("contact_us_email"))) {
            contactEmail = remoteConfig.getString("contact_us_email");
        }
        
        if (!Utils.isNullOrEmpty(remoteConfig.getString("cue_links_base_url"))) {
            cueLinksBaseUrl = remoteConfig.getString("cue_links_base_url");
        }

        if (!Utils.isNullOrEmpty(remoteConfig.getString("flipkart_affiliate_id"))) {
            flipkartAffiliateId = remoteConfig.getString("flipkart_affiliate_id");
        }

        if (!Utils.isNullOrEmpty(remoteConfig.getString("amazon_affiliate_id"))) {
            amazonAffiliateId = remoteConfig.getString("amazon_affiliate_id");
        }

        if (!Utils.isNullOrEmpty(remoteConfig.getString("update_app_config"))) {
            try {
                // Malformed JSON is reported to Crashlytics and does not stop the remaining fields
                // from updating.
                updateAppConfig = new JSONObject(remoteConfig.getString("update_app_config"));
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        if (!Utils.isNullOrEmpty(remoteConfig.getString("migrate_app_config"))) {
            try {
                migrateAppConfig = new JSONObject(remoteConfig.getString("migrate_app_config"));
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        // The callback fires only after all fields are written, so a listener sees the complete
        // new configuration.
        if (mCallback != null) {
            mCallback.onConfigLoaded();
        }
    }

    public static void setCallback(Callback mCallback) {
        GlobalReferenceEngine.mCallback = mCallback;
    }

    public interface Callback {
        void onConfigLoaded();
    }
}
