package com.zenvivex.trendingapps.rtoexam.gujarati.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsService;
import androidx.core.content.pm.PackageInfoCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.zenvivex.trendingapps.rtoexam.gujarati.BaseApplication;
import com.zenvivex.trendingapps.rtoexam.gujarati.MainActivity;
import com.zenvivex.trendingapps.rtoexam.gujarati.R;
import com.zenvivex.trendingapps.rtoexam.gujarati.StoreWebViewActivity;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.Category;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.TopBottomCategory;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.shopping.Store;
import com.zenvivex.trendingapps.rtoexam.gujarati.helpers.ToastHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Shared static helpers: string and network checks, cache age, raw JSON, images, browser tabs,
 * URLs, version code and fonts.
 */
public class Utils {

    /**
     * A scheme followed by "//", e.g. "https://" or "market://".
     */
    private static final Pattern HIERARCHICAL_SCHEME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://.*", Pattern.DOTALL);

    /**
     * Schemes written without "//" that must not get "https://" in front.
     */
    private static final Pattern OPAQUE_SCHEME = Pattern.compile("^(mailto|tel|sms|smsto|geo|intent|market|whatsapp):.*",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /**
     * Asks the package manager which apps browse the web; https is the scheme the manifest's
     * queries element declares.
     */
    private static final String BROWSER_PROBE_URL = "https://www.example.com";

    private static final String STORE_EXTRA = "store";

    /**
     * True for null, "" and strings of blanks only.
     */
    public static boolean isNullOrEmpty(String value) {
        // trim removes all characters up to U+0020, so tabs and newlines count as blank too.
        return value == null || value.trim().isEmpty();
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * True when savedMillis lies less than the given hours in the past, so the cached copy can
     * still be used. A time in the future (clock turned back) counts as expired.
     */
    public static boolean isHoursDiff(long savedMillis, int hours) {
        // For example, saved 2 h ago with hours 3 gives 7,200,000 < 10,800,000, so it is still
        // valid. hours 0 is always expired.
        long elapsed = System.currentTimeMillis() - savedMillis;
        return elapsed >= 0 && elapsed < TimeUnit.HOURS.toMillis(hours);
    }

    /**
     * Reads a res/raw resource as UTF-8 text; returns null when it cannot be read.
     */
    public static String readJsonFileFromAsset(Context context, int rawResId) {
        try (InputStream inputStream = context.getResources().openRawResource(rawResId);
             ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            // The file is read in 4 KB chunks and the whole resource is held in memory.
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            // Decoding once at the end keeps UTF-8 characters that straddle two chunks intact.
            return new String(outputStream.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException | Resources.NotFoundException e) {
            // Both a missing id and a read error are reported and return null, so callers must
            // handle null.
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
    }

    /**
     * Loads url into the view with Picasso. An empty url shows the error drawable right away; with
     * fit the image is scaled down to the view's size.
     */
    public static void loadImage(Context context, String url, ImageView imageView, int placeholderResId, int errorResId, boolean fit) {
        Picasso picasso = Picasso.with(context);
        if (isNullOrEmpty(url)) {
            // The cancel stops a pending load from an earlier url (for a reused view) from later
            // replacing the error image.
            picasso.cancelRequest(imageView);
            imageView.setImageResource(errorResId);
            return;
        }
        RequestCreator requestCreator = picasso.load(url)
                .placeholder(placeholderResId)
                .error(errorResId);
        if (fit) {
            // fit waits until the view is measured; centerInside keeps the whole image visible.
            requestCreator.fit().centerInside();
        }
        requestCreator.into(imageView);
    }

    /**
     * The tile name for the locale from the category's names list, else its default name.
     */
    public static String getCategoryName(TopBottomCategory category, String locale) {
        // The first entry whose locale matches, ignoring case, and whose name is not blank wins;
        // for example "GU" matches "gu".
        List<Category> names = category.getNames();
        if (names != null && !isNullOrEmpty(locale)) {
            for (Category name : names) {
                if (name != null && locale.equalsIgnoreCase(name.getLocale()) && !isNullOrEmpty(name.getName())) {
                    return name.getName();
                }
            }
        }
        return category.getCategoryName();
    }

    /**
     * Opens the url in a Custom Tab, or in the in-app web view when no browser offers Custom Tabs.
     * countBrowserVisit is set for home-tile taps: an opened tab then counts as a browser visit and
     * MainActivity is told to consider an interstitial when the user comes back.
     */
    public static void openBrowserTabWithCustomFallback(Activity activity, String url, boolean countBrowserVisit) {
        if (activity == null || isNullOrEmpty(url)) {
            return;
        }
        String formattedUrl = addSchemeIfMissing(url.trim());
        if (!isWebUrl(formattedUrl)) {
            // Custom Tabs and the web view only take http(s); other schemes go to their own app.
            openWebPage(activity, formattedUrl);
            return;
        }

        if (openCustomTab(activity, formattedUrl)) {
            // The counter and the interstitial apply only to a Custom Tab that actually launched,
            // not to the web view fallback.
            if (countBrowserVisit) {
                BaseApplication.BROWSER_SCREEN_VIEW_COUNTER++;
                if (activity instanceof MainActivity) {
                    // MainActivity.onResume shows this ad on the tab's return.
                    ((MainActivity) activity).mCustomTabsOpened = true;
                    ((MainActivity) activity).loadInterstitialAd(Constants.ADMOB_EXIT_BROWSER_INTERSTITIAL_ID, false);
                }
            }
        } else {
            openInAppWebView(activity, formattedUrl);
        }
    }

    /**
     * Same as openBrowserTabWithCustomFallback without the visit count; the activity is preferred
     * for launching, the context is used when it is null.
     */
    public static void openBrowserTab(Context context, Activity activity, String url) {
        // An Activity avoids the NEW_TASK flag that the helpers add for other contexts.
        Context launchContext = (activity != null) ? activity : context;
        if (launchContext == null || isNullOrEmpty(url)) {
            return;
        }
        String formattedUrl = addSchemeIfMissing(url.trim());
        if (!isWebUrl(formattedUrl)) {
            openWebPage(launchContext, formattedUrl);
            return;
        }
        if (!openCustomTab(launchContext, formattedUrl)) {
            openInAppWebView(launchContext, formattedUrl);
        }
    }

    /**
     * Hands the url to whichever app handles it (Play Store links, web pages); tells the user when
     * none does.
     */
    public static void openWebPage(Context context, String url) {
        if (context == null || isNullOrEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
        // Starting an activity from a non-Activity context without NEW_TASK throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Any url with no handling app ends here, including non-store schemes.
            ToastHelper.showToast(context, context.getString(R.string.error_no_play_store_app), true);
        }
    }

    /**
     * Trims the url and adds "https://" when it has no scheme. Flipkart and Amazon links get the
     * affiliate id as their affid / tag parameter; other web links go through the Cuelinks
     * redirect. Empty settings leave the link as it is.
     */
    public static String formatUrl(String url) {
        // Null stays null and blank text is returned untouched, not trimmed.
        if (isNullOrEmpty(url)) {
            return url;
        }
        String formattedUrl = addSchemeIfMissing(url.trim());
        // Schemes such as market: or mailto: get no affiliate handling.
        if (!isWebUrl(formattedUrl)) {
            return formattedUrl;
        }
        Uri uri = Uri.parse(formattedUrl);
        String host = uri.getHost();
        if (isNullOrEmpty(host)) {
            return formattedUrl;
        }
        // Locale.US keeps the lowercasing free of locale rules such as Turkish dotless i.
        host = host.toLowerCase(Locale.US);

        // isDomain matches the domain or a subdomain, so "m.example.com" counts for "example.com"
        // while "badexample.com" does not.
        if (isDomain(host, "flipkart.com")) {
            return isNullOrEmpty(GlobalReferenceEngine.flipkartAffiliateId) ? formattedUrl
                    : withQueryParameter(uri, "affid", GlobalReferenceEngine.flipkartAffiliateId);
        }
        if (isDomain(host, "amazon.in") || isDomain(host, "amazon.com")) {
            return isNullOrEmpty(GlobalReferenceEngine.amazonAffiliateId) ? formattedUrl
                    : withQueryParameter(uri, "tag", GlobalReferenceEngine.amazonAffiliateId);
        }

        String cueLinksBaseUrl = GlobalReferenceEngine.cueLinksBaseUrl;
        if (isNullOrEmpty(cueLinksBaseUrl)) {
            return formattedUrl;
        }
        String cueLinksHost = Uri.parse(cueLinksBaseUrl).getHost();
        // A link already on the redirect host is left alone so it is not wrapped twice.
        if (cueLinksHost != null && host.equalsIgnoreCase(cueLinksHost)) {
            // Already a redirect link.
            return formattedUrl;
        }
        return cueLinksBaseUrl + Uri.encode(formattedUrl);
    }

    /**
     * Version code of the installed build, 0 when the package cannot be read.
     */
    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The cast keeps the low 32 bits, which hold versionCode.
            return (int) PackageInfoCompat.getLongVersionCode(packageInfo);
        } catch (PackageManager.NameNotFoundException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return 0;
        }
    }

    /**
     * Sets the Source Sans Pro face on every label of the bottom navigation; fontKey "bold" picks
     * the bold face, anything else the regular one.
     */
    public static void apply(Activity activity, BottomNavigationView navigationView, String fontKey) {
        if (activity == null || navigationView == null) {
            return;
        }
        // A null or unknown fontKey gives the regular face.
        FontUtil.FontType fontType = "bold".equalsIgnoreCase(fontKey)
                ? FontUtil.FontType.SOURCE_SANS_PRO_BOLD : FontUtil.FontType.SOURCE_SANS_PRO_REGULAR;
        applyTypeface(navigationView, FontUtil.getTypeface(activity, fontType));
    }

    /**
     * False only while the context is an Activity that can still show a dialog, i.e. it is
     * neither finishing nor destroyed; true for any other context.
     */
    public static boolean isActivityFinished(Context context) {
        // Application and service contexts count as finished, so callers do not try to show a
        // dialog with them.
        if (!(context instanceof Activity)) {
            return true;
        }
        Activity activity = (Activity) context;
        return activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * The walk reaches labels in nested groups, but views added after this call keep their old
     * face.
     */
    private static void applyTypeface(View view, Typeface typeface) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTypeface(group.getChildAt(i), typeface);
            }
        }
    }

