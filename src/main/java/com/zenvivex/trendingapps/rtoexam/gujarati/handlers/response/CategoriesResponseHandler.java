/*
 * Adapts a raw JSON callback into a typed one for CategoriesResponse: errors pass straight
 * through, while a successful JSONObject is written back to text and mapped by Gson onto
 * CategoriesResponse before being handed to the wrapped receiver.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.handlers.response;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.shopping.CategoriesResponse;
import com.zenvivex.trendingapps.rtoexam.gujarati.handlers.TaskHandler;

import org.json.JSONObject;

public class CategoriesResponseHandler implements TaskHandler.JsonResponseHandler {

    TaskHandler.ResponseHandler<CategoriesResponse> responseHandler;

    public CategoriesResponseHandler(TaskHandler.ResponseHandler<CategoriesResponse> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String errorMessage) {
        responseHandler.onError(errorMessage);
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // Any failure here is logged to Crashlytics and reported through onError with the
            // exception message, which may be null. This includes one thrown by the receiver's own
            // onResponse, so onError can follow onResponse.
            CategoriesResponse resp = new Gson().fromJson(response.toString(), CategoriesResponse.class);
            responseHandler.onResponse(resp);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            responseHandler.onError(ex.getMessage());
        }
    }
}
