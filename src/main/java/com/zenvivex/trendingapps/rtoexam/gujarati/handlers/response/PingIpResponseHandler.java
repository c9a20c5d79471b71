/*
 * Forwards JSON responses and error messages unchanged to the wrapped receiver, with no parsing
 * step.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.handlers.response;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zenvivex.trendingapps.rtoexam.gujarati.handlers.TaskHandler;

import org.json.JSONObject;

public class PingIpResponseHandler implements TaskHandler.JsonResponseHandler {

	TaskHandler.ResponseHandler<JSONObject> responseHandler;

	public PingIpResponseHandler(TaskHandler.ResponseHandler<JSONObject> responseHandler) {
		this.responseHandler = responseHandler;
	}
	
	@Override
	public void onError(String errorMessage) {
		responseHandler.onError(errorMessage);
	}

	@Override
	public void onResponse(JSONObject response) {
		try {
			// An exception thrown by the receiver is only logged to Crashlytics. Unlike the other
			// handlers, it is not turned into an onError call.
			responseHandler.onResponse(response);
		} catch (Exception ex) {
			FirebaseCrashlytics.getInstance().recordException(ex);
		}
	}
}
