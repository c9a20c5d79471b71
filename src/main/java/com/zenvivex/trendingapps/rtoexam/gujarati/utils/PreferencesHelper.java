/*
 * Stores app settings and cached server responses in the default SharedPreferences of the context
 * held by GlobalContext. Each value has a static getter and setter. Numbers, flags and strings are
 * stored directly. Response objects are turned into JSON with Gson on write and parsed back on
 * read. Most cached responses also have a long fetch-time entry under a related key. Several keys
 * are built at call time from a prefix plus a state id and locale, or a city id and offset, so
 * each combination gets its own slot. Every setter writes through apply(), which updates the
 * in-memory preferences at once and saves to disk in the background.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.zenvivex.trendingapps.rtoexam.gujarati.R;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.City;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.DrivingSchoolsResponse;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.InitDataResponse;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.PracticeQuestionResponse;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.RTOInformationResponse;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.RTOQuestionResponse;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.TrafficSignalResponse;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.shopping.CategoriesResponse;

/**
 * Holds no state of its own. Every call looks up the preferences again through
 * getSharedPreference, so values written by one setter are visible to the next getter straight
 * away.
 */
public class PreferencesHelper {
    /**
     * These key strings are the names stored on the device, so changing any of their values leaves
     * earlier saved data under the old name where the getters no longer find it.
     */
    private static final String KEY_TOKEN = "key_token";
    private static final String KEY_STATE_ID = "key_state_id";
    private static final String KEY_STATE = "key_state";
    private static final String KEY_LOCALE = "key_locale";
    private static final String KEY_LANGUAGE_NAME = "key_language_name";
    /**
     * Keys are case sensitive, so "city" here and "CITY" below are two separate entries: this one
     * holds a plain string and the other holds a City serialized as JSON.
     */
    private static final String KEY_CITY = "city";
    private static final String KEY_ZIP = "zip";
    private static final String KEY_REGION = "region";
    private static final String KEY_REGION_NAME = "region_name";
    private static final String KEY_COUNTRY_CODE = "country_code";
    private static final String KEY_CURRENT_CITY = "CITY";

    /**
     * Fixed key with no prefix arguments, unlike the per-state entries further down.
     */
    private static final String KEY_TIME_TO_SERVER = "TIME_TO_SERVER";
    private static final String KEY_TOP_APPS_TIME_TO_SERVER = "TOP_APPS_TIME_TO_SERVER";
    private static final String KEY_TOP_APPS_RESPONSE = "TOP_APPS_RESPONSE";
    /**
     * Prefixes ending in "_" get the state id, "_" and the locale appended. For example, state id 5
     * with locale "en" gives "RTO_QUESTION_RESPONSE_5_en".
     */
    private static final String KEY_RTO_QUESTION_TIME_TO_SERVER = "RTO_QUESTION_TIME_TO_SERVER_";
    private static final String KEY_RTO_QUESTION_RESPONSE = "RTO_QUESTION_RESPONSE_";
    private static final String KEY_PRACTICE_QUESTION_TIME_TO_SERVER = "PRACTICE_QUESTION_TIME_TO_SERVER_";
    private static final String KEY_PRACTICE_QUESTION_RESPONSE = "PRACTICE_QUESTION_RESPONSE_";
    private static final String KEY_EXAM_QUESTION_TIME_TO_SERVER = "EXAM_QUESTION_TIME_TO_SERVER_";
    private static final String KEY_EXAM_QUESTION_RESPONSE = "EXAM_QUESTION_RESPONSE_";
    /**
     * The stored text contains "FETCH" even though the constant name does not. The setter and
     * getter share the constant, so they stay consistent.
     */
    private static final String KEY_TRAFFIC_SIGNAL_TIME_TO_SERVER = "TRAFFIC_SIGNAL_FETCH_TIME_TO_SERVER_";
    private static final String KEY_TRAFFIC_SIGNAL_RESPONSE = "TRAFFIC_SIGNAL_RESPONSE_";
    /**
     * This prefix takes a city id and a page offset instead of a state id and locale.
     */
    private static final String KEY_DRIVING_SCHOOLS_TIME_TO_SERVER = "DRIVING_SCHOOLS_TIME_TO_SERVER_";
    private static final String KEY_DRIVING_SCHOOLS_RESPONSE = "DRIVING_SCHOOLS_RESPONSE_";
    /**
     * These two keys and the init-data key have no trailing separator because nothing is appended
     * to them.
     */
    private static final String KEY_RTO_INFORMATION_TIME_TO_SERVER = "RTO_INFORMATION_TIME_TO_SERVER";
    private static final String KEY_RTO_INFORMATION_RESPONSE = "RTO_INFORMATION_RESPONSE";
    private static final String KEY_INIT_DATA_RESPONSE = "INIT_DATA_RESPONSE";
    private static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";


