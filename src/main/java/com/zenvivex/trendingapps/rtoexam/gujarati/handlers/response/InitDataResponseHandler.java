/*
 * Adapts raw JSON replies to the typed InitDataResponse callback: onResponse parses the reply with
 * Gson and forwards the result, and onError passes failures through unchanged.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.handlers.response;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.InitDataResponse;
import com.zenvivex.trendingapps.rtoexam.gujarati.handlers.TaskHandler;

import org.json.JSONObject;

public class InitDataResponseHandler implements TaskHandler.JsonResponseHandler {

    TaskHandler.ResponseHandler<InitDataResponse> responseHandler;

    public InitDataResponseHandler(TaskHandler.ResponseHandler<InitDataResponse> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String errorMessage) {
        responseHandler.onError(errorMessage);
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            InitDataResponse resp = new Gson().fromJson(response.toString(), InitDataResponse.class);
            responseHandler.onResponse(resp);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            responseHandler.onError(ex.getMessage());
        }
    }
}
