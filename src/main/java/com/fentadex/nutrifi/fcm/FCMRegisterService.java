/*
 * Registers this device's Firebase messaging token with a backend, then subscribes the current
 * patient to the mandatory topics. onHandleIntent loads the "Nutrition" preferences and asks for
 * the instance token. If the sent-flag in the GCM preferences is false, the token is posted, and a
 * reply with code 0 stores the flag and requests the topic list; otherwise the topic list is
 * requested at once. The list comes back through onTaskFinished, which saves every topic locally,
 * subscribes to the mandatory ones and posts their ids to a save endpoint whose reply updates that
 * topic's stored status. onHandleIntent must set sharedPreferences before getTopicList or
 * onTaskFinished reads it.
 */
package com.fentadex.nutrifi.fcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.firebase.BaseLogAnalyticsEvents;
import com.fentadex.nutrifi.firebase.FireBaseEvents;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.TaskListner;
import com.fentadex.nutrifi.util.VolleyRequester;
import com.fentadex.nutrifi.vo.FirebaseSubscribedTopics;
import com.fentadex.nutrifi.vo.FirebaseTopics;
import com.fentadex.nutrifi.vo.ResponseVO;
import com.fentadex.pavankumark.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as the TaskListner for VolleyRequester, so the topic-list reply arrives through
 * onTaskFinished and not through a Volley listener.
 */
public class FCMRegisterService extends IntentService implements TaskListner {

    /**
     * Assigned only after the topic ids are queued for saving, and points at the shared AppVolley
     * queue; it stays null on runs that never reach that step.
     */
    RequestQueue mRequestQueue;
    private static final String TAG = FCMRegisterService.class.getSimpleName();
    /**
     * Set in onHandleIntent; the callbacks read K_CURRENT_PATIENT_ID from it, where 0 means no
     * current patient.
     */
    SharedPreferences sharedPreferences;
    /**
     * Assigned in onTaskFinished just before the save request is queued; the save reply handlers
     * use it to update a topic's status.
     */
    private DatabaseHandler mDatabaseHandler;

    /**
     * IntentService needs a name for its worker thread, and here it gets an empty one.
     */
    public FCMRegisterService() {
        super("");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Must come before registerFcmToken, because every later step reads the patient id from
        // these preferences.
        sharedPreferences = getSharedPreferences("Nutrition", Context.MODE_PRIVATE);
        registerFcmToken();
    }