    /**
     * The key comes from the string resource first_launch, resolved through the global context on
     * each call. The default is true, so a fresh install reports a first launch until
     * setFirstLaunch(false) is stored.
     */
    public static boolean isFirstLaunch() {
        return getSharedPreference().getBoolean(GlobalContext.getInstance().getContext().getString(R.string.first_launch), true);
    }

    public static void setFirstLaunch(boolean isFirstLaunch) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putBoolean(GlobalContext.getInstance().getContext().getString(R.string.first_launch), isFirstLaunch);
        editor.apply();
    }

    /**
     * Returns 0 when nothing has been stored. This class only saves whatever value it is given, so
     * any counting happens in the caller as a read followed by a set.
     */
    public static int getErrorCount() {
        return getSharedPreference().getInt(GlobalContext.getInstance().getContext().getString(R.string.error_count), 0);
    }

    public static void setErrorCount(int value) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putInt(GlobalContext.getInstance().getContext().getString(R.string.error_count), value);
        editor.apply();
    }

    public static void setKeyToken(String value) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(KEY_TOKEN, value);
        editor.apply();
    }

    /**
     * Returns an empty string when unset, so an unset token and a stored empty token read the
     * same.
     */
    public static String getKeyToken() {
        return getSharedPreference().getString(KEY_TOKEN, "");
    }

    public static void setSelectedStateId(int value) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putInt(KEY_STATE_ID, value);
        editor.apply();
    }

    /**
     * Returns 0 when no state has been chosen. The state id is part of the per-state cache keys,
     * so that default still selects a key, for example "RTO_QUESTION_RESPONSE_0_en".
     */
    public static int getSelectedStateId() {
        return getSharedPreference().getInt(KEY_STATE_ID, 0);
    }

    public static void setSelectedState(String value) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(KEY_STATE, value);
        editor.apply();
    }

    public static String getSelectedState() {
        return getSharedPreference().getString(KEY_STATE, "");
    }

    public static void setSelectedLocale(String value) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(KEY_LOCALE, value);
        editor.apply();
    }

    public static String getSelectedLocale() {
        return getSharedPreference().getString(KEY_LOCALE, "");
    }

    public static void setSelectedLanguageName(String value) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(KEY_LANGUAGE_NAME, value);
        editor.apply();
    }

    public static String getSelectedLanguageName() {
        return getSharedPreference().getString(KEY_LANGUAGE_NAME, "");
    }

    /**
     * These location fields are independent plain strings that each default to empty. They share
     * nothing with the JSON City stored under "CITY".
     */
    public static void setCity(String value) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(KEY_CITY, value);
        editor.apply();
    }

    public static String getCity() {
        return getSharedPreference().getString(KEY_CITY, "");
    }

    public static void setZip(String value) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(KEY_ZIP, value);
        editor.apply();
    }

    public static String getZip() {
        return getSharedPreference().getString(KEY_ZIP, "");
    }

    public static void setRegion(String value) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(KEY_REGION, value);
        editor.apply();
    }

    public static String getRegion() {
        return getSharedPreference().getString(KEY_REGION, "");
    }

    public static void setRegionName(String value) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(KEY_REGION_NAME, value);
        editor.apply();
    }

    public static String getRegionName() {
        return getSharedPreference().getString(KEY_REGION_NAME, "");
    }

    public static void setCountryCode(String value) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(KEY_COUNTRY_CODE, value);
        editor.apply();
    }

    public static String getCountryCode() {
        return getSharedPreference().getString(KEY_COUNTRY_CODE, "");
    }

    /**
     * Like the first-launch flag, the key is a string resource rather than a constant in this
     * class. It defaults to 0.
     */
    public static int getExitHomePageRatingDialogCount() {
        return getSharedPreference().getInt(GlobalContext.getInstance().getContext().getString(R.string.exit_home_page_rating_count), 0);
    }

    public static void setExitHomePageRatingDialogCount(int value) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putInt(GlobalContext.getInstance().getContext().getString(R.string.exit_home_page_rating_count), value);
        editor.apply();
    }

    /**
     * Uses null as the default string, and Gson returns null for null input, so an unsaved city
     * comes back as null. Stored text that is not valid JSON for City makes Gson throw instead.
     */
    public static City getSelectedCity() {
        String json = getSharedPreference().getString(KEY_CURRENT_CITY, null);
        return new Gson().fromJson(json, City.class);
    }

    /**
     * Gson writes null as the text "null", which the getter parses back to null. Fields missing
     * from older saved JSON come back with default values when City is read.
     */
    public static void setSelectedCity(City value) {
        String json = new Gson().toJson(value);
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(KEY_CURRENT_CITY, json);
        editor.apply();
    }

    /**
     * Returns 0 when never set. No unit is applied here; the value is returned exactly as the
     * caller stored it.
     */
    public static long getLastConnectionTimeToServer() {
        return getSharedPreference().getLong(KEY_TIME_TO_SERVER, 0);
    }

    public static void setLastConnectionTimeToServer(long value) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putLong(KEY_TIME_TO_SERVER, value);
        editor.apply();
    }

    public static long getTopAppsLastFetchTime() {
        return getSharedPreference().getLong(KEY_TOP_APPS_TIME_TO_SERVER, 0);
    }

    public static void setTopAppsLastFetchTime(long value) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putLong(KEY_TOP_APPS_TIME_TO_SERVER, value);
        editor.apply();
    }

    /**
     * Returns null until setTopAppsResponse has been called once, even if the paired fetch time
     * has been set separately.
     */
    public static CategoriesResponse getTopAppsResponse() {
        String json = getSharedPreference().getString(KEY_TOP_APPS_RESPONSE, null);
        return new Gson().fromJson(json, CategoriesResponse.class);
    }

    public static void setTopAppsResponse(CategoriesResponse value) {
        String json = new Gson().toJson(value);
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(KEY_TOP_APPS_RESPONSE, json);
        editor.apply();
    }

    /**
     * The fetch time and response for one stateId and locale live under matching keys. Set both with
     * the same arguments so the timestamp describes the response actually stored.
     */
    public static long getRtoQuestionLastFetchTime(int stateId, String locale) {
        // Concatenating a null locale yields the literal text "null" in the key, not an error.
        return getSharedPreference().getLong(KEY_RTO_QUESTION_TIME_TO_SERVER + stateId + "_" + locale, 0);
    }

    /**
     * Builds the same key as the getter. For example, state 5 with locale "gu" writes
     * "RTO_QUESTION_TIME_TO_SERVER_5_gu".
     */
    public static void setRtoQuestionLastFetchTime(int stateId, String locale, long value) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putLong(KEY_RTO_QUESTION_TIME_TO_SERVER + stateId + "_" + locale, value);
        editor.apply();
    }

    /**
     * Looks only at the exact stateId and locale pair. A cached response for another locale or
     * state is never used as a fallback, so this returns null for any pair not yet stored.
     */
    public static RTOQuestionResponse getRtoQuestionResponse(int stateId, String locale) {
        String json = getSharedPreference().getString(KEY_RTO_QUESTION_RESPONSE + stateId + "_" + locale, null);
        return new Gson().fromJson(json, RTOQuestionResponse.class);
    }

    public static void setRtoQuestionResponse(int stateId, String locale, RTOQuestionResponse value) {
        String json = new Gson().toJson(value);
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(KEY_RTO_QUESTION_RESPONSE + stateId + "_" + locale, json);
        editor.apply();
    }

    /**
     * Practice questions use their own prefixes, so they never overwrite the RTO question cache
     * for the same state and locale.
     */
    public static long getPracticeQuestionLastFetchTime(int stateId, String locale) {
        return getSharedPreference().getLong(KEY_PRACTICE_QUESTION_TIME_TO_SERVER + stateId + "_" + locale, 0);
    }

    public static void setPracticeQuestionLastFetchTime(int stateId, String locale, long value) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putLong(KEY_PRACTICE_QUESTION_TIME_TO_SERVER + stateId + "_" + locale, value);
        editor.apply();
    }

    public static PracticeQuestionResponse getPracticeQuestionResponse(int stateId, String locale) {
        String json = getSharedPreference().getString(KEY_PRACTICE_QUESTION_RESPONSE + stateId + "_" + locale, null);
        return new Gson().fromJson(json, PracticeQuestionResponse.class);
    }

    public static void setPracticeQuestionResponse(int stateId, String locale, PracticeQuestionResponse value) {
        String json = new Gson().toJson(value);
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(KEY_PRACTICE_QUESTION_RESPONSE + stateId + "_" + locale, json);
        editor.apply();
    }

    public static long getExamQuestionLastFetchTime(int stateId, String locale) {
        return getSharedPreference().getLong(KEY_EXAM_QUESTION_TIME_TO_SERVER + stateId + "_" + locale, 0);
    }

    public static void setExamQuestionLastFetchTime(int stateId, String locale, long value) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putLong(KEY_EXAM_QUESTION_TIME_TO_SERVER + stateId + "_" + locale, value);
        editor.apply();
    }

    /**
     * Exam questions reuse the PracticeQuestionResponse type but are stored under the exam prefix,
     * so the exam and practice caches stay separate even though they hold the same type.
     */
    public static PracticeQuestionResponse getExamQuestionResponse(int stateId, String locale) {
        String json = getSharedPreference().getString(KEY_EXAM_QUESTION_RESPONSE + stateId + "_" + locale, null);
        return new Gson().fromJson(json, PracticeQuestionResponse.class);
    }

    public static void setExamQuestionResponse(int stateId, String locale, PracticeQuestionResponse value) {
        String json = new Gson().toJson(value);
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(KEY_EXAM_QUESTION_RESPONSE + stateId + "_" + locale, json);
        editor.apply();
    }

    /**
     * Keyed by locale alone, with no state id and no "_" separator. For example, "en" gives
     * "TRAFFIC_SIGNAL_FETCH_TIME_TO_SERVER_en".
     */
    public static long getTrafficSignalLastFetchTime(String locale) {
        return getSharedPreference().getLong(KEY_TRAFFIC_SIGNAL_TIME_TO_SERVER + locale, 0);
    }

    /**
     * No state id is part of the key, so one traffic-signal cache per locale is shared by every
     * selected state.
     */
    public static void setTrafficSignalLastFetchTime(String locale, long value) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putLong(KEY_TRAFFIC_SIGNAL_TIME_TO_SERVER + locale, value);
        editor.apply();
    }

    /**
     * Returns null when nothing is cached for this locale.
     */
    public static TrafficSignalResponse getTrafficSignalResponse(String locale) {
        String json = getSharedPreference().getString(KEY_TRAFFIC_SIGNAL_RESPONSE + locale, null);
        return new Gson().fromJson(json, TrafficSignalResponse.class);
    }

    public static void setTrafficSignalResponse(String locale, TrafficSignalResponse value) {
        String json = new Gson().toJson(value);
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(KEY_TRAFFIC_SIGNAL_RESPONSE + locale, json);
        editor.apply();
    }

    /**
     * Each page has its own key. For example, cityId 12 and offset 20 read
     * "DRIVING_SCHOOLS_TIME_TO_SERVER_12_20".
     */
    public static long getDrivingSchoolsLastFetchTime(int cityId, int offset) {
        return getSharedPreference().getLong(KEY_DRIVING_SCHOOLS_TIME_TO_SERVER + cityId + "_" + offset, 0);
    }

    public static void setDrivingSchoolsLastFetchTime(int cityId, int offset, long value) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putLong(KEY_DRIVING_SCHOOLS_TIME_TO_SERVER + cityId + "_" + offset, value);
        editor.apply();
    }

    /**
     * Reading offset 0 returns only that page. Other offsets are separate entries with their own
     * fetch times and must be read one by one.
     */
    public static DrivingSchoolsResponse getDrivingSchoolsResponse(int cityId, int offset) {
        String json = getSharedPreference().getString(KEY_DRIVING_SCHOOLS_RESPONSE + cityId + "_" + offset, null);
        return new Gson().fromJson(json, DrivingSchoolsResponse.class);
    }

    public static void setDrivingSchoolsResponse(int cityId, int offset, DrivingSchoolsResponse value) {
        String json = new Gson().toJson(value);
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(KEY_DRIVING_SCHOOLS_RESPONSE + cityId + "_" + offset, json);
        editor.apply();
    }

    /**
     * RTO information uses one fixed key, so changing the selected state or locale still reads and
     * overwrites the same entry.
     */
    public static long getRtoInformationLastFetchTime() {
        return getSharedPreference().getLong(KEY_RTO_INFORMATION_TIME_TO_SERVER, 0);
    }

    public static void setRtoInformationLastFetchTime(long value) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putLong(KEY_RTO_INFORMATION_TIME_TO_SERVER, value);
        editor.apply();
    }

    public static RTOInformationResponse getRtoInformationResponse() {
        String json = getSharedPreference().getString(KEY_RTO_INFORMATION_RESPONSE, null);
        return new Gson().fromJson(json, RTOInformationResponse.class);
    }

    public static void setRtoInformationResponse(RTOInformationResponse value) {
        String json = new Gson().toJson(value);
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(KEY_RTO_INFORMATION_RESPONSE, json);
        editor.apply();
    }

    /**
     * Unlike the other cached responses, init data has no fetch-time entry in this class. Its
     * presence is the only record that it was saved.
     */
    public static InitDataResponse getInitDataResponse() {
        String json = getSharedPreference().getString(KEY_INIT_DATA_RESPONSE, null);
        return new Gson().fromJson(json, InitDataResponse.class);
    }

    public static void setInitDataResponse(InitDataResponse value) {
        String json = new Gson().toJson(value);
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(KEY_INIT_DATA_RESPONSE, json);
        editor.apply();
    }

    /**
     * Returns an empty string until setKeyDeviceId has stored a value.
     */
    public static String getKeyDeviceId() {
        return getSharedPreference().getString(KEY_DEVICE_ID, "");
    }

    public static void setKeyDeviceId(String value) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(KEY_DEVICE_ID, value);
        editor.apply();
    }

    /**
     * Every getter and setter goes through this method, so all of them depend on GlobalContext
     * already providing a context. The android.preference PreferenceManager picks the app's
     * default preferences file for that context.
     */
    private static SharedPreferences getSharedPreference() {
        return PreferenceManager.getDefaultSharedPreferences(GlobalContext.getInstance().getContext());
    }
}
