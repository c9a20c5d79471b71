/*
 * Volley success listener for one RequestLoader: it closes any progress dialog the request opened,
 * then forwards the JSON object unchanged to the loader's JsonResponseHandler.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.handlers.request;

import com.android.volley.Response;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.Utils;

import org.json.JSONObject;

public class JsonResponseListener implements Response.Listener<JSONObject> {

    RequestLoader requestLoader;

    public JsonResponseListener(final RequestLoader requestLoader) {
        this.requestLoader = requestLoader;
    }

    @Override
    public void onResponse(JSONObject response) {

        // All four checks must hold: the request opened a dialog, the context's activity is not
        // finished, and the dialog exists and is still showing.
        if (requestLoader.isProgressDialogShowing && !Utils.isActivityFinished(requestLoader.context) && requestLoader.progressDialog != null && requestLoader.progressDialog.isShowing()) {
            requestLoader.taskHandler.cancelProgressDialog(requestLoader.progressDialog);
        }
        // Reached whether or not a dialog was closed. A null handler is allowed, as on errors.
        if (requestLoader.jsonResponseHandler != null) {
            requestLoader.jsonResponseHandler.onResponse(response);
        }
    }
}