    private static String addSchemeIfMissing(String url) {
        if (HIERARCHICAL_SCHEME.matcher(url).matches() || OPAQUE_SCHEME.matcher(url).matches()) {
            return url;
        }
        if (url.startsWith("//")) {
            return "https:" + url;
        }
        return "https://" + url;
    }

    private static boolean isWebUrl(String url) {
        String lower = url.toLowerCase(Locale.US);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    private static boolean isDomain(String host, String domain) {
        // The leading dot keeps lookalike hosts that only end in the same letters from matching.
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * Returns the uri with the parameter set to value, replacing an earlier value of it.
     */
    private static String withQueryParameter(Uri uri, String name, String value) {
        // Other parameters keep their order, every old value of name is dropped and the new one
        // goes last. For example, "?a=1&tag=x&b=2" with tag=y gives "?a=1&b=2&tag=y".
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String parameterName : uri.getQueryParameterNames()) {
            if (parameterName.equals(name)) {
                continue;
            }
            for (String parameterValue : uri.getQueryParameters(parameterName)) {
                builder.appendQueryParameter(parameterName, parameterValue);
            }
        }
        builder.appendQueryParameter(name, value);
        return builder.build().toString();
    }

    /**
     * Launches a Custom Tab in a browser that supports it; false when there is none or it could
     * not be started.
     */
    private static boolean openCustomTab(Context context, String url) {
        String browserPackage = getCustomTabsPackage(context);
        if (browserPackage == null) {
            return false;
        }
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                .setShowTitle(true)
                .build();
        // Pinned to the browser, so the link cannot come back to this app's own http handler.
        customTabsIntent.intent.setPackage(browserPackage);
        // Without an Activity, the tab needs its own task or the launch throws.
        if (!(context instanceof Activity)) {
            customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            customTabsIntent.launchUrl(context, Uri.parse(url));
            return true;
        } catch (ActivityNotFoundException e) {
            // false sends the caller to the in-app web view.
            return false;
        }
    }

    /**
     * Package of a browser offering the Custom Tabs service, the default browser first; null when
     * none is installed.
     */
    private static String getCustomTabsPackage(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(BROWSER_PROBE_URL));

        // With no default browser this can resolve to the system chooser, which fails the check
        // and leads to the list below.
        ResolveInfo defaultHandler = packageManager.resolveActivity(browserIntent, 0);
        if (defaultHandler != null && defaultHandler.activityInfo != null
                && supportsCustomTabs(packageManager, defaultHandler.activityInfo.packageName, context)) {
            return defaultHandler.activityInfo.packageName;
        }

        // On M and later MATCH_ALL lists every browser, not only default-category matches.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PackageManager.MATCH_ALL : 0;
        List<ResolveInfo> handlers = packageManager.queryIntentActivities(browserIntent, flags);
        for (ResolveInfo handler : handlers) {
            if (handler.activityInfo != null && supportsCustomTabs(packageManager, handler.activityInfo.packageName, context)) {
                return handler.activityInfo.packageName;
            }
        }
        return null;
    }

    private static boolean supportsCustomTabs(PackageManager packageManager, String packageName, Context context) {
        // This app's own package is skipped so a link is never routed back into it.
        if (packageName == null || packageName.equals(context.getPackageName())) {
            return false;
        }
        Intent serviceIntent = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
        serviceIntent.setPackage(packageName);
        // A browser counts as supporting Custom Tabs when it exposes a service for
        // ACTION_CUSTOM_TABS_CONNECTION.
        return packageManager.resolveService(serviceIntent, 0) != null;
    }

    private static void openInAppWebView(Context context, String url) {
        // The host, or the whole url when it has no host, becomes the first Store field.
        String host = Uri.parse(url).getHost();
        Intent intent = new Intent(context, StoreWebViewActivity.class);
        intent.putExtra(STORE_EXTRA, new Store(isNullOrEmpty(host) ? url : host, null, url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
