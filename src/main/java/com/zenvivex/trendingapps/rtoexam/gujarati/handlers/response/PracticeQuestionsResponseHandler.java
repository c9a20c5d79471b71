/*
 * Bridges a JSON callback to a receiver expecting PracticeQuestionResponse. Errors are relayed as
 * they come, and each successful response is serialized to text and converted by Gson into that
 * model before delivery.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.handlers.response;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.PracticeQuestionResponse;
import com.zenvivex.trendingapps.rtoexam.gujarati.handlers.TaskHandler;

import org.json.JSONObject;

public class PracticeQuestionsResponseHandler implements TaskHandler.JsonResponseHandler {

    TaskHandler.ResponseHandler<PracticeQuestionResponse> responseHandler;

    public PracticeQuestionsResponseHandler(TaskHandler.ResponseHandler<PracticeQuestionResponse> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String errorMessage) {
        responseHandler.onError(errorMessage);
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // Gson fails when the JSON shape doesn't fit the model. That failure, or one from the
            // receiver's onResponse, is recorded in Crashlytics and sent on as onError with its
            // message, possibly null.
            PracticeQuestionResponse resp = new Gson().fromJson(response.toString(), PracticeQuestionResponse.class);
            responseHandler.onResponse(resp);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            responseHandler.onError(ex.getMessage());
        }
    }
}
