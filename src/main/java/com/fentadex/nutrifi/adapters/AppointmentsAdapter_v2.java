/*
 * Displays a patient's appointments as a list and opens a per-appointment details dialog from each
 * row. From that dialog the user can join a Zoom meeting, cancel the appointment, call or map the
 * branch, and pay. The dialog is kept in the shared details_dialog field so the cancel and payment
 * flows can close it later. Paying goes through startPayment, which builds the form parameters,
 * and prepareRazorPayment, which posts them. On a success code, the server's order id and amount
 * are passed to Razorpay Checkout.
 */
package com.fentadex.nutrifi.adapters;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentadex.nutrifi.AppointmentListActivity;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.firebase.BaseLogAnalyticsEvents;
import com.fentadex.nutrifi.firebase.FireBaseEvents;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.TaskListner;
import com.fentadex.nutrifi.util.TimeUtils;
import com.fentadex.nutrifi.util.VolleyRequester;
import com.fentadex.nutrifi.vo.AddressVO;
import com.fentadex.nutrifi.vo.AppointmentQueueVO;
import com.fentadex.nutrifi.vo.OrgBranchVO;
import com.fentadex.nutrifi.vo.PatientUserVO;
import com.fentadex.nutrifi.vo.PreReceiptModel;
import com.fentadex.nutrifi.zoomsdk.InitAuthSDKCallback;
import com.fentadex.nutrifi.zoomsdk.InitAuthSDKHelper;
import com.fentadex.pavankumark.R;
import com.razorpay.Checkout;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.ZoomSDK;

/**
 * Implements TaskListner, but the requests it sends report back to the activity cast as a
 * TaskListner rather than to this adapter.
 */
public class AppointmentsAdapter_v2 extends RecyclerView.Adapter<AppointmentsAdapter_v2.ViewHolder> implements TaskListner  {
    /**
     * Stored and passed into each bind call.
     */
    private final OnItemClickListener onItemClickListener;
    /**
     * The hosting activity, used for dialogs, inflation, resources, preferences and intents. Click
     * handlers cast it to TaskListner and InitAuthSDKCallback, so the activity must implement both
     * or those taps throw ClassCastException.
     */
    AppCompatActivity context;
    /**
     * The constructor keeps the caller's list object itself, so the removal done on cancel also
     * changes the caller's list.
     */
    List<AppointmentQueueVO> appointmentVOs;
    /**
     * Refers to the most recently built details dialog and is overwritten on every
     * showAppointmentDetails call. The cancel confirmation and the payment response both close
     * whatever it holds at that moment.
     */
    AlertDialog details_dialog;
    /**
     * Declares no methods, so any implementation satisfies it.
     */
    public interface OnItemClickListener {
    }

    @Override
    public void onTaskFinished(String url, String responseString, int requestCode) {
        switch (url) {
            case "/paytmPayment/createMobileRequest":

                break;

        }
    }

    /**
     * Caches the four views of one row so binding does not repeat findViewById lookups each time a
     * recycled row is reused.
     */
    class ViewHolder extends RecyclerView.ViewHolder  {
        public TextView doctorName;
        public  TextView appointmentDateTime;
        public TextView details;
        public TextView text_howtoprepare;
        public ViewHolder(View view) {
            super(view);
            doctorName = (TextView) view.findViewById(R.id.doctor_name);
            appointmentDateTime = (TextView) view.findViewById(R.id.appointment_time);
            details = (TextView) view.findViewById(R.id.appointment_more_details);
            text_howtoprepare  = (TextView) view.findViewById(R.id.text_howtoprepare);

        }

