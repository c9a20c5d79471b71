/*
 * Issues the app's GET requests and delivers each result to a caller's callback. Each public fetch
 * method builds a URL from GlobalReferenceEngine and the stored locale or state, picks a request
 * tag, and wraps the caller's typed ResponseHandler in a response handler that is passed on as a
 * JsonResponseHandler. Every fetch method funnels into the private requestUrl, which may show a
 * modal ProgressDialog and then hands the request to a RequestLoader. The loader's listeners later
 * close that dialog through cancelProgressDialog and pass the JSON or an error string to the
 * handler.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.handlers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.Request;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zenvivex.trendingapps.rtoexam.gujarati.R;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.DrivingSchoolsResponse;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.InitDataResponse;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.PracticeQuestionResponse;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.RTOInformationResponse;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.RTOQuestionResponse;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.TrafficSignalResponse;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.shopping.CategoriesResponse;
import com.zenvivex.trendingapps.rtoexam.gujarati.handlers.request.RequestLoader;
import com.zenvivex.trendingapps.rtoexam.gujarati.handlers.response.CategoriesResponseHandler;
import com.zenvivex.trendingapps.rtoexam.gujarati.handlers.response.DrivingSchoolsResponseHandler;
import com.zenvivex.trendingapps.rtoexam.gujarati.handlers.response.InitDataResponseHandler;
import com.zenvivex.trendingapps.rtoexam.gujarati.handlers.response.PingIpResponseHandler;
import com.zenvivex.trendingapps.rtoexam.gujarati.handlers.response.PracticeQuestionsResponseHandler;
import com.zenvivex.trendingapps.rtoexam.gujarati.handlers.response.RTOInformationResponseHandler;
import com.zenvivex.trendingapps.rtoexam.gujarati.handlers.response.RTOQuestionsResponseHandler;
import com.zenvivex.trendingapps.rtoexam.gujarati.handlers.response.TrafficSignalsResponseHandler;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.GlobalContext;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.GlobalReferenceEngine;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.PreferencesHelper;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TaskHandler {

    /**
     * Lazily created shared instance; it is the class's only field, so all callers get identical
     * behaviour.
     */
    private static TaskHandler mInstance;

    /**
     * Despite the name, this creates the object only on the first call and returns that same
     * instance on every later call.
     */
    public static TaskHandler newInstance() {
        if (mInstance == null) {
            mInstance = new TaskHandler();
        }
        return mInstance;
    }

    /**
     * Typed callback taken by the public fetch methods; it receives either the parsed result or an
     * error message.
     */
    public interface ResponseHandler<T> {
        void onResponse(T response);

        void onError(String error);
    }

    /**
     * Untyped callback that requestUrl and the listeners work with; the response handlers passed
     * to requestUrl implement it and adapt raw JSON for a ResponseHandler.
     */
    public interface JsonResponseHandler {
        void onResponse(JSONObject response);

        void onError(String error);
    }

    /**
     * When showProgressDialog is false, a null progress text is passed, so requestUrl shows no
     * dialog; the same pattern holds for every fetch method below.
     */
    public void pingIp(Context context, boolean showProgressDialog, final ResponseHandler<JSONObject> callback) {
        requestUrl(context, Request.Method.GET, "https://geolocation-db.com/json/", "tag_ping_ip", showProgressDialog ? context.getString(R.string.loading) : null, new PingIpResponseHandler(callback));
    }

    public void fetchInitData(Activity activity, boolean showProgressDialog, final ResponseHandler<InitDataResponse> callback) {
        requestUrl(activity, Request.Method.GET, GlobalReferenceEngine.prependSiteUrl(GlobalReferenceEngine.INIT_DATA_NODE), "tag_init_data", showProgressDialog ? activity.getString(R.string.loading) : null, new InitDataResponseHandler(callback));
    }

    public void fetchRTOInformation(Context context, boolean showProgressDialog, final ResponseHandler<RTOInformationResponse> callback) {
        requestUrl(context, Request.Method.GET, GlobalReferenceEngine.prependSiteUrl(GlobalReferenceEngine.RTO_INFORMATION_NODE), "tag_rto_information", showProgressDialog ? context.getString(R.string.loading) : null, new RTOInformationResponseHandler(callback));
    }

    /**
     * Appends the saved locale and state, for example locale gu and state 7 give the node URL
     * followed by ?lang=gu&stateId=7.
     */
    public void fetchBaseQuestions(Context context, boolean showProgressDialog, final ResponseHandler<RTOQuestionResponse> callback) {
        requestUrl(context, Request.Method.GET, GlobalReferenceEngine.prependSiteUrl(GlobalReferenceEngine.BASE_QUESTIONS_NODE)
                        .concat("?lang=").concat(PreferencesHelper.getSelectedLocale())
                        .concat("&stateId=").concat(String.valueOf(PreferencesHelper.getSelectedStateId()))
                , "tag_base_questions", showProgressDialog ? context.getString(R.string.loading) : null, new RTOQuestionsResponseHandler(callback));
    }

    public void fetchPracticeQuestions(Context context, boolean showProgressDialog, final ResponseHandler<PracticeQuestionResponse> callback) {
        requestUrl(context, Request.Method.GET, GlobalReferenceEngine.prependSiteUrl(GlobalReferenceEngine.PRACTICE_QUESTIONS_NODE)
                        .concat("?lang=").concat(PreferencesHelper.getSelectedLocale())
                        .concat("&stateId=").concat(String.valueOf(PreferencesHelper.getSelectedStateId()))
                , "tag_practice_questions", showProgressDialog ? context.getString(R.string.loading) : null, new PracticeQuestionsResponseHandler(callback));
    }

    /**
     * Same URL shape and handler type as fetchPracticeQuestions; only the node and the request tag
     * differ.
     */
    public void fetchExamQuestions(Context context, boolean showProgressDialog, final ResponseHandler<PracticeQuestionResponse> callback) {
        requestUrl(context, Request.Method.GET, GlobalReferenceEngine.prependSiteUrl(GlobalReferenceEngine.EXAM_QUESTIONS_NODE)
                        .concat("?lang=").concat(PreferencesHelper.getSelectedLocale())
                        .concat("&stateId=").concat(String.valueOf(PreferencesHelper.getSelectedStateId()))
                , "tag_exam_questions", showProgressDialog ? context.getString(R.string.loading) : null, new PracticeQuestionsResponseHandler(callback));
    }

    /**
     * Filters by language only; no state id is appended.
     */
    public void fetchTrafficSignals(Context context, boolean showProgressDialog, final ResponseHandler<TrafficSignalResponse> callback) {
        requestUrl(context, Request.Method.GET, GlobalReferenceEngine.prependSiteUrl(GlobalReferenceEngine.TRAFFIC_SIGNALS_NODE)
                        .concat("?lang=").concat(PreferencesHelper.getSelectedLocale())
                ,"tag_traffic_signals", showProgressDialog ? context.getString(R.string.loading) : null, new TrafficSignalsResponseHandler(callback));
    }

    /**
     * cityId, offset and count are inserted as given, without encodeString, and string
     * concatenation turns a null argument into the text null.
     */
    public void fetchDrivingSchools(Context context, String cityId, String offset, String count, boolean showProgressDialog, final ResponseHandler<DrivingSchoolsResponse> callback) {
        requestUrl(context, Request.Method.GET, GlobalReferenceEngine.prependSiteUrl(GlobalReferenceEngine.DRIVING_SCHOOLS_NODE) +
                        "?cityId=" + cityId +
                        "&offset=" + offset +
                        "&count=" + count
                ,"tag_driving_schools", showProgressDialog ? context.getString(R.string.loading) : null, new DrivingSchoolsResponseHandler(callback));
    }

    /**
     * Uses the shopping base URL rather than the site URL used by the other requests.
     */
    public void fetchTopApps(Context context, boolean showProgressDialog, final ResponseHandler<CategoriesResponse> callback) {
        requestUrl(context, Request.Method.GET, GlobalReferenceEngine.prependShoppingUrl(GlobalReferenceEngine.APP_LINKS_NODE)
                ,"tag_top_apps_categories", showProgressDialog ? context.getString(R.string.loading) : null, new CategoriesResponseHandler(callback));
    }

    /**
     * Overload for requests with no parameters; it supplies an empty map, so everything these GET
     * requests send is carried in the URL.
     */
    private void requestUrl(final Context context, int requestMethod, final String requestUrl, final String requestTag, final String progressText, final JsonResponseHandler callback) {
        requestUrl(context, requestMethod, requestUrl, requestTag, new HashMap<String, Object>(), progressText, callback);
    }

    /**
     * Optionally opens a blocking dialog, then builds a RequestLoader with the dialog, its flag,
     * the context, the callback and the tag, and starts it.
     */
    private void requestUrl(final Context context, int requestMethod, final String requestUrl, final String requestTag, final Map<String, Object> parameterMap, final String progressText, final JsonResponseHandler callback) {
        boolean showProgressDialog = false;
        ProgressDialog progressDialog = null;
        // A dialog appears only when the progress text is non-empty and the context is an
        // activity that is not finished.
        if (!Utils.isNullOrEmpty(progressText) && !Utils.isActivityFinished(context)) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(progressText);
            // The dialog cannot be dismissed by back or an outside touch, so it stays open until a
            // listener closes it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            // Tells the listeners that this request owns an open dialog they must close.
            showProgressDialog = true;
        }
        // Falls back to the application context when no context was passed
        RequestLoader requestLoader = new RequestLoader(this, requestMethod, parameterMap, requestUrl, showProgressDialog,
                (context == null) ? GlobalContext.getInstance().getContext() : context, progressDialog, callback, requestTag);
        // Closing the dialog is left to JsonResponseListener and RequestErrorListener, which read
        // it back from the loader.
        requestLoader.request();
    }

    /**
     * Returns a URL-encoded form, for example a b&c becomes a+b%26c; null, and the encoding
     * exception (which cannot occur for UTF-8), both yield an empty string instead of throwing.
     */
    public String encodeString(String value) {
        if (value == null) {
            return "";
        } else {
            try {
                return URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                return "";
            }
        }
    }

    /**
     * Closes a dialog only if it is non-null and still showing; any exception thrown while closing
     * is sent to Crashlytics rather than passed to the caller.
     */
    public void cancelProgressDialog(final ProgressDialog progressDialog) {
        if (progressDialog == null) return;
        try {
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
