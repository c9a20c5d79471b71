/*
 * Volley error listener for one RequestLoader: it closes the request's progress dialog and reports
 * failure to the loader's handler. The handler always gets the same localized error message, and
 * the VolleyError details never reach it. The details are logged only when a network response
 * exists.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.handlers.request;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zenvivex.trendingapps.rtoexam.gujarati.R;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.Utils;

public class RequestErrorListener implements Response.ErrorListener {

    RequestLoader requestLoader;

    public RequestErrorListener(final RequestLoader requestLoader) {
        this.requestLoader = requestLoader;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // Same guard as the success listener, so a dialog on a finished activity is left
        // untouched.
        if (requestLoader.isProgressDialogShowing && !Utils.isActivityFinished(requestLoader.context) && requestLoader.progressDialog != null && requestLoader.progressDialog.isShowing()) {
            requestLoader.taskHandler.cancelProgressDialog(requestLoader.progressDialog);
        }

        // Volley leaves this null when no HTTP response was received, as on a timeout or with no
        // connection.
        final NetworkResponse networkResponse = error.networkResponse;

        // With no response there is nothing to log, so the handler is notified and the method
        // returns early.
        if (networkResponse == null) {
            if (requestLoader.jsonResponseHandler != null) {
                requestLoader.jsonResponseHandler.onError(requestLoader.context.getString(R.string.error_message));
            }
            return;
        }

        try {
            Log.e(requestLoader.getClass().getSimpleName(), "onErrorResponse: ");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // The log tag is the loader's runtime class name, and the message includes the error's
        // string form at debug level.
        Log.d(requestLoader.getClass().getSimpleName(), "onErrorResponse: " + error);

        // Same message as the no-response branch, so callers cannot tell the two failure cases
        // apart.
        if (requestLoader.jsonResponseHandler != null) {
            requestLoader.jsonResponseHandler.onError(requestLoader.context.getString(R.string.error_message));
        }
    }
}
