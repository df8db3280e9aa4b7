/*
 * Lists the logged-in patient's appointments and handles what follows an online payment. onCreate
 * sets up the views and a floating button that opens one of three booking screens. onResume or a
 * date pick calls getAppointmentsData, whose reply onTaskFinished sorts, stores through
 * DatabaseHandler and shows in a RecyclerView. A successful payment callback posts the payment ids
 * to a status endpoint; when that reply reports code 0 and paymentStatus 1, updatePaymentInfo
 * records the payment against the static appointmentId and a dialog shows the details, and closing
 * it reloads the list. The Zoom SDK init callback applies meeting settings before trying auto
 * login.
 */
package com.fentadex.nutrifi;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentadex.nutrifi.adapters.AppointmentsAdapter_v2;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.firebase.BaseLogAnalyticsEvents;
import com.fentadex.nutrifi.firebase.FireBaseEvents;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.TaskListner;
import com.fentadex.nutrifi.util.VolleyRequester;
import com.fentadex.nutrifi.vo.AppointmentQueueVO;
import com.fentadex.nutrifi.vo.ResponseVO;
import com.fentadex.nutrifi.zoomsdk.InitAuthSDKCallback;
import com.fentadex.pavankumark.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import us.zoom.sdk.ZoomError;
import us.zoom.sdk.ZoomSDK;

/**
 * TaskListner's onTaskFinished handles the appointment list reply, matched by its path; the
 * payment listener receives checkout results; InitAuthSDKCallback receives the Zoom SDK init
 * result.
 */
public class AppointmentListActivity extends AppCompatActivity implements TaskListner, PaymentResultWithDataListener, InitAuthSDKCallback {
    /**
     * Starts at the current time and changes only in the date picker's listener;
     * getAppointmentsData reads it on each call.
     */
    Calendar appointmentDateCal = Calendar.getInstance();
    private DatePickerDialog appointmentDatePickerDialog;
    private RecyclerView recyclerView;
    private TextView statusTextView;
    /**
     * Set from appointmentDateCal each time getAppointmentsData runs.
     */
    Date date;
    DatabaseHandler dh;
    /**
     * Static, so the values are shared by every instance of this activity; appointmentId is the
     * value updatePaymentInfo records a confirmed payment against.
     */
    public static long patientId;
    public static long appointmentId;
    /**
     * Created on the first payment status request and reused by later ones; dismissProgressDialog
     * hides it.
     */
    private Dialog progressDialog;
    private ZoomSDK zoomSDK;

