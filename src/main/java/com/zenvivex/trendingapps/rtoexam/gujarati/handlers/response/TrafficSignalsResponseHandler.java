/*
 * Turns the JSON callback into a typed TrafficSignalResponse callback. Error messages are passed
 * on untouched, and each JSON response is stringified and mapped by Gson onto the model before
 * being handed over.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.handlers.response;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.TrafficSignalResponse;
import com.zenvivex.trendingapps.rtoexam.gujarati.handlers.TaskHandler;

import org.json.JSONObject;

public class TrafficSignalsResponseHandler implements TaskHandler.JsonResponseHandler {

    TaskHandler.ResponseHandler<TrafficSignalResponse> responseHandler;

    public TrafficSignalsResponseHandler(TaskHandler.ResponseHandler<TrafficSignalResponse> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String errorMessage) {
        responseHandler.onError(errorMessage);
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // Exceptions from Gson or from the receiver's onResponse are both caught, logged to
            // Crashlytics and reported through onError with the exception's message.
            TrafficSignalResponse resp = new Gson().fromJson(response.toString(), TrafficSignalResponse.class);
            responseHandler.onResponse(resp);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            responseHandler.onError(ex.getMessage());
        }
    }
}