        /**
         * Fills a row from one appointment. The time line joins the label from
         * TimeUtils.formatToYesterdayOrToday and the slot string with ", ". The doctor line always
         * gets a "Dr. " prefix.
         */
        public void bind(final AppointmentQueueVO appointmentVO, final OnItemClickListener listener) {
            OrgBranchVO branch = appointmentVO.getOrgBranch();
            String locationName = appointmentVO.getLocation();

            String timeString = DateFormat.format("hh:mm A", appointmentVO.getTimeOfAppointment()).toString();
            Calendar cal = Calendar.getInstance();
            cal.setTime(appointmentVO.getTimeOfAppointment());
            String appointmentDate = TimeUtils.formatToYesterdayOrToday(cal);
            Log.e("date-->0", appointmentVO.getTimeOfAppointment().toString() + "");
            String appointmentStatus = "" + AppUtil.convertToCamelCase(AppUtil.getAppointmentStatus(appointmentVO.getStatus()));

            doctorName.setText("Dr. " + appointmentVO.getAppointmentWithDisplayName());
            appointmentDateTime.setText(appointmentDate + ", " + appointmentVO.getSlotTiming());

            // Opens the details using the adapter's activity rather than the row view's context,
            // so the activity-cast handlers inside the dialog work.
            details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAppointmentDetails(appointmentVO, context);
                }
            });
            // The match is case-sensitive on the branch display name, and a null branch hides the
            // link. The else branch must reset visibility because recycled holders may still show
            // the link from an earlier Tele-Health row.
            if (branch != null && branch.getDisplayName().contains("Tele-Health")) {
                text_howtoprepare.setVisibility(View.VISIBLE);
                text_howtoprepare .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        descriptionPopup();
                    }
                });
            } else {
                text_howtoprepare.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the preparation instructions from the details_dialog layout. The dialog is not
     * cancelable, so back presses and outside touches are ignored and only the close button
     * dismisses it.
     */
    private void descriptionPopup() {
        AlertDialog.Builder dialogBuilder;
        AlertDialog dialog;
        dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.details_dialog, null);
        dialog = dialogBuilder.create();
        dialog.setCancelable(false);
        Button closeButton = dialogView.findViewById(R.id.close_dailog);


        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.setView(dialogView);
        dialog.show();
    }

    /**
     * Grabs the ZoomSDK singleton once; whether it is initialized is checked later, on each
     * video-call tap.
     */
    public AppointmentsAdapter_v2(final AppCompatActivity context, List<AppointmentQueueVO> appointmentVOs,
                                  OnItemClickListener onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        this.appointmentVOs = appointmentVOs;
        this.mZoomSDK = ZoomSDK.getInstance();
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself.
     */
    @Override
    @NonNull
    public AppointmentsAdapter_v2.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_appointment_v3, parent, false);
        return new ViewHolder(view);
    }

    /**
     * The position indexes straight into appointmentVOs, so the list and getItemCount must stay in
     * step; the cancel flow keeps them aligned by calling notifyDataSetChanged after removing an
     * item.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(appointmentVOs.get(position), onItemClickListener);
    }

    @Override
    public int getItemCount() {
        return appointmentVOs.size();
    }


    private ZoomSDK mZoomSDK;

    /**
     * Builds a fresh dialog on every call and stores it in details_dialog. Visibility of each
     * control depends on the appointment's meeting data, status, type, payment state and the
     * branch's telephone and address. The view must be set before show, and the dim settings are
     * applied after it.
     */
    public void showAppointmentDetails(final AppointmentQueueVO appointmentVO, Context context) {

        final OrgBranchVO orgBranchVO = appointmentVO.getOrgBranch();
        Calendar cal = Calendar.getInstance();
        cal.setTime(appointmentVO.getTimeOfAppointment());
        String appointmentDate = TimeUtils.formatToYesterdayOrToday(cal);


        // The dialog theme comes from the Zoom library's resources instead of this app's.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, us.zoom.androidlib.R.style.AppTheme);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_appointment_details, null);

        details_dialog = builder.create();
        details_dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final TextView doctorName = (TextView) view.findViewById(R.id.doctor_name);
        TextView contactNumber = (TextView) view.findViewById(R.id.contact_number);
        TextView orgLocation = (TextView) view.findViewById(R.id.org_location);
        TextView expectedTime = (TextView) view.findViewById(R.id.preferred_time);
        TextView details_heading = (TextView) view.findViewById(R.id.appointment_details_heading);
        TextView cancelTextV = (TextView) view.findViewById(R.id.text_cancel);
        TextView completedTextV = (TextView) view.findViewById(R.id.text_completed);
        TextView paidStatusV = (TextView) view.findViewById(R.id.paid_status);
        ImageView paidStatusImgV = (ImageView) view.findViewById(R.id.paid_status_img);
        Button payBtn = (Button) view.findViewById(R.id.paid_btn);
        TextView tv_appointment_type = (TextView) view.findViewById(R.id.tv_appointment_type);
        Button video_call = (Button) view.findViewById(R.id.video_call);
        // The video button appears only when a non-empty meeting id exists and the meeting type is
        // 1; every other case hides it.
        if (appointmentVO.getMeetingId() != null && appointmentVO.getMeetingId().length() > 0 && appointmentVO.getMeetingType() == 1) {
            video_call.setVisibility(View.VISIBLE);
        } else
            video_call.setVisibility(View.GONE);

        // Only status 0 tries to join. Statuses 1 and -1 both report not scheduled, and 2, 3 and 4
        // each show their own message. Any other status does nothing on tap.
        video_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(appointmentVO.getStatus() == 0) {
                    // When the SDK is not initialized, this tap only starts initialization with
                    // the activity as callback and returns. The join code below runs only on a tap
                    // made after the SDK reports itself initialized.
                    if (!mZoomSDK.isInitialized()) {
                        InitAuthSDKHelper.getInstance().initSDK(context, (InitAuthSDKCallback) context);
                        return;
                    }
                    // Zoom's real-name auth UI is shown only when the customized meeting UI is
                    // off, and hidden when it is on.
                    if (ZoomSDK.getInstance().getMeetingSettingsHelper().isCustomizedMeetingUIEnabled()){
                        ZoomSDK.getInstance().getSmsService().enableZoomAuthRealNameMeetingUIShown(false);
                    }
                    else{
                        ZoomSDK.getInstance().getSmsService().enableZoomAuthRealNameMeetingUIShown(true);

                    }
                    JoinMeetingParams params = new JoinMeetingParams();
                    // Spaces are stripped from the stored id, so "123 456 789" becomes
                    // "123456789".
                    params.meetingNo = appointmentVO.getMeetingId().replace(" ","").trim();
                    // "Patient" stays as the name only when no stored profile is found; otherwise
                    // the first and last names are joined with a space.
                    params.displayName = "Patient";
                    PatientUserVO patientUserVO = AppUtil.getPatientProfile(context);
                    if (patientUserVO != null) {
                        params.displayName = patientUserVO.getFirstName() + " " + patientUserVO.getLastName();
                    }
                    ZoomSDK.getInstance().getMeetingService().joinMeetingWithParams(context, params);
                }else if(appointmentVO.getStatus()==1){
                    AppUtil.showToast(context,"Your appointment is not yet scheduled.");
                }else if(appointmentVO.getStatus()==2){
                    AppUtil.showToast(context,"Your video consultation is in process.");
                }else if(appointmentVO.getStatus()==3){
                    AppUtil.showToast(context,"Your Appointment is completed. Please book another for availing this feature.");
                }else if(appointmentVO.getStatus()==4){
                    AppUtil.showToast(context,"Seems like your appointment time slot expired !");
                }else if(appointmentVO.getStatus()==-1){
                    AppUtil.showToast(context,"Your appointment is not yet scheduled.");
                }
            }
        });
        // A completed appointment (status 3) swaps the cancel link for a completed label; every
        // other status keeps cancel visible.
        if (appointmentVO.getStatus() == 3) {
            cancelTextV.setVisibility(View.GONE);
            completedTextV.setVisibility(View.VISIBLE);
        } else {
            completedTextV.setVisibility(View.GONE);
            cancelTextV.setVisibility(View.VISIBLE);
        }
        // Sets the type label and writes APPOINTMENT_FEE to shared preferences on every dialog
        // open: type 1 stores 400, type 2 stores 0, and type 4 stores 200. Any other type leaves
        // both the label and the previously stored fee unchanged.
        if (appointmentVO.getAppointmentType() == 1) {
            tv_appointment_type.setText("Appointment Type : Consultation");
            AppUtil.getSP(context).edit().putInt("APPOINTMENT_FEE", 400).apply();
        } else if (appointmentVO.getAppointmentType() == 2) {
            tv_appointment_type.setText("Appointment Type : Review");
            AppUtil.getSP(context).edit().putInt("APPOINTMENT_FEE", 0).apply();
        } else if (appointmentVO.getAppointmentType() == 4) {
            tv_appointment_type.setText("Appointment Type : Vaccination");
            AppUtil.getSP(context).edit().putInt("APPOINTMENT_FEE", 200).apply();
        }
        // The paytm_enable boolean resource decides whether a pay button can appear at all.
        // Without it, the dialog shows only the paid or not-paid text and icon.
        if (context.getResources().getBoolean(R.bool.paytm_enable)) {
            // An order status of 1 counts as paid and hides the pay button; any other value shows
            // the button.
            if (appointmentVO.getOrderStatus() == 1) {
                paidStatusV.setText("Payment : Paid");
                paidStatusImgV.setVisibility(View.VISIBLE);
                payBtn.setVisibility(View.GONE);
            } else {
                paidStatusV.setText("Payment : Not Done");
                paidStatusImgV.setVisibility(View.GONE);
                payBtn.setVisibility(View.VISIBLE);
            }
            //Hiding Pay Button for review Appointments
            if (appointmentVO.getAppointmentType() == 2) {
                payBtn.setVisibility(View.GONE);
            }

            // The listener is attached even when the button is hidden, but a hidden button
            // receives no taps.
            payBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startPayment(appointmentVO);
                }
            });
        } else {
            if (appointmentVO.getOrderStatus() == 1) {
                paidStatusV.setText("Payment : Paid");
                paidStatusImgV.setVisibility(View.VISIBLE);
            } else {
                paidStatusV.setText("Payment : Not Done");
                paidStatusImgV.setVisibility(View.GONE);
            }
        }
        doctorName.setText("Dr. " + appointmentVO.getAppointmentWithDisplayName());
        expectedTime.setText(appointmentDate + ", " + appointmentVO.getSlotTiming());

        // A non-null telephone is shown as-is. Only a non-empty one gets the tap-to-call handler,
        // so an empty string displays blank with no action.
        if (orgBranchVO != null && orgBranchVO.getTelephone() != null) {
            contactNumber.setText(orgBranchVO.getTelephone());
            if (!TextUtils.isEmpty(orgBranchVO.getTelephone())) {
                contactNumber.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showCallAlertDialog(orgBranchVO.getTelephone());
                    }
                });
            }
        } else {
            contactNumber.setText("--");
        }

        // The location name is shown only when the branch and its telephone are both non-null;
        // otherwise the field reads "--", even if the branch has an address.
        if (orgBranchVO != null && orgBranchVO.getTelephone() != null) {
            orgLocation.setText(orgBranchVO.getDisplayName());
            if (orgBranchVO.getAddress() != null) {
                final AddressVO addressVO = orgBranchVO.getAddress();
                // The map tap is wired only when both latitude and longitude are non-empty
                // strings.
                if (!TextUtils.isEmpty(addressVO.getLatitude()) && !TextUtils.isEmpty(addressVO.getLongitude())) {
                    orgLocation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without fine location permission, the tap only requests it (request
                            // code 2) and does not open the map; the user must tap again after
                            // granting.
                            if (!AppUtil.hasPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                                AppUtil.requestPermissionsSafely((AppCompatActivity) context, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                            } else {
                                BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.DOCTORS_LIST_LOCATION_CLICKED);
                                // The query has the form loc:latitude,longitude, followed by the
                                // branch name in parentheses so the map pin is labelled.
                                String destinationLoc = "http://maps.google.com/maps?q=loc:" + addressVO.getLatitude() + "," + addressVO.getLongitude() + " (" + orgBranchVO.getDisplayName() + ")";
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(destinationLoc));
                                context.startActivity(intent);
                            }
                        }
                    });

                }
            }
        } else {
            orgLocation.setText("--");
        }

        // A confirmation dialog guards cancellation; its negative button closes only the
        // confirmation, leaving the details dialog open.
        cancelTextV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder alertInfoBuilder = new AlertDialog.Builder(context);
                alertInfoBuilder.setMessage(R.string.dialog_msg_cancel);
                alertInfoBuilder.setTitle("");
                alertInfoBuilder.setPositiveButton(R.string.OK,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.APPOINTMENT_STATUS_CHANGED);
                                HashMap<String, String> paramMap = new HashMap<String, String>();

                                // The server is asked to set this appointment's status to 4; the
                                // request result is delivered to the activity as a TaskListner
                                // with request code 0.
                                paramMap.put("id", appointmentVO.getAppointmentId() + "");
                                paramMap.put("status", "4");

                                new VolleyRequester((TaskListner) context).StringRequester(
                                        "/patientWebservices/updateAppointmentStatus", Request.Method.POST, paramMap, 0);
                                // The local database row and the list entry are removed right
                                // after queuing the request, without waiting for the server to
                                // confirm.
                                DatabaseHandler.dbInit(context).removeAppointment(appointmentVO.getAppointmentId());

                                // Removal goes through List.remove(Object), and
                                // notifyDataSetChanged then redraws every row so positions match
                                // the shortened list.
                                appointmentVOs.remove(appointmentVO);
                                notifyDataSetChanged();
                                dialog.cancel();
                                // Closes the details dialog too, since the appointment it
                                // describes is gone from the list.
                                details_dialog.cancel();

                            }
                        });
                alertInfoBuilder.setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();

                            }
                        });
                AlertDialog alertInfo = alertInfoBuilder.create();
                alertInfo.show();
            }
        });

        // Tapping the heading closes the dialog.
        details_heading.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                details_dialog.cancel();

            }
        });

        // The view must be set before show for the dialog to use it. The dim amount and the
        // FLAG_DIM_BEHIND flag are applied after show, on the now-shown window.
        details_dialog.setView(view);
        details_dialog.show();
        details_dialog.getWindow().getAttributes().dimAmount = 0.5f;
        details_dialog.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Shows a progress dialog, builds the form parameters and a Checkout options object, and
     * queues the order request. The progress dialog is closed by either Volley listener, or by the
     * catch block if anything throws first.
     */
    private void startPayment(AppointmentQueueVO appointmentVO) {
        Dialog mDialog = null;
        try {
            // Stays empty and is sent only when the profile has no phone number.
            String mobileNo = "";

            mDialog = AppUtil.showProgressDialog(context);
            PatientUserVO patientVO = AppUtil.getPatientProfile(context);
             PreReceiptModel mPreReceiptModel = new  PreReceiptModel();
            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("paymentType", "RAZORPAY");
            paramMap.put("skuCode", "APPOINTMENTREQUEST");
            paramMap.put("service", "APPOINTMENT");
            paramMap.put("orgId", appointmentVO.getOrgId() + "");
            paramMap.put("txnRefId", appointmentVO.getAppointmentId() + "");
            paramMap.put("targetProfileId", appointmentVO.getPatientId() + "");
            paramMap.put("appPackageName", context.getString(R.string.package_name));

            paramMap.put("CUST_ID", appointmentVO.getPatientId() + "");
            paramMap.put("ORDER_DETAILS", "Appointment with " + (context.getString(R.string.doc_name)));

            // When the package_name string equals this one value, the amount follows the type: 1
            // gives 400, 2 gives 0, and 4 gives 200. Another type in that package puts no amount
            // and leaves the consumer price at the model's default. Every other package uses the
            // integer resource appointment_fee_amount.
            if (context.getResources().getString(R.string.package_name).equals("com.example.clinicapp")) {
                if (appointmentVO.getAppointmentType() == 1) {
                    paramMap.put("amount", "400");
                    mPreReceiptModel.setConsumerPrice(400.0);
                } else if (appointmentVO.getAppointmentType() == 2) {
                    paramMap.put("amount", "0");
                    mPreReceiptModel.setConsumerPrice(0.0);

                } else if (appointmentVO.getAppointmentType() == 4) {
                    paramMap.put("amount", "200");
                    mPreReceiptModel.setConsumerPrice(200.0);
                }
            } else {

                paramMap.put("amount", context.getResources().getInteger(R.integer.appointment_fee_amount) + "");
                mPreReceiptModel.setConsumerPrice(context.getResources().getInteger(R.integer.appointment_fee_amount));
            }
            // A 24-hour pattern with an English locale keeps the digits and layout of the order
            // date independent of the device's locale.
            final String orderDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
            paramMap.put("orderDate", orderDate);
            paramMap.put("mobile", !TextUtils.isEmpty(patientVO.getPhoneNumber()) ? patientVO.getPhoneNumber() : mobileNo);
            Log.e("paramMap-->", paramMap.toString());
            // Starts the Checkout options with currency INR; the prefill contact, order_id and
            // amount are added once the server responds.
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("currency", "INR");
            // Stores the ids in static fields shared across the process, so starting another
            // payment overwrites the values from the previous one.
            AppointmentListActivity.appointmentId = appointmentVO.getAppointmentId();
            AppointmentListActivity.patientId = appointmentVO.getPatientId();
            mPreReceiptModel.setStockKeepingUnit("APPOINTMENTREQUEST");
            mPreReceiptModel.setServiceType("APPOINTMENT");
            // The total equals the consumer price, so no extra charges are added here.
            mPreReceiptModel.setTotalPrice(mPreReceiptModel.getConsumerPrice());
            // The receipt model and order date are turned into a record by SaveUserRecordRazorPay,
            // and its string form travels as the ordersVO parameter.
            paramMap.put("ordersVO", AppUtil.SaveUserRecordRazorPay(context,orderDate,new Bundle(),0,
                    mPreReceiptModel,appointmentVO.getPatientId()).toString());

            // Volley runs the request asynchronously; the progress dialog stays up until one of
            // its listeners runs.
            AppVolley.getRequestQueue().add(prepareRazorPayment(paramMap, jsonObject, mDialog));
        } catch (Exception e) {
            // Any exception thrown while building the parameters ends the flow here with a toast,
            // and nothing is queued.
            dismissProgressDialog(mDialog);
            Toast.makeText(context, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Posts the payment parameters as a form and, on a response with code 0, completes and opens
     * the Checkout options object passed in. It captures the map, the options and the progress
     * dialog so the callbacks can use them later.
     */
    private StringRequest prepareRazorPayment(final Map<String, String> paramMap, final JSONObject jsonObject, final Dialog mDialog) {
        Log.e("url...", "https://api.clinic-app.example/rest/razorPay/prepareRazorPayment");
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://api.clinic-app.example/rest/razorPay/prepareRazorPayment",
                new Response.Listener<String>() {
                    @SuppressLint("LongLogTag")
                    @Override
                    public void onResponse(String response) {
                        Log.e("AppointmentsAdapter_v2", "generate Order Id response : " + response);
                        // Runs first so the spinner disappears whatever the response contains.
                        dismissProgressDialog(mDialog);
                        if (response != null) {
                            try {
                                JSONObject jsonRootObject = new JSONObject(response);
                                // Only code 0 continues to checkout. A parseable response with any
                                // other code, or with no code, shows nothing but still closes the
                                // details dialog below.
                                if (jsonRootObject.has("code") && jsonRootObject.getInt("code") == 0) {
                                    final JSONObject object = new JSONObject();
                                    object.put("email", "");
                                    PatientUserVO patientVO = AppUtil.getPatientProfile(context);
                                    object.put("contact", !TextUtils.isEmpty(patientVO.getPhoneNumber()) ? patientVO.getPhoneNumber() : "");
                                    jsonObject.put("prefill", object);
                                    // The order id and amount come from the server response, so
                                    // Checkout charges the server's figure rather than the locally
                                    // computed one.
                                    jsonObject.put("order_id", AppUtil.getJsonString(jsonRootObject, "orderId"));
                                    jsonObject.put("amount", AppUtil.getJsonString(jsonRootObject, "amount"));
                                    try {
                                        // Checkout opens only when the server returned a non-empty
                                        // order id; otherwise a generic error dialog is shown.
                                        if (!response.isEmpty() && !AppUtil.getJsonString(jsonObject, "order_id").isEmpty()) {
                                            // Clears any user data Razorpay cached earlier before
                                            // opening a new checkout.
                                            Checkout.clearUserData(context);
                                            Checkout checkout = new Checkout();
                                            // Pass your payment options to the Razorpay Checkout as a JSONObject
                                            checkout.open(context, jsonObject);
                                        } else {
                                            AppUtil.showErrorDialog(context, context.getResources().getString(R.string.text_something_went_wrong));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                               // Runs for every response that parses as JSON, regardless of the
                               // code, so the dialog closes even when no checkout opens.
                               details_dialog.dismiss();
                            } catch (Exception e) {
                                // A body that is not valid JSON, or any failure while filling the
                                // options, lands here with a generic error dialog.
                                e.printStackTrace();
                                AppUtil.showErrorDialog(context, context.getResources().getString(R.string.text_something_went_wrong));
                            }
                        } else {
                            // Only a null body reaches this server-error toast.
                            AppUtil.showToast(context, context.getString(R.string.server_error));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @SuppressLint("LongLogTag")
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissProgressDialog(mDialog);
                        // Only errors that carry an HTTP response show a dialog: 503 gets a
                        // dedicated dialog, and any other status gets the generic one. Timeouts
                        // and connection failures without a response are only logged.
                        if (error != null && error.networkResponse != null) {
                            if (error.networkResponse.statusCode == HttpURLConnection.HTTP_UNAVAILABLE) {
                                AppUtil.showErrorCodeDialog(context);
                            } else {
                                AppUtil.showErrorDialog(context, error);
                            }
                        }
                        Log.e("AppointmentsAdapter_v2", "generateChecksum error response : " + error.getMessage());
                    }
                }) {

            // Volley sends this map form-encoded as the POST body.
            protected Map<String, String> getParams() {
                return paramMap;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();
                return AppUtil.addHeadersForApp(context, headers);
            }
        };

        // Allows up to three attempts with a 20-second initial timeout. Volley grows the timeout
        // by the backoff multiplier of 1.0 on each retry, so the attempts wait 20, 40 and then 80
        // seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 2, 1.0f));

        return stringRequest;
    }

    /**
     * The null and isShowing checks make repeated calls harmless, for example when both the catch
     * block and a listener reach here.
     */
    private void dismissProgressDialog(Dialog mDialog) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Asks before dialing. ACTION_DIAL opens the dialer with the number filled in and does not
     * place the call itself.
     */
    private void showCallAlertDialog(final String message) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_msg_call)
                .setMessage(message)
                .setPositiveButton((context.getString(R.string.alert_dialog_ok)), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.ABOUTUS_CALL_CLICKED);
                        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + message)));
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }
}
