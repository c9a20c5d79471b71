/*
 * Lets a receiver of RTOQuestionResponse plug into the JSON callback interface. Errors are relayed
 * directly, and responses are reparsed from their string form by Gson into the typed model.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.handlers.response;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.RTOQuestionResponse;
import com.zenvivex.trendingapps.rtoexam.gujarati.handlers.TaskHandler;

import org.json.JSONObject;

public class RTOQuestionsResponseHandler implements TaskHandler.JsonResponseHandler {

    TaskHandler.ResponseHandler<RTOQuestionResponse> responseHandler;

    public RTOQuestionsResponseHandler(TaskHandler.ResponseHandler<RTOQuestionResponse> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String errorMessage) {
        responseHandler.onError(errorMessage);
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // If parsing or the receiver's own handling throws, the exception is sent to
            // Crashlytics and its message, which may be null, goes to the receiver's onError.
            RTOQuestionResponse resp = new Gson().fromJson(response.toString(), RTOQuestionResponse.class);
            responseHandler.onResponse(resp);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            responseHandler.onError(ex.getMessage());
        }
    }
}
