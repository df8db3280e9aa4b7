/*
 * Sends string HTTP requests through the shared queue from AppVolley and reports each response
 * body to the TaskListner given at construction, tagged with the path and a caller-chosen request
 * id. The constructor takes a Context from the listener when it is an activity, fragment or
 * service, and the AppUtil helpers use it for headers, dialogs and toasts. Each request can show
 * its own progress dialog, which the success or error listener dismisses when Volley answers.
 * Errors never reach the listener; they only produce a toast matched to the Volley error type.
 */
package com.fentadex.nutrifi.util;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentadex.pavankumark.R;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VolleyRequester {
    public  static final String TAG="VolleyRequester";
    Context context;
    TaskListner listener = null;

    public VolleyRequester(TaskListner listener) {
        this.listener=listener;
        Log.i(TAG, "listener instanceof Activity : "+ (listener instanceof AppCompatActivity));
        Log.i(TAG, "listener instanceof Fragment : "+ (listener instanceof Fragment));
        Log.i(TAG, "listener instanceof Service : "+ (listener instanceof Service));
        // Any other kind of listener leaves context null.
        if (listener instanceof AppCompatActivity){
            context = (AppCompatActivity) listener;
        }else if (listener instanceof Fragment) {
            // The fragment's activity is read once, at construction, so the fragment should be
            // attached by then.
            context = ((Fragment) listener).getActivity();
        }else if (listener instanceof Service){
            context = (Service) listener;
        }
        Log.i(TAG, "context : "+context);
    }

    /**
     * Shorthand that uses the login headers from AppUtil and shows a progress dialog. It always
     * returns null, so callers get results only through the listener.
     */
    public Request<JSONObject> StringRequester(String path, int methodcode, HashMap<String, String> params, int requestId) {

            StringRequester(path, methodcode, params, AppUtil.getLoginHeader(context), requestId, true);
            return null;

    }

    public void StringRequester(String path, int methodcode, HashMap<String, String> params, HashMap<String, String> headers, int requestId, boolean showProgressDialog) {
            // Each request keeps its own dialog, so a second request can't leave the first one open.
            Dialog dialog = showProgressDialog ? AppUtil.showProgressDialog(context) : null;

            String url;
            // GET requests carry params in the URL through AppUtil.getAppendUrlForGetMethod, while
            // other methods send them as a form body through getParams.
            if(methodcode == Request.Method.GET)
                url = "https://www.app-server.example" + path + AppUtil.getAppendUrlForGetMethod(params);
            else
                url = "https://www.app-server.example" + path;
            Log.e("url--->", url);
            Request<String> stringReq = new StringRequest(methodcode,
                        url,
                        new OnResponseStringlistner(path,requestId,dialog),
                        new OnerrorListner(path,dialog)) {
                    @Override
                    protected Map<String, String> getParams() {
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        // With null headers only Volley's defaults are sent. Otherwise the app
                        // headers from AppUtil are merged into the caller's own map, changing it
                        // in place and replacing any caller entry with the same name.
                        if (headers == null)
                            return super.getHeaders();
                        headers.putAll(AppUtil.addHeadersForApp(context, super.getHeaders()));
                        return headers;
                    }
                };

            // 15 second initial timeout, with Volley's default retry count and backoff multiplier.
            stringReq.setRetryPolicy(new DefaultRetryPolicy(
                        15000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            switch (path) {
                case "/patientNutritionWebservices/verifyLogin":
                    break;

                default:
                    break;
            }
            // Add the request to the RequestQueue.
            AppVolley.getRequestQueue().add(stringReq);


    }

    class OnResponseStringlistner implements Response.Listener<String> {
        String methodName;
        private final int requestId;
        private final Dialog dialog;

        public OnResponseStringlistner(String methodName, int requestId, Dialog dialog) {
            this.methodName = methodName;
            this.requestId = requestId;
            this.dialog = dialog;
        }

        @Override
        public void onResponse(String resp) {
            Log.i(TAG, "In VolleyRequester methodName 0 : "+methodName);
            Log.i(TAG, "In VolleyRequester response 0 : "+resp);
            // The listener runs before the dialog is dismissed, so the dialog stays up while
            // onTaskFinished works.
            listener.onTaskFinished(methodName, resp,requestId);
            if (dialog!=null)
                AppUtil.dismissProgressDialog(dialog);
        }
    }

    class OnerrorListner implements Response.ErrorListener {
        private final Dialog dialog;

        public OnerrorListner(String methodName, Dialog dialog) {
            this.dialog = dialog;
        }

        // Shows a message matching the kind of error
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            volleyError.printStackTrace();
            Log.i("error3", "error3");
            // NetworkError is tested first, and Volley's NoConnectionError extends it, so
            // connection failures land in this branch.
            if (volleyError instanceof NetworkError) {
                AppUtil.showToast(context, context.getString(R.string.connection_error));
            } else if (volleyError instanceof ServerError) {
                // A ServerError without a networkResponse shows no toast. A 503 gets the busy
                // message, and any other status gets the not-found message.
                if (volleyError.networkResponse != null) {
                    if (volleyError.networkResponse.statusCode != HttpURLConnection.HTTP_UNAVAILABLE)
                        AppUtil.showToast(context, "The server could not be found. Please try again after some time!!");
                    else
                        AppUtil.showToast(context, context.getString(R.string.servers_busy));
                }
            } else if (volleyError instanceof AuthFailureError) {
                AppUtil.showToast(context, context.getString(R.string.auth_error));
            } else if (volleyError instanceof ParseError) {
                AppUtil.showToast(context, context.getString(R.string.parse_error));
            } else if (volleyError instanceof NoConnectionError) {
                AppUtil.showToast(context, context.getString(R.string.connection_error));
            } else if (volleyError instanceof TimeoutError) {
                AppUtil.showToast(context, context.getString(R.string.timeout_error));
            }
            // The dialog is dismissed for every error type, including those that match no branch
            // above.
            if (dialog != null)
                AppUtil.dismissProgressDialog(dialog);
        }
    }
}