    private void registerFcmToken() {
        // The token arrives asynchronously, and the Tasks API runs a listener without an executor
        // on the main thread, so the rest of the flow runs in callbacks after onHandleIntent has
        // returned.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // On failure no token is posted and no topics are requested, so nothing
                        // happens until the service is started again.
                        if (!task.isSuccessful()) {
                            Log.e(TAG, "getInstanceId failed", task.getException());
                            return;
                        }
                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                        // The flag is set only in storeRegistrationId after a server reply with
                        // code 0. Once it is true, a later run goes straight to the topic list
                        // without posting a token.
                        if (!isTokenAlreadySentToServer()) {
                            sendRegistrationToServer(token);
                            Log.e(TAG, "TOKEN====> registration requested");
                        } else {
                            getTopicList();
                        }
                    }
                });
    }

    /**
     * Reads the GCM preferences, not the "Nutrition" ones; a missing key counts as not sent.
     */
    private boolean isTokenAlreadySentToServer() {
        return AppUtil.getGcmPreferences(getApplicationContext()).getBoolean("FCM_TOKEN_SENT_TO_SERVER", false);
    }

    private void sendRegistrationToServer(final String registrationId) {
        com.fentadex.nutrifi.util.Log.d(TAG, "sendRegistrationIdToBackend");
        // The key, the logged-in user id and an analytics event are gathered before the request
        // built by createRegistrationRequest is queued.
        String apiKey = getString(R.string.google_api_key);
        DatabaseHandler db = DatabaseHandler.dbInit(this);
        // If the user id can't be read, the exception is printed and 0 is sent as userProfileId.
        long id = 0;
        try {
            id = db.getLoggedInUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logged when the request is queued, before any reply, so it is recorded even when the
        // post fails.
        BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.GCM_INFO_SAVED);
        // Sent on the app's shared queue; onDestroy cancels only what mRequestQueue refers to.
        AppVolley.getRequestQueue().add(createRegistrationRequest(id, registrationId, apiKey));
    }

    /**
     * Builds a form POST with the token, the key, a fixed package name, the profile id and a
     * device id. The success listener parses the reply as ResponseVO and, on code 0, stores the
     * token and moves on to the topic list.
     */
    private StringRequest createRegistrationRequest(final long profileId, final String registrationId, final String apiKey) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://www.clinic-portal.example/webservices/saveGCMInfo", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    com.fentadex.nutrifi.util.Log.d(TAG, "login response : " + response);

                    if (response != null) {
                        Gson gson = AppUtil.getGson();
                        Type type = new TypeToken<ResponseVO>() {
                        }.getType();
                        ResponseVO responseVO;
                        try {
                            responseVO = gson.fromJson(response, type);
                            // The flag is stored only when the reply carries code 0; a failure
                            // code leaves it false, so the token is posted again on the next run.
                            if (responseVO != null && responseVO.getCode() == 0) {
                                storeRegistrationId(FCMRegisterService.this, registrationId);
                                getTopicList();
                            }
                        } catch (JsonParseException e) {
                            com.fentadex.nutrifi.util.Log.e(TAG, "Exception Parsing Response VO : " + e.getMessage());
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are only logged; the flag stays false, so the next run
                // posts the token again.
                com.fentadex.nutrifi.util.Log.d(TAG, "Json response : " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("registrationId", registrationId);
                params.put("apiKey", apiKey);
                params.put("isFcmEnabled", "true");
                params.put("appPackageName", "com.example.clinicapp");
                // Appending "" turns the long into text; for example, 42 is sent as "42".
                params.put("userProfileId", profileId + "");
                params.put("deviceId", AppUtil.getMacAddr());
                // Only the key names are logged, so the token and the key values stay out of the
                // log.
                Log.e(TAG, "Params==> " + params.keySet());
                return params;
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Merges the app's own headers into Volley's defaults for this request.
                return AppUtil.addHeadersForApp(FCMRegisterService.this, super.getHeaders());
            }
        };
        return stringRequest;
    }

    /**
     * Returns without a request when the device is offline or the stored patient id is 0. The
     * reply reaches onTaskFinished with this relative path as its url.
     */
    private void getTopicList() {
        if (AppUtil.isOnline(getApplicationContext())) {
            HashMap<String, String> param = new HashMap<>();
            long patientId = sharedPreferences.getLong("K_CURRENT_PATIENT_ID", 0);
            param.put("patientId", String.valueOf(patientId));
            param.put("appPackageName", "com.example.clinicapp");
            HashMap<String, String> headers = (HashMap<String, String>) AppUtil.addHeadersForApp(this, null);
            if (patientId != 0)
                new VolleyRequester(this).StringRequester("/firebaseTopics/getFirebaseTopicsList", Request.Method.GET, param, headers, 0, false);
        }
    }

    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = AppUtil.getGcmPreferences(context);
        String appVersion = "1.4.2";
        com.fentadex.nutrifi.util.Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", regId);
        editor.putBoolean("FCM_TOKEN_SENT_TO_SERVER", true);
        editor.putString("appVersion", appVersion);
        editor.apply();
    }

    @Override
    public void onTaskFinished(String url, String jsonString, int status_code) {
        // Dispatches on the relative path of the finished request; other paths fall through and do
        // nothing.
        switch (url) {
            case "/firebaseTopics/getFirebaseTopicsList":
                Log.e(TAG, "TOPICS==> " + jsonString);

                try {
                    // A reply containing this message means there are no topics. Any other reply
                    // must parse as a JSON array; if it doesn't, the JSONException is caught and
                    // the list is dropped.
                    if (!jsonString.contains("Firebase Topics List not available")) {
                        JSONArray jsonArray = new JSONArray(jsonString);
                        // An empty array stops here, so nothing is stored and no save request is
                        // sent.
                        if (jsonString != null && jsonArray.length() > 0) {
                            Type type = new TypeToken<ArrayList<FirebaseTopics>>() {
                            }.getType();
                            ArrayList<FirebaseTopics> topicsList = new Gson().fromJson(jsonString, type);
                            mDatabaseHandler = DatabaseHandler.dbInit(getApplicationContext());
                            // Every topic, mandatory or not, is stored locally before any
                            // subscription.
                            mDatabaseHandler.insertFCMTopics(topicsList);
                            ArrayList<String> topicIdList = new ArrayList<>();
                            // Read again here, since this runs later than the check in
                            // getTopicList.
                            long patientId = sharedPreferences.getLong("K_CURRENT_PATIENT_ID", 0);

                            for (final FirebaseTopics firebaseTopics : topicsList) {
                                // If the patient id is 0, the method returns at the first topic,
                                // before any subscribe or save request.
                                if (patientId != 0) {
                                    if (firebaseTopics.isMandatory()) {
                                        // Only mandatory topics are collected, as text; for
                                        // example, ids 3 and 7 are joined below into "3,7".
                                        topicIdList.add(Integer.toString(firebaseTopics.getId()));

                                        // Subscribing is asynchronous and its result is only
                                        // logged, so the ids are posted to the server whether it
                                        // succeeds or not.
                                        FirebaseMessaging.getInstance().subscribeToTopic(firebaseTopics.getTopicName())
                                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<Void> task) {
                                                        String msg = firebaseTopics.getTopicName() + " " + getString(R.string.msg_subscribed);
                                                        Log.e(TAG, "SUBSCRIBED==> " + msg);
                                                        if (!task.isSuccessful()) {
                                                            msg = firebaseTopics.getTopicName() + " " + getString(R.string.msg_subscribe_failed);
                                                            Log.e(TAG, "SUBSCRIBED==> " + msg);
                                                        }
                                                    }
                                                });
                                    }
                                } else return;
                            }
                            // The save request carries the joined ids, the organisation id from
                            // resources, the patient id and a status of "1".
                            HashMap<String, String> param = new HashMap<>();
                            param.put("topicsList", TextUtils.join(",", topicIdList));
                            param.put("orgId", getString(R.string.doc_org_id));
                            param.put("patientId", String.valueOf(sharedPreferences.getLong("K_CURRENT_PATIENT_ID", 0)));
                            param.put("status", "1");
                            // Kept in the field so that onDestroy can reach this queue.
                            mRequestQueue = AppVolley.getRequestQueue();
                            mRequestQueue.add(subscribeToTopics(param));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Parses a save reply of the same FirebaseSubscribedTopics shape as the listener in
            // subscribeToTopics, then updates that topic's stored status.
            case "/FirebaseSubscribedTopics/save":
                Log.e(TAG, "SAVE==> " + jsonString);
                if (jsonString != null) {
                    try {
                        Type type = new TypeToken<FirebaseSubscribedTopics>() {
                        }.getType();
                        FirebaseSubscribedTopics firebaseSubscribedTopics = new Gson().fromJson(jsonString, type);
                        mDatabaseHandler.updateFCMTopicSubscriptionStatus(firebaseSubscribedTopics.getTopic().getId(), firebaseSubscribedTopics.getStatus());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                break;
        }
    }

    /**
     * Builds the POST that sends the subscribed topic ids. Its reply is parsed as a single
     * FirebaseSubscribedTopics, and the local status of that one topic is updated.
     */
    private StringRequest subscribeToTopics(final HashMap<String, String> param) {
        String url = "https://www.clinic-portal.example/FirebaseSubscribedTopics/save";
        com.fentadex.nutrifi.util.Log.d(TAG, "url : " + url);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                com.fentadex.nutrifi.util.Log.d(TAG, "SAVE_SUBSCRIBE_RESPONSE : " + response);
                Log.e(TAG, "SAVE==> " + response);
                if (response != null) {
                    try {
                        Type type = new TypeToken<FirebaseSubscribedTopics>() {
                        }.getType();
                        FirebaseSubscribedTopics firebaseSubscribedTopics = new Gson().fromJson(response, type);
                        // Parse or lookup errors are printed and ignored, so the stored status
                        // stays as it was.
                        mDatabaseHandler.updateFCMTopicSubscriptionStatus(firebaseSubscribedTopics.getTopic().getId(), firebaseSubscribedTopics.getStatus());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                com.fentadex.nutrifi.util.Log.d(TAG, "onErrorResponse");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Returns the map it was given unchanged, so Volley form-encodes exactly these
                // keys.
                return param;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtil.addHeadersForApp(getApplicationContext(), super.getHeaders());
            }
        };

        // Each attempt may wait up to 10000 ms, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return stringRequest;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When the field is set, the filter matches every request, so all pending requests on that
        // shared queue are cancelled, not only this service's.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
    }
}