    /**
     * Callback of the dialog made in pickAppointmentDate; monthOfYear is zero-based like
     * Calendar.MONTH, so it goes into set unchanged.
     */
    private DatePickerDialog.OnDateSetListener appointmentDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            appointmentDateCal.set(year, monthOfYear, dayOfMonth);
            // The picker closes first, then the list is requested again with appointmentDateCal
            // already holding the new date.
            appointmentDatePickerDialog.cancel();
            getAppointmentsData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_list);

        // The handler kept here receives each sorted appointment list in onTaskFinished.
        dh = DatabaseHandler.dbInit(this);
        zoomSDK = ZoomSDK.getInstance();
        recyclerView = findViewById(R.id.recyclerView);
        statusTextView = findViewById(R.id.text_status);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The booking screen is chosen in order: an appointment_view_type of 2 opens
        // AddAppointmentActivityEmpty even when is_clinic is true; otherwise is_clinic opens
        // DoctorsListActivity; otherwise AddAppointmentActivity opens and a second analytics event
        // is logged.
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.BOOK_APPOINTMENT_FAB_CLICKED);
                if (getResources().getInteger(R.integer.appointment_view_type) == 2) {
                    Intent intent = new Intent(AppointmentListActivity.this, AddAppointmentActivityEmpty.class);
                    startActivity(intent);
                } else if (getResources().getBoolean(R.bool.is_clinic)) {
                    Intent intent = new Intent(AppointmentListActivity.this, DoctorsListActivity.class);
                    startActivity(intent);
                } else {
                    BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.BOOK_APPOINTMENT_CLICKED);
                    Intent intent = new Intent(AppointmentListActivity.this, AddAppointmentActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Relies on setSupportActionBar having run above with the layout's toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first after onCreate and each return from a booking
        // screen, so new bookings appear; an exception is printed and the screen keeps what it
        // showed.
        try {
            getAppointmentsData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the logged-in patient id as a GET parameter with request id 0; onTaskFinished handles
     * the reply under this same path string.
     */
    private void getAppointmentsData() {
        date = appointmentDateCal.getTime();
        // Both patterns use the device's default locale: the first gives two-digit month and day
        // and a four-digit year joined by slashes, the second the day, short month name, year and
        // short weekday; the results are only logged.
        SimpleDateFormat numericDateFormat = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMM yyyy, EEE");
        String newFormattedDate = numericDateFormat.format(date);
        String shownewFormattedDate = displayDateFormat.format(date);

        Log.e("newFormattedDate", "" + newFormattedDate);
        Log.e("shownewFormattedDate", "" + shownewFormattedDate);

        HashMap<String, String> params = new HashMap<>();
        params.put("patientId", String.valueOf(AppUtil.getLoggedInPatientId(getApplicationContext())));

        VolleyRequester volleyRequester = new VolleyRequester(this);
        volleyRequester.StringRequester("/patientWebservices/getPatientAppointmentsList", Request.Method.GET, params,
                0);
    }

    /**
     * Has the public single-View signature that an XML onClick binding needs; the picker opens on
     * the date currently held.
     */
    public void pickAppointmentDate(View view) {
        appointmentDatePickerDialog = new DatePickerDialog(this, appointmentDateSetListener,
                appointmentDateCal.get(Calendar.YEAR),
                appointmentDateCal.get(Calendar.MONTH),
                appointmentDateCal.get(Calendar.DAY_OF_MONTH));
        appointmentDatePickerDialog.show();
    }

    /**
     * Only the appointment list path is handled; any other methodName reaches default and is
     * ignored.
     */
    @Override
    public void onTaskFinished(String methodName, String response, int requestId) {
        Log.e("methodName", "" + methodName);
        Log.e("response", "--->" + response);
        switch (methodName) {
            case "/patientWebservices/getPatientAppointmentsList":
                // A null response is treated as a network failure and shown as a toast.
                if (response != null) {
                    Gson gson = new Gson();
                    ResponseVO responseVO = gson.fromJson(response, ResponseVO.class);

                    List<AppointmentQueueVO> appointments = responseVO.getAppointments();

                    // An empty or missing list shows the status text and leaves the recycler's
                    // current adapter in place.
                    if (appointments != null && appointments.size() > 0) {

                        statusTextView.setVisibility(View.GONE);

                        // Sorts in place, ascending by the natural order of each appointment's
                        // time value, so stored and displayed rows share that order.
                        Collections.sort(appointments, new Comparator<AppointmentQueueVO>() {
                            @Override
                            public int compare(AppointmentQueueVO lhs, AppointmentQueueVO rhs) {
                                return lhs.getTimeOfAppointment().compareTo(rhs.getTimeOfAppointment());
                            }
                        });
                        // Database errors are printed and swallowed so the list is still shown;
                        // the size log reads the stored rows back.
                        try {
                            dh.insertAppointmentDetails(appointments);
                            Log.e("getAppointmentDetails1", "" + dh.getAppointmentDetails().size());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The anonymous listener has an empty body, which compiles only if
                        // OnItemClickListener declares no abstract method.
                        recyclerView.setAdapter(new AppointmentsAdapter_v2(this, appointments,
                                new AppointmentsAdapter_v2.OnItemClickListener() {
                                }));
                    } else {
                        statusTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    AppUtil.showToast(getApplicationContext(), getString(R.string.network_error));
                }
                break;
            default:
                break;
        }
    }


    /**
     * Reads the order id, payment id and signature from paymentData, using "" when one is null or
     * empty so the map holds no null value, then queues the status check that
     * razorPayPaymentStatus builds.
     */
    @Override
    public void onPaymentSuccess(String razorpayPaymentID, PaymentData paymentData) {
        HashMap<String, String> params = new HashMap<>();
        params.put("razorpay_order_id", TextUtils.isEmpty(paymentData.getOrderId()) ? "" : paymentData.getOrderId());
        params.put("razorpay_payment_id", TextUtils.isEmpty(paymentData.getPaymentId()) ? "" : paymentData.getPaymentId());
        params.put("razorpay_signature", TextUtils.isEmpty(paymentData.getSignature()) ? "" : paymentData.getSignature());
        AppVolley.getRequestQueue().add(razorPayPaymentStatus(params));
    }

    @Override
    public void onPaymentError(int error, String response, PaymentData paymentData) {
        HashMap<String, String> params = new HashMap<>();
        params.put("razorpay_order_id", TextUtils.isEmpty(paymentData.getOrderId()) ? "" : paymentData.getOrderId());
        params.put("razorpay_payment_id", TextUtils.isEmpty(paymentData.getPaymentId()) ? "" : paymentData.getPaymentId());
        params.put("razorpay_signature", TextUtils.isEmpty(paymentData.getSignature()) ? "" : paymentData.getSignature());
    }

    /**
     * The progress dialog is shown as soon as the request is built, before the caller queues it;
     * both listeners dismiss it.
     */
    public StringRequest razorPayPaymentStatus(final Map<String, String> paramMap) {
        // The first call creates and shows the dialog through AppUtil; later calls show the same
        // instance again.
        if (progressDialog == null) {
            progressDialog = AppUtil.showProgressDialog(AppointmentListActivity.this);
        } else {
            progressDialog.show();
        }

        String url = "https://www.clinic-app.example/rest/razorPay/razorPayPaymentStatus";
        Log.e("url...", url);
        StringRequest request = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @SuppressLint("LongLogTag")
            @Override
            public void onResponse(String response) {
                Log.e("AppointmentListActivity", "razorPayPaymentStatus response : " + response);
                dismissProgressDialog();
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The appointment is updated only when code is 0 and paymentStatus is 1;
                        // any other reply, or a JSON error caught below, ends after the progress
                        // dialog closes. For example, code 0 with paymentStatus 0 records nothing.
                        int code = AppUtil.getJsonInt(jsonObject, "code");
                        if (code == 0) {
                            long paymentStatus = AppUtil.getJsonInt(jsonObject, "paymentStatus");
                            String paymentId = AppUtil.getJsonString(jsonObject, "paymentId");
                            if(paymentStatus == 1) {
                                //success
                                updatePaymentInfo(paymentId, appointmentId, jsonObject);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null body gets a server error toast instead of parsing.
                    AppUtil.showToast(AppointmentListActivity.this, getString(R.string.server_error));
                }
            }
        }, new Response.ErrorListener() {
            @SuppressLint("LongLogTag")
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                // HTTP 503 gets AppUtil's error code dialog and other HTTP statuses a dialog built
                // from the error; an error with no network response, such as a timeout, shows no
                // dialog.
                if (error != null) {
                    if (error.networkResponse != null) {
                        if (error.networkResponse.statusCode == HttpURLConnection.HTTP_UNAVAILABLE) {
                            AppUtil.showErrorCodeDialog(AppointmentListActivity.this);
                        } else {
                            AppUtil.showErrorDialog(AppointmentListActivity.this, error);
                        }
                    }
                }
                Log.e("AppointmentListActivity", "generateChecksum error response : " + error.getMessage());
            }
        }) {
            // Volley calls getParams when it builds the POST body, so paramMap is sent as form
            // fields.
            @Override
            protected Map<String, String> getParams() {
                Log.e("paramMap", paramMap.toString());
                return paramMap;
            }

            // The headers sent are what AppUtil.addHeadersForApp returns from Volley's default
            // header map.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtil.addHeadersForApp(AppointmentListActivity.this, super.getHeaders());
            }
        };

        // 15 second initial timeout, two retries, backoff multiplier 1.0: Volley adds the timeout
        // times the multiplier after each failure, so the three attempts wait 15, 30 and 60
        // seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 1.0f));
        return request;
    }

    /**
     * paymentId, from the status reply, is sent as paymentRefId.
     * jsonObject is only passed on to the success dialog.
     */
    private void updatePaymentInfo(String paymentId, long appointmentId, JSONObject jsonObject) {
        String url = "https://www.clinic-app.example/rest/Webservices/updateAppointmentPaymentInfo";
        com.fentadex.nutrifi.util.Log.e("url", url);
        // No retry policy is set, so Volley's default applies, and no progress dialog is shown for
        // this request.
        StringRequest strReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        com.fentadex.nutrifi.util.Log.e("AppointmentListActivity", "response ===>: " + response);

                        // Any non-null reply counts as success without reading its body; the
                        // dialog shows fields from the earlier status reply, not from this one.
                        if (response != null) {
                            showPaymentSuccessDialog(jsonObject);
                        } else {
                            AppUtil.showToast(AppointmentListActivity.this, getString(R.string.networkError));
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                com.fentadex.nutrifi.util.Log.d("AppointmentListActivity", "Json response : " + error.getMessage());
                // The payment is taken but not yet recorded on the appointment; tell the user.
                AppUtil.showErrorDialog(AppointmentListActivity.this, error);
            }
        }) {
            // The map is built on each call from paymentId and the appointmentId argument;
            // concatenating with "" turns both into strings.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("paymentRefId", "" + paymentId);
                params.put("appointmentId", "" + appointmentId);
                com.fentadex.nutrifi.util.Log.e("params-->", params.toString());
                return params;
            }

            // Uses the same header helper as the status request, given the application context.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtil.addHeadersForApp(AppointmentListActivity.this.getApplicationContext(), super.getHeaders());
            }
        };
        // Adding request to the app's request queue
        AppVolley.getRequestQueue().add(strReq);
    }

    /**
     * Fills the dialog from the status reply: orderId, paymentId, amount read as a long, response
     * as the status and createdDate; a null object leaves the layout's own texts.
     */
    private void showPaymentSuccessDialog(JSONObject jsonObject) {
        final Dialog popUp = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog_MinWidth);
        popUp.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popUp.setContentView(R.layout.sucess_payment_dialog);
        TextView close_dailog = popUp.findViewById(R.id.close_dailog);
        TextView orderid = popUp.findViewById(R.id.tv_orderid);
        TextView transid = popUp.findViewById(R.id.tv_transid);
        TextView transamount = popUp.findViewById(R.id.tv_trans_amount);
        TextView transdate = popUp.findViewById(R.id.tv_trans_date);
        TextView transstatus = popUp.findViewById(R.id.tv_trans_status);
        Button paid_btn = popUp.findViewById(R.id.paid_btn);

        if (jsonObject != null) {
            com.fentadex.nutrifi.util.Log.e("jsonObject---->", jsonObject.toString());
            orderid.setText("" + AppUtil.getJsonString(jsonObject, "orderId"));
            transid.setText("" + AppUtil.getJsonString(jsonObject, "paymentId"));
            transamount.setText("" + AppUtil.getJsonLong(jsonObject, "amount"));
            transstatus.setText("" + AppUtil.getJsonString(jsonObject, "response"));
            transdate.setText("" + AppUtil.getJsonString(jsonObject, "createdDate"));
        }

        // Logs two analytics events, requests the appointment list again so onTaskFinished redraws
        // it, then dismisses the dialog.
        paid_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.PAYMENT_CONFIRMED);
                BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.BOOK_APPOINTMENT_PAYMENT_CONFIRMED);

                HashMap<String, String> params = new HashMap<>();
                params.put("patientId", String.valueOf(AppUtil.getLoggedInPatientId(getApplicationContext())));

                VolleyRequester volleyRequester = new VolleyRequester(AppointmentListActivity.this);
                volleyRequester.StringRequester("/patientWebservices/getPatientAppointmentsList", Request.Method.GET, params,
                        0);
                popUp.dismiss();
            }
        });

        // Does exactly what the paid button does, so closing also counts as a confirmation in
        // analytics.
        close_dailog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.PAYMENT_CONFIRMED);
                BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.BOOK_APPOINTMENT_PAYMENT_CONFIRMED);

                HashMap<String, String> params = new HashMap<>();
                params.put("patientId", String.valueOf(AppUtil.getLoggedInPatientId(getApplicationContext())));

                VolleyRequester volleyRequester = new VolleyRequester(AppointmentListActivity.this);
                volleyRequester.StringRequester("/patientWebservices/getPatientAppointmentsList", Request.Method.GET, params,
                        0);
                popUp.dismiss();
            }
        });

        popUp.show();

    }

    /**
     * The isShowing check skips dismissing a dialog that is already closed; null means no payment
     * status request has run yet.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Only a success code applies the settings: 720p video, elapsed meeting time, video on while
     * sharing and automatic VoIP audio on joining; then auto login is tried with the SDK instance
     * kept in onCreate. Other codes do nothing.
     */
    @Override
    public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
        if (errorCode == ZoomError.ZOOM_ERROR_SUCCESS) {
            ZoomSDK.getInstance().getMeetingSettingsHelper().enable720p(true);
            ZoomSDK.getInstance().getMeetingSettingsHelper().enableShowMyMeetingElapseTime(true);
            ZoomSDK.getInstance().getMeetingSettingsHelper().setVideoOnWhenMyShare(true);
            ZoomSDK.getInstance().getMeetingSettingsHelper().setAutoConnectVoIPWhenJoinMeeting(true);
            zoomSDK.tryAutoLoginZoom();
        }
    }

    @Override
    public void onZoomAuthIdentityExpired() {

    }
}
