package com.zenvivex.trendingapps.rtoexam.gujarati.handlers.request;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zenvivex.trendingapps.rtoexam.gujarati.handlers.TaskHandler;

import org.json.JSONObject;

import java.util.Map;

/**
 * One JSON request built by TaskHandler. The listeners read the package-visible fields to close
 * the progress dialog and to reach the response handler.
 */
public class RequestLoader {

    /**
     * Per-attempt timeout. DefaultRetryPolicy grows it by the backoff multiplier on each retry.
     * With one default retry and multiplier 1 that gives 20 s, then 40 s, so about 60 s may pass
     * before the error listener runs.
     */
    private static final int TIMEOUT_MS = 20000;

    /**
     * Shared by every request of the process; created on first use from the application context.
     */
    private static RequestQueue requestQueue;

    TaskHandler taskHandler;
    int method;
    Map<String, Object> params;
    String url;
    /**
     * Copied from showProgressDialog; the listeners read it to decide whether to close the dialog.
     */
    boolean isProgressDialogShowing;
    Context context;
    ProgressDialog progressDialog;
    TaskHandler.JsonResponseHandler jsonResponseHandler;
    String tag;

    public RequestLoader(TaskHandler taskHandler, int method, Map<String, Object> params, String url, boolean showProgressDialog,
                         Context context, ProgressDialog progressDialog, TaskHandler.JsonResponseHandler jsonResponseHandler, String tag) {
        this.taskHandler = taskHandler;
        this.method = method;
        this.params = params;
        this.url = url;
        this.isProgressDialogShowing = showProgressDialog;
        this.context = context;
        this.progressDialog = progressDialog;
        this.jsonResponseHandler = jsonResponseHandler;
        this.tag = tag;
    }

    /**
     * Queues the request under its tag. An empty parameter map sends no body.
     */
    public void request() {
        JSONObject body = (params == null || params.isEmpty()) ? null : new JSONObject(params);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(method, url, body,
                new JsonResponseListener(this), new RequestErrorListener(this));
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag lets RequestQueue.cancelAll(tag) drop this request together with others that
        // share the tag.
        jsonObjectRequest.setTag(tag);

        getRequestQueue(context).add(jsonObjectRequest);
    }

    /**
     * Synchronized so that concurrent first calls cannot create two queues.
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
}
