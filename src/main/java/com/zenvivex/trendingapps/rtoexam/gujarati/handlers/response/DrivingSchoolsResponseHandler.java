/*
 * Wraps a typed DrivingSchoolsResponse receiver so it can serve as a plain JSON handler: error
 * messages are forwarded unchanged, and each JSON response is turned back into a string and parsed
 * by Gson into DrivingSchoolsResponse.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.handlers.response;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.DrivingSchoolsResponse;
import com.zenvivex.trendingapps.rtoexam.gujarati.handlers.TaskHandler;

import org.json.JSONObject;

public class DrivingSchoolsResponseHandler implements TaskHandler.JsonResponseHandler {

    TaskHandler.ResponseHandler<DrivingSchoolsResponse> responseHandler;

    public DrivingSchoolsResponseHandler(TaskHandler.ResponseHandler<DrivingSchoolsResponse> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String errorMessage) {
        responseHandler.onError(errorMessage);
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // The receiver call sits inside the try, so a parse error and an exception from the
            // receiver itself both end up logged and passed to onError with the exception message.
            DrivingSchoolsResponse resp = new Gson().fromJson(response.toString(), DrivingSchoolsResponse.class);
            responseHandler.onResponse(resp);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            responseHandler.onError(ex.getMessage());
        }
    }
}
