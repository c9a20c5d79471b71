/*
 * Gathers store links, AdMob application and ad-unit ids grouped by screen and ad kind, and the
 * names of banner sizes. initializeBottomAdUnit maps one of those names to an AdFragment.Size and
 * hands the container id and unit id to AdFragment, which places the ad inside the given activity.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.utils;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvivex.trendingapps.rtoexam.gujarati.promotion.AdFragment;

public class Constants {

    /**
     * These two links are not final and are built once, when Constants is first loaded, from the
     * publisherName value at that moment. If GlobalReferenceEngine.updateConfig changes
     * publisherName later, these strings do not change.
     */
    public static String APP_STORE_LINK = "market://search?q=pub:"+ GlobalReferenceEngine.publisherName;
    /**
     * The web form of the publisher search link, for use when the market: scheme cannot be opened.
     */
    public static String APP_STORE_LINK_2 = "http://play.google.com/store/apps/developer?id=" + GlobalReferenceEngine.publisherName;

    /**
     * The market: form opens the store app directly. The https: twin below is the web form of the
     * same page.
     */
    public final static String APP_UPDATE_LINK = "market://details?id=com.zenvivex.trendingapps.rtoexam.gujarati";
    public final static String APP_UPDATE_LINK_2 = "https://play.google.com/store/apps/details?id=com.zenvivex.trendingapps.rtoexam.gujarati";
    public final static String RATE_US_LINK = "market://details?id=com.zenvivex.trendingapps.rtoexam.gujarati";
    public final static String RATE_US_LINK_2 = "https://play.google.com/store/apps/details?id=com.zenvivex.trendingapps.rtoexam.gujarati";

    /**
     * This is the application-level id, separate from the per-unit ids that follow.
     */
    public final static String ADMOB_ID = "ca-app-pub-0000000000000000~0000000000";

    /**
     * The unit id for the app-open ad format.
     */
    public final static String ADMOB_APP_OPEN_AD = "ca-app-pub-0000000000000000/0000000000";

    public final static String ADMOB_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
    public final static String ADMOB_INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000000";

    // Screen banner ids
    public final static String ADMOB_HOME_PAGE_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
    public final static String ADMOB_DRIVING_SCHOOLS_SCREEN_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
    public final static String ADMOB_EXAM_QUESTION_SCREEN_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
    public final static String ADMOB_PRACTICE_QUESTION_SCREEN_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
    public final static String ADMOB_RTO_QUESTION_SCREEN_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
    public final static String ADMOB_TRAFFIC_SIGNAL_SCREEN_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
    public final static String ADMOB_RTO_DETAILS_SCREEN_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
    public final static String ADMOB_CITY_SEARCHING_SCREEN_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
    // Medium banner ids
    public final static String ADMOB_EXIT_APP_MEDIUM_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
    public final static String ADMOB_HOME_PAGE_MEDIUM_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
    public final static String ADMOB_DRIVING_SCHOOLS_SCREEN_MEDIUM_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
    public final static String ADMOB_RTO_DETAILS_MEDIUM_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
    // Exit interstitial ids
    public final static String ADMOB_EXIT_SCREEN_INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000000";
    public final static String ADMOB_EXIT_DRIVING_SCHOOLS_SCREEN_INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000000";
    public final static String ADMOB_EXIT_EXAM_QUESTION_SCREEN_INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000000";
    public final static String ADMOB_EXIT_PRACTICE_QUESTION_SCREEN_INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000000";
    public final static String ADMOB_EXIT_RTO_QUESTION_SCREEN_INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000000";
    public final static String ADMOB_EXIT_TRAFFIC_SIGNAL_SCREEN_INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000000";
    public final static String ADMOB_EXIT_CITY_SEARCHING_SCREEN_INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000000";
    public final static String ADMOB_EXIT_APP_INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000000";
    public final static String ADMOB_EXIT_BROWSER_INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000000";


    /**
     * These names are matched against the type argument of initializeBottomAdUnit without regard
     * to case, so "banner" selects the same size as BANNER.
     */
    public final static String ADAPTIVE_BANNER = "ADAPTIVE_BANNER";
    public final static String SMART_BANNER = "SMART_BANNER";
    public final static String BANNER = "BANNER";
    public final static String LARGE_BANNER = "LARGE_BANNER";
    public final static String MEDIUM_RECTANGLE = "MEDIUM_RECTANGLE";

    /**
     * The type must not be null, because equalsIgnoreCase is called on it. A name that matches
     * none of the five sizes adds no ad and reports nothing. For example, "large_banner" selects
     * AdFragment.Size.LARGE_BANNER and passes id and containerResId through unchanged.
     */
    public static void initializeBottomAdUnit(AppCompatActivity mActivity, int containerResId, String type, String id) {
        if (type.equalsIgnoreCase(BANNER)) {
            AdFragment.initializeAdUnit(mActivity.getSupportFragmentManager(), containerResId, AdFragment.Size.BANNER, id);

        } else if (type.equalsIgnoreCase(ADAPTIVE_BANNER)) {

            AdFragment.initializeAdUnit(mActivity.getSupportFragmentManager(), containerResId, AdFragment.Size.ADAPTIVE_BANNER, id);

        } else if (type.equalsIgnoreCase(SMART_BANNER)) {

            AdFragment.initializeAdUnit(mActivity.getSupportFragmentManager(), containerResId, AdFragment.Size.SMART_BANNER, id);

        } else if (type.equalsIgnoreCase(LARGE_BANNER)) {

            AdFragment.initializeAdUnit(mActivity.getSupportFragmentManager(), containerResId, AdFragment.Size.LARGE_BANNER, id);
        } else if (type.equalsIgnoreCase(MEDIUM_RECTANGLE)) {
            // MEDIUM_RECTANGLE is the size paired with the *_MEDIUM_BANNER_ID units above.
            AdFragment.initializeAdUnit(mActivity.getSupportFragmentManager(), containerResId, AdFragment.Size.MEDIUM_RECTANGLE, id);
        }
    }

}
