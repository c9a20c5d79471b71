/*
 * Converts JSON responses into RTOInformationResponse objects for a typed receiver. An error
 * message goes straight to the receiver's onError, and a JSONObject is re-serialized and parsed
 * with Gson before onResponse is called.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.handlers.response;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.RTOInformationResponse;
import com.zenvivex.trendingapps.rtoexam.gujarati.handlers.TaskHandler;

import org.json.JSONObject;

public class RTOInformationResponseHandler implements TaskHandler.JsonResponseHandler {

    TaskHandler.ResponseHandler<RTOInformationResponse> responseHandler;

    public RTOInformationResponseHandler(TaskHandler.ResponseHandler<RTOInformationResponse> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String errorMessage) {
        responseHandler.onError(errorMessage);
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // Both the Gson mapping and the receiver's onResponse are covered by the catch. A
            // failure in either is logged and delivered to onError using the exception message.
            RTOInformationResponse resp = new Gson().fromJson(response.toString(), RTOInformationResponse.class);
            responseHandler.onResponse(resp);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            responseHandler.onError(ex.getMessage());
        }
    }
}
