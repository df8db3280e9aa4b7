/*
 * Books a doctor appointment in a chain of server calls. The clinic list comes first; choosing a
 * clinic fetches its leave days, and that reply fetches the available sessions for the selected
 * date. A slot picked in a dialog is reserved on the server, then either saved at once or saved
 * after a Razorpay payment is confirmed. Every VolleyRequester reply arrives in onTaskFinished,
 * which switches on the endpoint path to start the next step. Steps share their state through
 * fields (clinic ids and name, appointment type, the selected-date calendar, slot time, block id)
 * and through the fee kept under APPOINTMENT_FEE in preferences.
 */
package com.fentadex.nutrifi;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentadex.nutrifi.adapters.AdapterSessions;
import com.fentadex.nutrifi.adapters.AdapterSlots;
import com.fentadex.nutrifi.adapters.OrgLocationAdapter;
import com.fentadex.nutrifi.adapters.SpinnerAdapter;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.firebase.BaseLogAnalyticsEvents;
import com.fentadex.nutrifi.firebase.FireBaseEvents;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.CircleTransform;
import com.fentadex.nutrifi.util.ExpandableHeightGridView;
import com.fentadex.nutrifi.util.TaskListner;
import com.fentadex.nutrifi.util.TimeUtils;
import com.fentadex.nutrifi.util.VolleyRequester;
import com.fentadex.nutrifi.vo.AppointmentDaysVO;
import com.fentadex.nutrifi.vo.AppointmentPriceConfig;
import com.fentadex.nutrifi.vo.AppointmentQueueVO;
import com.fentadex.nutrifi.vo.AppointmentSlotSessionsVO;
import com.fentadex.nutrifi.vo.AppointmentSlotsVO;
import com.fentadex.nutrifi.vo.OrgBranch;
import com.fentadex.nutrifi.vo.Organization;
import com.fentadex.nutrifi.vo.PatientUserVO;
import com.fentadex.nutrifi.vo.PreReceiptModel;
import com.fentadex.nutrifi.vo.ResponseVO;
import com.fentadex.nutrifi.vo.UserInfoVO;
import com.fentadex.nutrifi.vo.UserPracticeLocation;
import com.fentadex.pavankumark.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Acts as its own VolleyRequester callback, click handler for the date controls and Razorpay
 * result listener, so network replies, taps and payment results all land on this one instance and
 * work through its shared fields.
 */
public class AddAppointmentActivity extends AppCompatActivity implements
		TaskListner, View.OnClickListener, PaymentResultWithDataListener {

	/**
	 * Local database handle; here it only stores the refreshed appointment list after a booking
	 * succeeds.
	 */
	DatabaseHandler dh;

	/**
	 * Organization id of the chosen clinic, set by the clinic spinner; the placeholder row gives
	 * -1, which validateFields rejects. It is also sent with the payment order and the save call.
	 */
	private long orgId;
	/**
	 * Branch id of the chosen clinic. It is 0 before any selection and -1 for the placeholder row.
	 * The date controls refuse to act on -1, and setDate only fetches data when it is above 0.
	 */
	private long orgLocationId;
	/**
	 * Patient the booking is for, resolved once in init; it is sent with the block, save and
	 * payment order calls.
	 */
	private long patientId;
	private UserInfoVO patientInfoVO;

	private Spinner orgSpinner;
	/**
	 * Visit-type spinner, shown only for the one doctor profile id that bindXml checks; its choice
	 * fills selectedAppointmentPrice.
	 */
	Spinner spinnerAppintmentPrice;

	private long practiceLocationId;
	private int slotPosition;
	private TextView date_view;
	private ImageView image_date;
	/**
	 * Message shown in place of the sessions grid when the selected date is a leave day.
	 */
	private TextView text_app_empty;
	/**
	 * Container for the visit-type spinner, made visible or gone by bindXml.
	 */
	LinearLayout llAppoinmentPrice;

	TextView text_name, text_age_gender;
	CircularImageView doctor_img;

    /**
     * Kept as a field because both arrow handlers toggle its visibility: it is hidden on today and
     * shown after stepping forward.
     */
    ImageView left;

	/**
	 * Numeric appointment type sent on save. The type listener maps Consultation, Review, Followup
	 * and Vaccination to 1 to 4, and uses 0 for the prompt row, which validateFields rejects.
	 */
	private long appointmentType = 1;
	private String appointmentTypeName;
	private Spinner appointmentTypeSpinner;
	/**
	 * Labels for the type spinner. Index 0 is always the prompt, and index 1 is always
	 * Consultation.
	 */
	ArrayList<String> appointmenttype;

	private String TAG = AddAppointmentActivity.class.getSimpleName();

	/**
	 * Selected appointment date, shared by the date picker, both arrows and the response handlers.
	 * The arrows shift it in place. The picker replaces it with a fresh instance that keeps the
	 * current time of day.
	 */
	Calendar calendar = Calendar.getInstance();

	/**
	 * Sent unchanged as preferredSession on every save; no code here changes it.
	 */
	private int preferredSession = 2;
	/**
	 * dd/MM/yyyy form of calendar, rebuilt before the slot query and again before the confirm
	 * dialog shows it.
	 */
	String appointmentDate;

	/**
	 * Slot picker dialog for one session. It stays open through the block and payment steps and is
	 * dismissed when a save reply has code 0.
	 */
	Dialog dialog_slots;

	/**
	 * String.valueOf of calendar's Date, so it holds Date.toString text, not a formatted date;
	 * setDate refreshes it and it is sent as timeOfAppointment.
	 */
	private String appoinmentTime;
	/**
	 * Doctor profile id sent with every request, taken from the launching intent or from a string
	 * resource.
	 */
	String profileId;
	/**
	 * Display name of the chosen clinic. Containing "Tele-Health" switches to the teleconsult fee,
	 * hides pay-later, adds meetingType and shows the info popup after booking.
	 */
	String selectedOrgtype;

	String selectedAppointmentPriceType;
	/**
	 * Price config chosen in the visit-type spinner, or null while its prompt row is selected.
	 */
	AppointmentPriceConfig selectedAppointmentPrice;
	ArrayList<String> appointmentPriceTypeList = new ArrayList<String>();

	/**
	 * Start of the chosen slot in milliseconds as sent by the server; 0 means no usable slot is
	 * chosen and the book button refuses to continue.
	 */
	long slotTime;
	/**
	 * Human-readable slot label shown in the confirm dialog next to the date.
	 */
	String slotTimingShow;

	/**
	 * Id returned when the slot is reserved; it is passed to the payment dialog, updateStatus and
	 * the save call as apptBlockedId.
	 */
	private long appointmentBlockId = 0;
	/**
	 * Order record id from the prepareRazorPayment reply; a non-zero value, together with
	 * paymentStatus 1, adds order fields to the save call.
	 */
	long appointmentBooked = 0;
	/**
	 * Payment status read from the payment status reply; 1 triggers the save.
	 */
	int paymentStatus = 0;

	/**
	 * "Slots" preferences. The slot dialog writes the highlighted slot index under sel_position,
	 * with -1 for none, and resets it whenever the dialog opens or closes.
	 */
	SharedPreferences slot_pref;
	ExpandableHeightGridView gridview_sessions;
	/**
	 * Sessions from the latest available-slots reply; click handlers read it at click time, so
	 * they always see the newest reply.
	 */
	List<AppointmentSlotSessionsVO> appointmentSlotSessionsVOList;

	@SuppressLint("LongLogTag")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// init does all setup, including the first network request, so the layout must be set
		// before it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_appointment_v2);
		init();
	}

	/**
	 * Finds the views and resolves patientId, then calls bindXml, which starts the network chain;
	 * listeners for the date icon and arrows are attached last.
	 */
	private void init() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.title_upload_appointnment);

		orgSpinner = findViewById(R.id.aaa_org_spinner);
		spinnerAppintmentPrice = findViewById(R.id.appointment_price_spinner);
		date_view = findViewById(R.id.date_view);
		image_date = findViewById(R.id.image_date);
		llAppoinmentPrice = findViewById(R.id.llAppoinmentPrice);

		text_age_gender = findViewById(R.id.text_age_gender);
		text_app_empty = findViewById(R.id.text_app_empty);
		text_name = findViewById(R.id.text_name);
		appointmentTypeSpinner = findViewById(R.id.aaa_appointmentType_spinner);
		gridview_sessions = findViewById(R.id.gridview_sessions);
		gridview_sessions.setExpanded(true);
		doctor_img = findViewById(R.id.doctor_img);
        left = findViewById(R.id.left_arrow);
        ImageView right = findViewById(R.id.right_arrow);

        // The starting date is today and the left arrow never goes before today, so it starts
        // hidden.
        left.setVisibility(View.INVISIBLE);

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		dh = DatabaseHandler.dbInit(this);

		patientInfoVO = AppUtil.getProfileDetailsFromDB(getApplicationContext());
		SharedPreferences sp = getSharedPreferences("Nutrition",
				Context.MODE_PRIVATE);
		// A patient id stored under K_CURRENT_PATIENT_ID takes precedence over the profile's own.
		// 0 counts as unset, so with neither source patientId stays 0.
		long pid = sp.getLong("K_CURRENT_PATIENT_ID", 0);
		if (pid != 0) {
			patientId = pid;
		} else if (patientInfoVO != null) {
			patientId = patientInfoVO.getPatientId();
		}

		bindXml();
		// slot_pref is assigned after bindXml; it is only read inside session and slot click
		// handlers, which can run only after a slots reply.
		slot_pref = getSharedPreferences("Slots", Context.MODE_PRIVATE);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		right.setOnClickListener(this);
        left.setOnClickListener(this);
        image_date.setOnClickListener(this);
	}

	/**
	 * Chooses the doctor, requests that doctor's practice locations, builds the appointment type
	 * list and its listener, optionally requests visit types, and shows today's date.
	 */
	private void bindXml() {

		// A positive status extra means the caller passed a specific doctor; the name, speciality
		// and picture then come from the intent. Otherwise the profile id comes from a string
		// resource.
		if ((getIntent() != null) && (getIntent().getIntExtra("status", 0) > 0)) {
			text_name.setText("Dr. "+getIntent().getStringExtra("displayName") + " - "
					+ getResources().getString(R.string.app_name));
			text_age_gender.setText(getIntent().getStringExtra("speciality"));
			downloadAndSetUserPic(getIntent().getLongExtra("profilePicId", 0));
			if (AppUtil.isOnline(this)) {
				HashMap<String, String> params = new HashMap<>();
				profileId = getIntent().getStringExtra("profileId");
				params.put("profileId", profileId);
				// The reply is handled by the userPracticeLocation/list case of onTaskFinished,
				// which fills the clinic spinner.
				new VolleyRequester(this).StringRequester(
						"/rest/userPracticeLocation/list",
						Request.Method.GET, params, 0);
			} else {
				AppUtil.showToast(this, getString(R.string.network_error));
			}
		} else {
			if (AppUtil.isOnline(this)) {
				HashMap<String, String> params = new HashMap<>();
				profileId = getString(R.string.doc_profile_id);
				params.put("profileId", profileId);
				new VolleyRequester(this).StringRequester(
						"/rest/userPracticeLocation/list",
						Request.Method.GET, params, 0);
			} else {
				AppUtil.showToast(AddAppointmentActivity.this,
						getString(R.string.network_error));
			}
		}

		// Pediatrician builds add Vaccination, and Followup for every package but one. Other
		// builds offer only Consultation and Review. In every case index 1 stays Consultation,
		// which the clinic listener relies on.
		if (getResources().getBoolean(R.bool.is_pediatrician)) {
			appointmenttype = new ArrayList<String>();
			appointmenttype.add("Select Appointment Type");
			appointmenttype.add("Consultation");
			appointmenttype.add("Review");
			if (!(getResources().getString(R.string.package_name))
					.equals("com.example.clinicapp")) {
				appointmenttype.add("Followup");
			}
			appointmenttype.add("Vaccination");
		} else {
			appointmenttype = new ArrayList<String>();
			appointmenttype.add("Select Appointment Type");
			appointmenttype.add("Consultation");
			appointmenttype.add("Review");
		}
		appointmentTypeSpinner
				.setAdapter(new SpinnerAdapter(this, appointmenttype));
		appointmentTypeSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
											   int position, long arg3) {
						// Position 0 is the prompt row and resets appointmentType to 0, so booking
						// is blocked until a real type is chosen.
						if (position != 0) {
							BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.BOOK_APPOINTMENT_TYPE_SELECTED);
							if (appointmenttype.get(position).equals(
									"Consultation")) {
								BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.BOOK_APPOINTMENT_TYPE_CONSULTATION_SELECTED);
								// One package name gets fixed fees per type: 400 for Consultation,
								// 0 for Review, 200 for Followup and Vaccination. Every other
								// package stores the appointment_fee_amount resource for all
								// types. The fee lives in preferences so the slot dialog, payment
								// dialog, startPayment and saveAppointment all read one value.
								if ((getResources().getString(R.string.package_name))
										.equals("com.example.clinicapp")) {
									AppUtil.getSP(AddAppointmentActivity.this).edit()
											.putInt("APPOINTMENT_FEE", 400).apply();
								} else {
									AppUtil.getSP(AddAppointmentActivity.this).edit()
											.putInt("APPOINTMENT_FEE", getResources().getInteger(R.integer.appointment_fee_amount)).apply();
								}
								appointmentType = 1;
								appointmentTypeName = "Consultation";
							} else if (appointmenttype.get(position).equals(
									"Review")) {
								BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.BOOK_APPOINTMENT_TYPE_REVIEW_SELECTED);
								if ((getResources().getString(R.string.package_name))
										.equals("com.example.clinicapp")) {
									AppUtil.getSP(AddAppointmentActivity.this).edit()
											.putInt("APPOINTMENT_FEE", 0).apply();
								} else {
									AppUtil.getSP(AddAppointmentActivity.this).edit()
											.putInt("APPOINTMENT_FEE", getResources().getInteger(R.integer.appointment_fee_amount)).apply();
								}
								appointmentType = 2;
								appointmentTypeName = "Review";
							} else if (appointmenttype.get(position).equals(
									"Followup")) {
								BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.BOOK_APPOINTMENT_TYPE_FOLLOWUP_SELECTED);
								if ((getResources().getString(R.string.package_name))
										.equals("com.example.clinicapp")) {
									AppUtil.getSP(AddAppointmentActivity.this).edit()
											.putInt("APPOINTMENT_FEE", 200).apply();
								} else {
									AppUtil.getSP(AddAppointmentActivity.this).edit()
											.putInt("APPOINTMENT_FEE", getResources().getInteger(R.integer.appointment_fee_amount)).apply();
								}
								appointmentType = 3;
								appointmentTypeName = "Followup";
							} else if (appointmenttype.get(position).equals(
									"Vaccination")) {
								BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.BOOK_APPOINTMENT_TYPE_VACCINATION_SELECTED);
								if ((getResources().getString(R.string.package_name))
										.equals("com.example.clinicapp")) {
									AppUtil.getSP(AddAppointmentActivity.this).edit()
											.putInt("APPOINTMENT_FEE", 200).apply();
								} else {
									AppUtil.getSP(AddAppointmentActivity.this).edit()
											.putInt("APPOINTMENT_FEE", getResources().getInteger(R.integer.appointment_fee_amount)).apply();
								}
								appointmentType = 4;
								appointmentTypeName = "Vaccination";
							} else {
								// A label matching none of the four leaves type 0, so validation
								// blocks booking.
								appointmentType = 0;
							}

							// This check runs after the type-specific fee is stored, so for any
							// clinic whose display name contains "Tele-Health" the teleconsult fee
							// always replaces it. No clinic is chosen until the clinic list arrives.
							if (selectedOrgtype != null && selectedOrgtype.contains("Tele-Health")) {
								AppUtil.getSP(AddAppointmentActivity.this).edit()
										.putInt("APPOINTMENT_FEE", getResources().getInteger(R.integer.teleconsult_fee_amount)).apply();
							}
						} else {
							appointmentType = 0;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}

				});

		// Only when the doctor profile id resource equals this exact constant is the visit-type
		// spinner shown and its list requested; validateFields then also demands a visit type.
		if(getString(R.string.doc_profile_id).equals("186941")){
			llAppoinmentPrice.setVisibility(View.VISIBLE);
			// The list is seeded with just the prompt so the spinner has a row before the server
			// reply replaces it.
			appointmentPriceTypeList.clear();
			appointmentPriceTypeList.add("Select Visit Type");
			spinnerAppintmentPrice.setAdapter(new SpinnerAdapter(this, appointmentPriceTypeList));
			spinnerAppintmentPrice.setSelection(0);
			HashMap<String, String> params = new HashMap<>();
			params.put("profileId", profileId);
			new VolleyRequester(this).StringRequester(
					"/appointmentPriceConfig/getAppointmentPriceTypeList",
					Request.Method.GET, params, 0);
		}else{
			llAppoinmentPrice.setVisibility(View.GONE);
		}

		//set default date
		String date = TimeUtils.formatToYesterdayOrToday(calendar);
		date_view.setText(date);
		setDate();
	}

	/**
	 * Records the selected date as appoinmentTime. Once a real branch is chosen (id above 0), it
	 * also requests that branch's unavailable days, whose reply requests slots for the same date.
	 * Each date change therefore refreshes leave days first, then slots.
	 */
	@SuppressLint("LongLogTag")
	private void setDate() {

		appoinmentTime = String.valueOf(calendar.getTime());

		if (orgLocationId > 0) {
			HashMap<String, String> params2 = new HashMap<>();
			params2.put("profileId", profileId);
			params2.put("orgBranchId", "" + orgLocationId);
			Log.e("getUnAvailableDays params", params2.toString());
			new VolleyRequester(AddAppointmentActivity.this).StringRequester(
					"/userPracticeLocation/getUnAvailableDays", Request.Method.POST,
					params2, 0);

		}
	}

	/**
	 * Single callback for every VolleyRequester call. method is the endpoint path and serves as
	 * the switch key, so a new request's path needs a matching case here or its reply falls into
	 * default and is ignored.
	 */
	@SuppressLint("LongLogTag")
	@Override
	public void onTaskFinished(String method, String response, int taskId) {
		Log.e("methodName", "" + method);
		Log.e("response", "--->" + response);
		switch (method) {

		case "/userPracticeLocation/getUnAvailableDays":

			// The server answers with this plain text message when the branch has no practice
			// location. That text and an empty reply both stop the chain, so no slots are
			// requested.
			if (response != null && !(response.equals("No Practice Location Found for the given details"))
					&& response.length() > 0) {
				Gson gson = new Gson();
				appointmentDaysVO = gson.fromJson(response,
						AppointmentDaysVO.class);
				// leavedates is rebuilt on every reply. The date controls treat null as not yet
				// loaded and fetch nothing until the first reply arrives.
				leavedates = new ArrayList<String>();
				if (appointmentDaysVO.getDateOfLeaves() != null) {
					for (Date date : appointmentDaysVO.getDateOfLeaves()) {

						// Each leave date becomes a yyyy-MM-dd string in the device time zone, the
						// same key the date checks later pass to contains. The local calendar here
						// shadows the field only inside the loop.
						Calendar cal1 = Calendar.getInstance();
						cal1.setTime(date);

						Calendar calendar = Calendar.getInstance();
						calendar.set(Calendar.YEAR, cal1.get(Calendar.YEAR));
						calendar.set(Calendar.MONTH, cal1.get(Calendar.MONTH));
						calendar.set(Calendar.DAY_OF_MONTH,
								cal1.get(Calendar.DAY_OF_MONTH));
						Log.e("dateis>>>>", ""
								+ DateFormat.format("yyyy-MM-dd",
								calendar.getTimeInMillis()));
						leavedates
								.add(String.valueOf(DateFormat.format(
										"yyyy-MM-dd", calendar.getTimeInMillis())));
					}
				}
				Log.e("leavedates", "" + leavedates.size());
				// This calendar is the field again, as the loop's local has gone out of scope; the
				// slot query uses the selected date.
				appointmentDate = (String) DateFormat.format("dd/MM/yyyy",
						calendar.getTimeInMillis());
				HashMap<String, String> params3 = new HashMap<>();
				params3.put("profileId", profileId);
				params3.put("orgBranchId", "" + orgLocationId);
				params3.put("appointmentDate", appointmentDate);
				params3.put("asMap", "true");
				Log.e("params", params3.toString());
				new VolleyRequester(AddAppointmentActivity.this).StringRequester(
						"/userPracticeLocation/getAvailableSlots",
						Request.Method.POST, params3, 0);
			}

			break;

		case "/userPracticeLocation/getAvailableSlots":
			if (response != null && response.length() != 0) {
				Gson gson = new Gson();
				// The reply is a JSON array of sessions, each with its own slot list;
				// Arrays.asList wraps that array in a fixed-size list.
				AppointmentSlotSessionsVO[] appointmentSlotSessionsVOs = gson
						.fromJson(response, AppointmentSlotSessionsVO[].class);
				appointmentSlotSessionsVOList = Arrays
						.asList(appointmentSlotSessionsVOs);
				Log.e("appointmentSlotSessionsVOList", ""
						+ appointmentSlotSessionsVOList.size());
				// If the selected date is a leave day, the grid is emptied and the empty message
				// shown even though slots arrived. When leavedates is null the grid keeps whatever
				// it showed before.
				if (leavedates != null) {

					if (leavedates
							.contains(DateFormat.format("yyyy-MM-dd",
									calendar.getTimeInMillis()))) {
						gridview_sessions.setAdapter(null);
						gridview_sessions.deferNotifyDataSetChanged();
						text_app_empty.setVisibility(View.VISIBLE);
					} else {
						text_app_empty.setVisibility(View.GONE);
						gridview_sessions.setAdapter(new AdapterSessions(
								getApplicationContext(), R.layout.sessions_adapter,
								appointmentSlotSessionsVOList));
					}
				}
				// The listener is reinstalled on each reply. position is the session index and is
				// captured as final for the nested handlers below.
				gridview_sessions
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
													final int position, long id) {
								Log.e("appointmentType", "" + appointmentType);
								BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.BOOK_APPOINTMENT_SESSION_CLICKED);
								// validateFields shows its own toasts, so a failed check here just
								// ignores the tap.
								boolean isValidate = validateFields();

								if (isValidate) {
									// A session with an empty slot list shows the no-slots toast
									// instead of the dialog and clears any earlier choice.
									if (appointmentSlotSessionsVOList
											.get(position).getSlotsVOList().size() > 0) {

										// Opening the dialog clears any earlier choice (slotTime
										// 0, sel_position -1), so the book button needs a fresh
										// pick. commit writes synchronously, before the slot
										// adapter is built.
										slotTime = 0;
										slotPosition = position;
										slot_pref.edit()
												.putInt("sel_position", -1)
												.commit();
										dialog_slots = new Dialog(
                                                AddAppointmentActivity.this,
												android.R.style.Theme_DeviceDefault_Light_DialogWhenLarge_NoActionBar);
										dialog_slots.requestWindowFeature(Window.FEATURE_NO_TITLE);
										dialog_slots.setContentView(R.layout.slot_dialog);

										TextView close_dailog = dialog_slots.findViewById(R.id.close_dailog);
										TextView tvAppointmentFee = dialog_slots.findViewById(R.id.tvAppointmentFee);
										Button btn_bookappointment = dialog_slots
												.findViewById(R.id.btn_bookappointment);

										final GridView gridview_slots = dialog_slots
												.findViewById(R.id.gridview_slots);

										TextView tv_price_info = dialog_slots
												.findViewById(R.id.tv_price_info);

										// The price info link appears only when the service charge
										// flag resource is set; its click checks the flag again
										// before opening showPriceInfoDialog.
										if(getResources().getBoolean(R.bool.is_service_charge_enable)){
											tv_price_info.setVisibility(View.VISIBLE);
										}else{
											tv_price_info.setVisibility(View.GONE);
										}

										tv_price_info.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												if(getResources().getBoolean(R.bool.is_service_charge_enable)){
													showPriceInfoDialog();
												}
											}
										});

										// Reads the fee the type or clinic listener stored. 0
										// shows as no fee; for example Followup under the
										// fixed-fee package shows "Rs 200".
										int fee = AppUtil.getSP(AddAppointmentActivity.this).getInt("APPOINTMENT_FEE", 0);
										if(fee == 0){
											tvAppointmentFee.setText("No Appointment Fee");
										}else{
											tvAppointmentFee.setText("Rs "+fee);
										}

										ArrayList<AppointmentSlotsVO> appointmentSlotsVOList = appointmentSlotSessionsVOList
												.get(position).getSlotsVOList();
										// dd-MM-yyyy is the date pattern isSlotTimePast expects,
										// so the same form is handed to the adapter and used in
										// the slot click check.
										String slot_date = (String) DateFormat
												.format("dd-MM-yyyy", calendar
														.getTimeInMillis());
										final AdapterSlots adv = new AdapterSlots(
												AddAppointmentActivity.this,
												R.layout.slot_adapter,
												appointmentSlotsVOList, slot_date);
										gridview_slots.setAdapter(adv);
										close_dailog
												.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(
															View v) {
														slot_pref
																.edit()
																.putInt("sel_position",
																		-1)
																.commit();
														dialog_slots.dismiss();
													}
												});

										btn_bookappointment
												.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(
															View v) {

														// slotTime above 0 is the only sign that a usable
														// slot was picked; the slot click handler resets it
														// to 0 for past or full slots.
														if (slotTime > 0) {
															BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.BOOK_APPOINTMENT_CLICKED);
															appointmentDate = (String) DateFormat
																	.format(
																			"dd/MM/yyyy",
																			calendar
																					.getTimeInMillis());

															// Second-step confirmation showing date and slot
															// label. The time text, close and cancel all just
															// dismiss it; only confirm continues.
															final Dialog dialog = new Dialog(
																	AddAppointmentActivity.this,
																	android.R.style.Theme_DeviceDefault_Dialog_MinWidth);
															dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
															dialog.setContentView(R.layout.slot_confirm_dialog);
															TextView text_time = dialog
																	.findViewById(R.id.text_time);
															TextView text_close = dialog
																	.findViewById(R.id.text_close);
															TextView text_cancel = dialog
																	.findViewById(R.id.text_cancel);
															TextView text_confirm = dialog
																	.findViewById(R.id.text_confirm);
															text_time
																	.setText(appointmentDate
																			+ " | "
																			+ slotTimingShow);
															text_time
																	.setOnClickListener(new View.OnClickListener() {
																		@Override
																		public void onClick(
																				View v) {
																			dialog.dismiss();
																		}
																	});
															text_close
																	.setOnClickListener(new View.OnClickListener() {
																		@Override
																		public void onClick(
																				View v) {
                                                                            BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.BOOK_APPOINTMENT_POPUP_CANCELL_CLICKED);
																			dialog.dismiss();
																		}
																	});

															text_cancel
																	.setOnClickListener(new View.OnClickListener() {
																		@Override
																		public void onClick(
																				View v) {
																			dialog.dismiss();
                                                                            BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.BOOK_APPOINTMENT_POPUP_CANCELL_CLICKED);
																		}
																	});

															// Confirm dismisses only this dialog; the slot
															// dialog stays open until a save reply with code 0
															// dismisses it.
															text_confirm
																	.setOnClickListener(new View.OnClickListener() {
																		@Override
																		public void onClick(
																				View v) {

                                                                            BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.BOOK_APPOINTMENT_POPUP_CONFIRM_CLICKED);
																			dialog.dismiss();

																			// Reserves the slot first; the blockAppointmentSlot
																			// reply decides between saving directly and
																			// collecting payment.
																			blockAppointmentSlot();
																		}
																	});
															dialog.show();

														} else {
															AppUtil
																	.showToast(
																			getApplicationContext(),
																			"Please select slot");
														}
													}
												});

										gridview_slots
												.setOnItemClickListener(new AdapterView.OnItemClickListener() {
													@Override
													public void onItemClick(
															AdapterView<?> parent,
															View view,
															final int pos, long id) {


														BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.BOOK_APPOINTMENT_SLOT_CLICKED);
														// A slot is accepted only if its start is not before
														// the current minute on the selected date and it
														// still has appointments left. Otherwise the choice
														// is cleared. Either way the adapter is told to
														// redraw.
														if(!isSlotTimePast(appointmentSlotSessionsVOList.get(position).getSlotsVOList()
																.get(pos), ((String) DateFormat.format("dd-MM-yyyy",
																calendar.getTimeInMillis()))) && appointmentSlotSessionsVOList.get(position).getSlotsVOList()
																.get(pos).getNoOfApptsAvailable() != 0) {
															// pos indexes the slot inside the session at
															// position, the index captured by the outer handler.
															slotTime = appointmentSlotSessionsVOList
																	.get(position).getSlotsVOList()
																	.get(pos).getSlotTime();
															slotTimingShow = appointmentSlotSessionsVOList
																	.get(position).getSlotsVOList()
																	.get(pos).getSlotTiming();
															slot_pref
																	.edit()
																	.putInt(
																			"sel_position",
																			pos)
																	.commit();
														}else{
															slot_pref
																	.edit()
																	.putInt(
																			"sel_position",
																			-1)
																	.commit();
															slotTime = 0;
														}
														adv.notifyDataSetChanged();
													}
												});
										dialog_slots.show();
									} else {
										slotTime = 0;
										slot_pref.edit()
												.putInt("sel_position", -1)
												.commit();
										AppUtil.showToast(
												getApplicationContext(),
												getString(R.string.no_slots_available));
									}
								}
							}
						});
			}
			break;

		// Code 0 opens the appointment list on top of this screen without finishing it.
		case "/patientWebservices/updateAppointmentStatus":
			if (response != null) {
				Gson gson = new Gson();
				ResponseVO responseVO = gson.fromJson(response,
						ResponseVO.class);
				if (responseVO.getCode() == 0) {

					startActivity(new Intent(AddAppointmentActivity.this,
							AppointmentListActivity.class));

				}
			}
			break;

		case "/rest/userPracticeLocation/list":

			if (response != null && response.length() != 0) {
				// The raw reply is cached in preferences under getUserPracticeLocation before
				// parsing.
				AppUtil.getSP(this).edit().putString("getUserPracticeLocation", response).apply();
				Gson gson = new Gson();
				List<UserPracticeLocation> orgLocationsArray = Arrays.asList(gson
						.fromJson(response, UserPracticeLocation[].class));

				// A synthetic first row named "Select Clinic", with branch and organization ids of
				// -1, acts as the prompt. Choosing it sets orgId and orgLocationId to -1, which
				// validation and the date controls reject.
				List<UserPracticeLocation> final_Array = new ArrayList<UserPracticeLocation>();
				UserPracticeLocation userPracticeLocation = new UserPracticeLocation();
				OrgBranch orgBranch = new OrgBranch();
				orgBranch.setDisplayName("Select Clinic");
				Organization organization = new Organization();
				organization.setId(-1);
				orgBranch.setOrganization(organization);
				orgBranch.setId(-1);
				userPracticeLocation.setOrgBranch(orgBranch);
				final_Array.add(userPracticeLocation);


				// Duplicate branch ids are removed by keeping only the last occurrence: an entry
				// is skipped when any later entry has the same branch id. For branch ids [5, 7, 5]
				// the spinner gets placeholder, 7, 5.
				for (int i = 0; i < orgLocationsArray.size(); i++) {
					boolean flag = false;
					for (int j = i + 1; j < orgLocationsArray.size(); j++) {
						if (orgLocationsArray.get(i).getOrgBranch().getId() == orgLocationsArray
								.get(j).getOrgBranch().getId()) {
							flag = true;
							break;
						}
					}
					if (!flag) {
						final_Array.add(orgLocationsArray.get(i));
					}
				}
				populateOrgLocationList(final_Array);
				Log.e("userPracticeLocationList",""+final_Array.size());
			}
			break;

		case "/appointmentPriceConfig/getAppointmentPriceTypeList":

			if (response != null) {
				Gson gson = new Gson();
				final ArrayList<AppointmentPriceConfig> appointmentPriceConfigs = gson.fromJson(response,  new TypeToken<ArrayList<AppointmentPriceConfig>>(){}.getType());

				appointmentPriceTypeList.clear();
				appointmentPriceTypeList.add("Select Visit Type");
				// Labels follow the configs' order, offset by one for the prompt. Spinner position
				// p maps to config p-1; for example position 2 selects the second config.
				for (AppointmentPriceConfig appointmentPriceConfig : appointmentPriceConfigs){
					appointmentPriceTypeList.add(appointmentPriceConfig.getAppointmentType().getAppointmentType());
				}

				spinnerAppintmentPrice.setAdapter(new SpinnerAdapter(this, appointmentPriceTypeList));
				spinnerAppintmentPrice.setSelection(0);
				spinnerAppintmentPrice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
						if (position != 0) {
							spinnerAppintmentPrice.setSelected(true);
							selectedAppointmentPriceType = appointmentPriceTypeList.get(position);
							selectedAppointmentPrice = appointmentPriceConfigs.get(position-1);
						}else{
							// Choosing the prompt clears the selection, so validateFields refuses
							// to book again until a visit type is picked.
							selectedAppointmentPrice = null;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}

				});
			}
			break;

		case "/patientWebservices/getPatientAppointmentsList":

			// Requested from the receipt dialog. A non-empty list is cached locally before
			// leaving. An empty list does nothing, and a null reply shows the network error toast.
			if (response != null) {
				Gson gson = new Gson();
				List<AppointmentQueueVO> appointments = gson.fromJson(response,
						ResponseVO.class).getAppointments();
				if (appointments != null && appointments.size() > 0) {
					try {
						dh.insertAppointmentDetails(appointments);
						Log.e("getAppointmentDetails" + "1",
								dh.getAppointmentDetails().size() + "");
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Tele-Health bookings first show the info popup, whose button does the same
					// finish-and-open-list navigation.
					if (selectedOrgtype.contains("Tele-Health")){
						descriptionPopup();
					}else {
						finish();
						startActivity(new Intent(AddAppointmentActivity.this,
								AppointmentListActivity.class));
					}
				}

			} else {
				AppUtil.showToast(getApplicationContext(), getString(R.string.network_error));
			}
			break;

		case "/rest/AppointmentSlotBlocking/blockAppointmentSlot":
			if (response != null) {
			try {
				Gson gson = new Gson();
				ResponseVO responseVo = gson.fromJson(response,
						ResponseVO.class);
				if (responseVo != null) {
					switch ((int)responseVo.getCode()) {
					case 0:
						// The block id is kept for the save call. With a fee of 0, or when
						// paytm_enable is off, the appointment is saved at once with no payment
						// reference. Otherwise paytmPayment offers the payment choices.
						appointmentBlockId = responseVo.getApptBlockedId();
						if(AppUtil.getSP(AddAppointmentActivity.this).getInt("APPOINTMENT_FEE", 0) == 0){
							saveAppointment("", 0);
						}else{
							if (getResources().getBoolean(R.bool.paytm_enable)) {
								paytmPayment(responseVo.getApptBlockedId());
							}else{
								saveAppointment("", 0);
							}
						}
						break;

					// 501 is a generic failure; 222 and 9116 both mean the slot is already taken;
					// 9117 means the appointment already exists. Other codes show nothing.
					case 501:
						AlertDialog.Builder builder1 = new AlertDialog.Builder(
								AddAppointmentActivity.this);
						builder1.setTitle("Appointment Failed")
								.setMessage("Please try again.")
								.setCancelable(false)
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();

											}
										});
						AlertDialog alert = builder1.create();
						alert.show();

						break;

					case 222:
						AlertDialog.Builder builder_slot = new AlertDialog.Builder(
								AddAppointmentActivity.this);
						builder_slot.setTitle("Appointment Failed")
								.setMessage("Appointment Slot already booked, please try other Slots")
								.setCancelable(false)
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();

											}
										});
						AlertDialog alert_slot = builder_slot.create();
						alert_slot.show();

						break;

						case 9117:

							AppUtil.showToast(AddAppointmentActivity.this,"Appointment already exists.");
							break;
					case 9116:
						AlertDialog.Builder slot = new AlertDialog.Builder(
								AddAppointmentActivity.this);
						slot.setTitle("Appointment Failed")
								.setMessage("Appointment Slot already booked, please try other Slots")
								.setCancelable(false)
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();

											}
										});
						AlertDialog slot1 = slot.create();
						slot1.show();

						break;

					default:
						break;
					}
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;

		// The updateStatus reply needs no handling; the call only reports the block id.
		case "/rest/AppointmentSlotBlocking/updateStatus":
			break;

		case "/patientWebservices/saveAppointmentFromMobile":
			if (response != null) {
				Gson gson = new Gson();
				ResponseVO responseVO =gson.fromJson(response,
						ResponseVO.class);
				if (responseVO != null) {
					switch ((int) responseVO.getCode()) {

						case 0:
							// On success the slot dialog closes, then the payment dialog if still
							// showing. The receipt appears only if a payment status reply was
							// parsed earlier (jsonObject non-null); otherwise the screen stays as
							// it is.
							dialog_slots.dismiss();

							Type responseType = new TypeToken<ResponseVO>() {
							}.getType();
							ResponseVO responseVo1;
							try {
								responseVo1 = gson.fromJson(response,
										responseType);
								if (responseVo1 != null) {
									if (alert_dialog != null && alert_dialog.isShowing()) {
										alert_dialog.dismiss();
									}
									if (jsonObject != null) {
										showPaymentSuccessDialog(jsonObject);
									}

								}
							} catch (JsonParseException e) {
								com.fentadex.nutrifi.util.Log.e(TAG,
										"Exception Parsing Response VO : "
												+ e.getMessage());
							}
							break;

						case 501:
							AlertDialog.Builder builder1 = new AlertDialog.Builder(
									AddAppointmentActivity.this);
							builder1.setTitle("Appointment Failed")
									.setMessage("Please try again.")
									.setCancelable(false)
									.setPositiveButton("OK",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int id) {
													dialog.cancel();

												}
											});
							AlertDialog alert = builder1.create();
							alert.show();

							break;

						// In this reply 222 means the appointment already exists, while in the
						// block reply the same code means the slot is taken.
						case 222:
							AppUtil.showToast(AddAppointmentActivity.this,"Appointment already exists.");
							break;
						// -1 is handled like 501, with the same retry message.
						case -1:
							AlertDialog.Builder dialog = new AlertDialog.Builder(AddAppointmentActivity.this);
							dialog.setTitle("Appointment Failed").setMessage("Please try again.").setCancelable(false)
									.setPositiveButton("OK", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
							AlertDialog dailog = dialog.create();
							dailog.show();

							break;
						default:
							break;

					}
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Receipt dialog filled from the payment status reply's orderId, paymentId, amount, response
	 * and createdDate. It cannot be cancelled or closed by an outside touch, so its button is the
	 * way on. The button requests the appointment list, whose reply ends the flow.
	 */
	private void showPaymentSuccessDialog(final JSONObject jsonObject) {

		final Dialog dialog_success = new Dialog(AddAppointmentActivity.this,
                android.R.style.Theme_DeviceDefault_Dialog_MinWidth);
		dialog_success.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_success.setContentView(R.layout.sucess_payment_dialog);
		dialog_success.setCanceledOnTouchOutside(false);
		dialog_success.setCancelable(false);

		TextView close_dailog = dialog_success.findViewById(R.id.close_dailog);

		TextView tv_orderid = dialog_success.findViewById(R.id.tv_orderid);
		TextView tv_transid = dialog_success
				.findViewById(R.id.tv_transid);
		TextView tv_trans_amount = dialog_success
				.findViewById(R.id.tv_trans_amount);
		TextView tv_trans_date = dialog_success
				.findViewById(R.id.tv_trans_date);
		TextView tv_trans_status = dialog_success
				.findViewById(R.id.tv_trans_status);

		Button paid_btn = dialog_success.findViewById(R.id.paid_btn);

		if (jsonObject != null) {

			com.fentadex.nutrifi.util.Log.e("jsonObject---->", jsonObject.toString());

			tv_orderid.setText(""
					+ AppUtil.getJsonString(jsonObject, "orderId"));
			tv_transid.setText(""
					+ AppUtil.getJsonString(jsonObject, "paymentId"));
			tv_trans_amount.setText(""
					+ AppUtil.getJsonLong(jsonObject, "amount"));
			tv_trans_status.setText(""
					+ AppUtil.getJsonString(jsonObject, "response"));
			tv_trans_date.setText(""
					+ AppUtil.getJsonString(jsonObject, "createdDate"));
		}

		paid_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.PAYMENT_CONFIRMED);
                BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.BOOK_APPOINTMENT_PAYMENT_CONFIRMED);

				dialog_success.dismiss();

				HashMap<String, String> params = new HashMap<>();
				// The list is requested for the logged-in patient id from AppUtil.
				params.put("patientId",
						String.valueOf(AppUtil.getLoggedInPatientId(getApplicationContext())));
				new VolleyRequester(AddAppointmentActivity.this)
						.StringRequester(
								"/patientWebservices/getPatientAppointmentsList",
								Request.Method.GET, params, 0);
			}
		});
		// The close control is hidden, so paid_btn is the visible way out; the close handler below
		// repeats the same steps.
		close_dailog.setVisibility(View.GONE);

		close_dailog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (alert_dialog.isShowing()) {
					alert_dialog.dismiss();
				}
                BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.PAYMENT_CONFIRMED);
                BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.BOOK_APPOINTMENT_PAYMENT_CONFIRMED);

				HashMap<String, String> params = new HashMap<>();
				params.put("patientId",
						String.valueOf(AppUtil.getLoggedInPatientId(getApplicationContext())));
				new VolleyRequester(AddAppointmentActivity.this)
						.StringRequester(
								"/patientWebservices/getPatientAppointmentsList",
								Request.Method.GET, params, 0);
				dialog_success.dismiss();
			}
		});

		dialog_success.show();
	}

	/**
	 * Reports the block id to updateStatus when the payment dialog is closed with its close
	 * control; onTaskFinished ignores the reply.
	 */
	private void updateAppointmentStatusApi(long apptBlockedId) {
        BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.APPOINTMENT_UPDATE_STATUS);
		HashMap<String, String> params = new HashMap<>();
		params.put("apptBlockedId", String.valueOf(apptBlockedId));
		new VolleyRequester(AddAppointmentActivity.this).StringRequester(
				"/rest/AppointmentSlotBlocking/updateStatus", Request.Method.POST,
				params, 0);
	}

	/**
	 * Reserves the chosen slot before any payment, sending the date string, doctor, patient,
	 * branch and slotTime. The reply is handled in the blockAppointmentSlot case.
	 */
	private void blockAppointmentSlot() {
        BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.NEW_APPOINTMENT_ADDED);

		HashMap<String, String> params = new HashMap<>();
		params.put("timeOfAppointment", appoinmentTime);
		params.put("appointmentWith.id", profileId);
		params.put("patientId", String.valueOf(patientId));
		params.put("orgLocationId", String.valueOf(orgLocationId));
		params.put("slotTime", "" + slotTime);


		new VolleyRequester(AddAppointmentActivity.this).StringRequester(
				"/rest/AppointmentSlotBlocking/blockAppointmentSlot",
				Request.Method.POST, params, 0);

	}

	/**
	 * Non-cancellable info dialog shown after a Tele-Health booking; its button closes it,
	 * finishes this screen and opens the appointment list.
	 */
	private void descriptionPopup() {

		AlertDialog.Builder builder = new AlertDialog.Builder(AddAppointmentActivity.this);
		LayoutInflater inflater = (LayoutInflater)this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.details_dialog, null);
		final AlertDialog dialog1 = builder.create();
		dialog1.setCancelable(false);
		Button btn = layout
				.findViewById(R.id.close_dailog);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
				finish();
				startActivity(new Intent( AddAppointmentActivity.this,
						AppointmentListActivity.class));
			}
		});

		dialog1.setView(layout);
		dialog1.show();

	}

	/**
	 * Payment choice dialog, kept as a field so a successful save reply can dismiss it.
	 */
	AlertDialog alert_dialog;
	/**
	 * Last payment status reply; a non-null value makes a successful save show the receipt dialog
	 * with its fields.
	 */
	JSONObject jsonObject;

	/**
	 * Offers three choices for a reserved slot. Pay starts the Razorpay order through
	 * startPayment, Later saves without payment, and close reports the block id. The only caller
	 * reaches this method with paytm_enable true, so the else branch, which just requests the
	 * appointment list, is not reached from it.
	 */
	private void paytmPayment(final long apptBlockedId) {

		if (getResources().getBoolean(R.bool.paytm_enable)) {

			this.appointmentBlockId = apptBlockedId;
			AlertDialog.Builder builder = new AlertDialog.Builder(
					AddAppointmentActivity.this);
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.add_appointment_payment_dialog, null);
			alert_dialog = builder.create();

			TextView close_dailog = layout.findViewById(R.id.close_dailog);
			TextView aaa_payment_heading = layout.findViewById(R.id.aaa_payment_heading);
			TextView aaa_payment_amount = layout.findViewById(R.id.aaa_payment_amount);

			Button btn_bookappointment = layout.findViewById(R.id.btn_bookappointment);
			Button btn_later = layout.findViewById(R.id.btn_later);


			// Pay-later is hidden when the mandatory-payment resource is set, and again below for
			// any Tele-Health clinic whatever that resource says.
			if (getResources().getBoolean(R.bool.is_paytm_mandatory)) {
				btn_later.setVisibility(View.GONE);
			} else {
				btn_later.setVisibility(View.VISIBLE);
			}

			Log.e("selectedOrgtype",selectedOrgtype);

			if (selectedOrgtype.contains("Tele-Health")){
				btn_later.setVisibility(View.GONE);
				Log.e("selectedOrgtype",""+selectedOrgtype.contains("Tele-Health"));
			}

			// Clinic builds hide the amount and its heading, though the amount text is still set.
			if (getResources().getBoolean(R.bool.is_clinic)) {
				aaa_payment_heading.setVisibility(View.GONE);
				aaa_payment_amount.setVisibility(View.GONE);
			}
			aaa_payment_amount.setText("Rs "+AppUtil.getSP(AddAppointmentActivity.this).getInt("APPOINTMENT_FEE", 0));
			close_dailog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.APPOINTMENT_MAKEPAYMENT_POPUP_CLOSE_CLICKED);
					alert_dialog.dismiss();

					updateAppointmentStatusApi(apptBlockedId);
				}
			});

			btn_bookappointment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

                    BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.APPOINTMENT_MAKEPAYMENT_CLICKED);
					// orgId and patientId are the current field values, passed as the payment
					// order's organization and customer.
					startPayment(orgId, patientId);
				}
			});
			btn_later.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alert_dialog.dismiss();
                    BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.APPOINTMENT_PAY_LATER_CLICKED);
					saveAppointment("", 0);
				}
			});

			alert_dialog.setView(layout);
			alert_dialog.show();
		} else {
			HashMap<String, String> params = new HashMap<>();
			params.put("patientId",
					String.valueOf(AppUtil.getLoggedInPatientId(getApplicationContext())));
			new VolleyRequester(AddAppointmentActivity.this)
					.StringRequester(
							"/patientWebservices/getPatientAppointmentsList",
							Request.Method.GET, params, 0);
		}

	}

	/**
	 * Rebuilds now and the slot start as dd-MM-yyyy h:mm a strings and parses both back, so the
	 * comparison works at minute precision. With today at 10:31 AM, a slot today at 10:30 AM is
	 * past, while one at 10:31 AM is not, because after is strict.
	 */
	public boolean isSlotTimePast(AppointmentSlotsVO appointmentSlotsVO, String slotDay) {

		SimpleDateFormat time_sdf = new SimpleDateFormat("h:mm a");
		SimpleDateFormat date_sdf = new SimpleDateFormat("dd-MM-yyyy");

		Date now = Calendar.getInstance().getTime();

		String today = date_sdf.format(now);

		String currentTime = time_sdf.format(Calendar.getInstance().getTime());
		String current_date = today + " " + currentTime;
		Log.e("current_date==>", current_date);

		// The slot time is formatted in GMT, so only its time of day is used and the date comes
		// from the slotDay argument. For example, 37,800,000 ms formats as "10:30 AM". The
		// current time, formatted before this line, stays in local time.
		time_sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		String slot_date = slotDay + " " + time_sdf.format(appointmentSlotsVO.getSlotTime());
		Log.e("slot_date==>", slot_date);

		// Both strings go through getDate's matching pattern; a slot on a later selected date
		// always compares as not past.
		boolean status = getDate(current_date).after(getDate(slot_date));
		Log.e("status==>", "" + status);

		return status;
	}

	/**
	 * Parses the dd-MM-yyyy h:mm a strings built in isSlotTimePast; on a ParseException the stack
	 * trace is printed and null is returned.
	 */
	private Date getDate(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy h:mm a");
		Date tod = null;
		try {
			tod = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return tod;
	}

	/**
	 * The list's index 0 is the placeholder row, and position in the listener indexes this same list.
	 */
	private void populateOrgLocationList(
			final List<UserPracticeLocation> orgLocationsList) {

		if (orgLocationsList != null) {

			OrgLocationAdapter orgLocationAdapter = new OrgLocationAdapter(
					getApplicationContext(), orgLocationsList);
			orgSpinner.setAdapter(orgLocationAdapter);

			try {
				// A size of 2 means the placeholder plus exactly one clinic, so that clinic is
				// preselected; otherwise the placeholder stays selected.
				if(orgLocationsList.size() == 2){
					orgSpinner.setSelection(1);
				}else{
					orgSpinner.setSelection(0);
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			orgSpinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@SuppressLint("LongLogTag")
						@Override
						public void onItemSelected(AdapterView<?> arg0,
												   View arg1, int position, long arg3) {
							// The placeholder row yields branch and organization ids of -1 and the
							// name "Select Clinic", which fails the Tele-Health check.
							OrgBranch orgBranch = orgLocationsList.get(position)
									.getOrgBranch();
							practiceLocationId = orgLocationsList.get(position)
									.getId();
							orgId = orgBranch.getOrganization().getId();
							orgLocationId = orgBranch.getId();
							selectedOrgtype = orgLocationsList.get(position).getOrgBranch().getDisplayName();

							// Only a real clinic requests leave days, and that reply then fetches
							// slots for the selected date. The placeholder leaves the grid as it
							// was.
							if(orgLocationId != -1) {
								BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.BOOK_APPOINTMENT_TYPE_SELECTED);
								HashMap<String, String> params2 = new HashMap<>();
								params2.put("profileId", profileId);
								params2.put("orgBranchId", "" + orgLocationId);
								Log.e("getUnAvailableDays params", params2.toString());
								new VolleyRequester(AddAppointmentActivity.this).StringRequester(
										"/userPracticeLocation/getUnAvailableDays", Request.Method.POST,
										params2, 0);
							}

							// Index 1 is "Consultation" in both type lists. Changing the selection
							// fires the type listener, which stores the fee; when the type is
							// already at 1 it does not fire, so the teleconsult fee is stored here
							// too, and Tele-Health clinics start with it set.
							if (selectedOrgtype.contains("Tele-Health")){
								appointmentTypeSpinner.setSelection(1);
								AppUtil.getSP(AddAppointmentActivity.this).edit()
										.putInt("APPOINTMENT_FEE", getResources().getInteger(R.integer.teleconsult_fee_amount)).apply();
							}else{
								appointmentTypeSpinner.setSelection(0);
							}

						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_add_appointment, menu);
		return true;
	}

	/**
	 * Final booking call. The price is the stored fee as a double string, so 400 becomes "400.0".
	 * Order fields are added only when prepareRazorPayment returned an order id and the status
	 * reply reported payment status 1. Tele-Health bookings also send meetingType 1.
	 */
	private void saveAppointment(String paymentReferenceId, int payentStatus) {

		BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.NEW_APPOINTMENT_ADDED);
		HashMap<String, String> params = new HashMap<>();

		params.put("remarks", "");
		params.put("paymentRefId", "" + paymentReferenceId);
		params.put("timeOfAppointment", appoinmentTime);
		params.put("appointmentType", String.valueOf(appointmentType));
		params.put("price", Double.toString(AppUtil.getSP(AddAppointmentActivity.this).getInt("APPOINTMENT_FEE", 0)));
		params.put("appointmentWith.id", profileId);
		params.put("patientId", String.valueOf(patientId));
		params.put("orgId", String.valueOf(orgId));
		params.put("orgLocationId", String.valueOf(orgLocationId));
		params.put("preferredSession", String.valueOf(preferredSession));
		params.put("slotTime", "" + slotTime);
		// Sends the id from the block step, which ties the saved appointment to the reserved slot.
		params.put("apptBlockedId", String.valueOf(appointmentBlockId));
		if(appointmentBooked != 0 && paymentStatus == 1){
			params.put("orderRefId", String.valueOf(appointmentBooked));
			params.put("orderStatus", String.valueOf(paymentStatus));
			params.put("paymentType", "RAZORPAY");
		}
		if (selectedOrgtype.contains("Tele-Health")) {
			params.put("meetingType", "1");
		}

		new VolleyRequester(AddAppointmentActivity.this).StringRequester(
				"/patientWebservices/saveAppointmentFromMobile",
				Request.Method.POST, params, 0);

	}

	/**
	 * Checks clinic and type, showing a toast for each failure. If both fail, both toasts fire and
	 * focus lands on the type spinner, which is checked last. The visit-type rule runs after the
	 * focus step, so it only shows a toast.
	 */
	private boolean validateFields() {
		boolean status = true;

		View focusView = null;

		if (orgId == -1) {
			Toast.makeText(this, "Please select clinic", Toast.LENGTH_SHORT)
					.show();
			status = false;
			focusView = orgSpinner;
		}
		if (appointmentType == 0) {
			Toast.makeText(this, "Please select appointment type",
					Toast.LENGTH_SHORT).show();
			status = false;
			focusView = appointmentTypeSpinner;
		}

		if (!status) {
			focusView.requestFocus();
		}

		if(getString(R.string.doc_profile_id).equals("186941") && selectedAppointmentPrice == null){
			AppUtil.showToast(this,"Select Appointment Visit Type");
			status = false;
		}

		return status;
	}

	/**
	 * An id of 0 means no uploaded picture, so the bundled doctor image is shown. Otherwise the
	 * image is fetched by id, with the same drawable as the error fallback. Both paths are cropped
	 * by CircleTransform.
	 */
	private void downloadAndSetUserPic(long imgId) {
		if (imgId != 0) {
			String url = "https://www.clinicapp.example/webservices/getUploadedImage/"
					+ imgId;
			com.fentadex.nutrifi.util.Log.d(TAG, "Url=" + url);
			Picasso.with(this).load(url).error(R.drawable.doctor_profile_chat)
					.transform(new CircleTransform()).into(doctor_img);
		} else {
			Picasso.with(this).load(R.drawable.doctor_profile_chat)
					.transform(new CircleTransform()).into(doctor_img);
		}
	}

	/**
	 * Replaces calendar with a new instance on the picked day at the current time of day. With a
	 * real clinic it updates the label. A leave day then clears the grid; otherwise setDate
	 * refetches leave days and slots. With leavedates still null nothing is fetched.
	 */
	private DatePickerDialog.OnDateSetListener startDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@SuppressLint("NewApi")
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {
			calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.BOOK_APPOINTMENT_DATE_CLICKED);
			if(orgLocationId != -1) {
				Log.e("dateis>>>>>>>", "" + DateFormat.format("yyyy-MM-dd", calendar.getTime()));

				String formattedDate = TimeUtils.formatToYesterdayOrToday(calendar);
				Log.e("date--->", formattedDate);
				date_view.setText(formattedDate);

				if (leavedates != null) {
					if (leavedates.contains(DateFormat.format("yyyy-MM-dd",
							calendar.getTimeInMillis()))) {
						text_app_empty.setVisibility(View.VISIBLE);
						gridview_sessions.setAdapter(null);
						gridview_sessions.deferNotifyDataSetChanged();
					} else {

						setDate();
					}
				}
			}else{
				Toast.makeText(AddAppointmentActivity.this, "Please select clinic", Toast.LENGTH_SHORT).show();
			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.image_date:
				if(orgLocationId != -1) {
					// The picker opens on the selected day. It allows today through 30 days ahead;
					// the minimum is now minus one second so today stays selectable.
					DatePickerDialog dp = new DatePickerDialog(
                            AddAppointmentActivity.this,
							android.R.style.Theme_Holo_Light_Dialog,
							startDateSetListener, calendar.get(Calendar.YEAR),
							calendar.get(Calendar.MONTH), calendar
							.get(Calendar.DAY_OF_MONTH));
					// This local shadows the field, which was already read for the picker's
					// starting values.
					Calendar calendar = Calendar.getInstance();
					calendar.add(Calendar.DATE, 30);
					dp.getDatePicker().setMaxDate(calendar.getTimeInMillis());
					Calendar calendar1 = Calendar.getInstance();
					dp.getDatePicker().setMinDate(
							calendar1.getTimeInMillis() - 1000);
					dp.setTitle("Date of Appointment");
					dp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					dp.show();
				}else{
					AppUtil.showAlertDialog(AddAppointmentActivity.this,"Please select clinic location first!");
				}
				break;

			// Steps back one day unless the selected day is already today, in which case the arrow
			// is hidden instead. The check compares yyyy-MM-dd strings, so time of day does not
			// matter.
			case R.id.left_arrow:
				if(orgLocationId != -1) {
					if (leavedates != null) {
						if (!DateFormat.format("yyyy-MM-dd", calendar.getTime()).equals(DateFormat.format("yyyy-MM-dd", Calendar.getInstance().getTime()))) {
							Log.e("dateis>>>>>>>", "" + DateFormat.format("yyyy-MM-dd", calendar.getTime()));
							Log.e("dateis>>>>>>>", "" + leavedates.contains(calendar));
							calendar.add(Calendar.DATE, -1);

							String formattedDate = TimeUtils.formatToYesterdayOrToday(calendar);

								Log.e("date--->", formattedDate);
								date_view.setText(formattedDate);

								// After stepping back, a leave day clears the grid directly; any
								// other day goes through setDate to refetch leave days and slots.
								if (leavedates
										.contains(DateFormat.format("yyyy-MM-dd",
												calendar.getTimeInMillis()))) {
									text_app_empty.setVisibility(View.VISIBLE);
									gridview_sessions.setAdapter(null);
									gridview_sessions.deferNotifyDataSetChanged();
								} else {

									setDate();
								}

						} else {
                            left.setVisibility(View.INVISIBLE);
						}
					}
				}else{
					Toast.makeText(this, "Please select clinic", Toast.LENGTH_SHORT).show();
				}
				break;

			// Steps forward one day and shows the left arrow. The 30-day cap applies only to the
			// picker, not to this arrow.
			case R.id.right_arrow:
				if(orgLocationId != -1) {
					if (leavedates != null) {
						Log.e("dateis>>>>>>>", "" + DateFormat.format("yyyy-MM-dd", calendar.getTime()));
						Log.e("dateis>>>>>>>", "" + leavedates.contains(calendar));
						calendar.add(Calendar.DATE, 1);

						String formattedDate = TimeUtils.formatToYesterdayOrToday(calendar);
						Log.e("date--->", formattedDate);
						date_view.setText(formattedDate);
						if (leavedates != null) {
							if (leavedates.contains(DateFormat.format("yyyy-MM-dd", calendar.getTimeInMillis()))) {
                                left.setVisibility(View.VISIBLE);
                                text_app_empty.setVisibility(View.VISIBLE);
                                gridview_sessions.setAdapter(null);
                                gridview_sessions.deferNotifyDataSetChanged();
                            } else {
                                left.setVisibility(View.VISIBLE);
                                setDate();
                            }
                        }
					}
				}else{
					AppUtil.showAlertDialog(AddAppointmentActivity.this,"Please select clinic location first!");

				}
				break;
		}
	}

	/**
	 * Called by Razorpay Checkout after payment. It forwards order id, payment id and signature,
	 * with empty strings for missing values, to the status endpoint. That reply saves the
	 * appointment when its paymentStatus is 1.
	 */
	@Override
	public void onPaymentSuccess(String razorpayPaymentID, PaymentData paymentData) {
		Map<String, String> paramMap = new HashMap<>();
		paramMap.put("razorpay_order_id",
				TextUtils.isEmpty(paymentData.getOrderId()) ? "" : paymentData.getOrderId());
		paramMap.put("razorpay_payment_id",
				TextUtils.isEmpty(paymentData.getPaymentId()) ? "" : paymentData.getPaymentId());
		paramMap.put("razorpay_signature",
				TextUtils.isEmpty(paymentData.getSignature()) ? "" : paymentData.getSignature());
		// Uses the shared AppVolley queue directly rather than VolleyRequester, so the reply goes
		// to the request's own listeners, not onTaskFinished.
		AppVolley.getRequestQueue().add(razorPayPaymentStatus(paramMap));
	}

	@Override
	public void onPaymentError(int error, String response, PaymentData paymentData) {
		Map<String, String> paramMap = new HashMap<>();
		paramMap.put("razorpay_order_id",
				TextUtils.isEmpty(paymentData.getOrderId()) ? "" : paymentData.getOrderId());
		paramMap.put("razorpay_payment_id",
				TextUtils.isEmpty(paymentData.getPaymentId()) ? "" : paymentData.getPaymentId());
		paramMap.put("razorpay_signature",
				TextUtils.isEmpty(paymentData.getSignature()) ? "" : paymentData.getSignature());
	}

	/**
	 * Builds, without sending, the POST that asks the server for the payment's status; the caller
	 * queues it. The progress dialog is shown first, reusing the existing one when present, and
	 * dismissed on either reply.
	 */
	public StringRequest razorPayPaymentStatus(final Map<String, String> paramMap) {
		if (progressDialog == null) {
			progressDialog = AppUtil.showProgressDialog(this);
		} else {
			progressDialog.show();
		}
		String url = "https://www.clinicapp.example/rest/razorPay/razorPayPaymentStatus";
		Log.e("url...", url);
		StringRequest strRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@SuppressLint("LongLogTag")
					@Override
					public void onResponse(String response) {
						Log.e(TAG, "razorPayPaymentStatus response : " + response);
						dismissProgressDialog();
						if (response != null) {
							try {
								// The parsed reply is kept in the field so the save reply can show
								// it in the receipt dialog.
								jsonObject = new JSONObject(response);
								if (AppUtil.getJsonInt(jsonObject, "code") == 0) {
                                    // Only code 0 is read further. paymentStatus 1 saves the
                                    // appointment with the reply's paymentId as reference, and any
                                    // other status stops here.
                                    paymentStatus = AppUtil.getJsonInt(jsonObject, "paymentStatus");
									if (paymentStatus == 1) {
                                        saveAppointment(AppUtil.getJsonString(jsonObject, "paymentId"), 0);
                                    }
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							AppUtil.showToast(AddAppointmentActivity.this, getString(R.string.server_error));
						}
					}
				},
				new Response.ErrorListener() {
					@SuppressLint("LongLogTag")
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissProgressDialog();
						// HTTP 503 gets a dedicated dialog and other HTTP errors a generic one.
						// Errors without a network response, such as timeouts, are only logged.
						if (error != null) {
							if (error.networkResponse != null) {
								if (error.networkResponse.statusCode == HttpURLConnection.HTTP_UNAVAILABLE) {
									AppUtil.showErrorCodeDialog(AddAppointmentActivity.this);
								} else {
									AppUtil.showErrorDialog(AddAppointmentActivity.this,
											error);
								}
							}
						}
						Log.e(TAG, "razorPayPaymentStatus error response : " + error.getMessage());
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Log.e("paramMap", paramMap.toString());
				return paramMap;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// App-specific headers are merged into Volley's default headers by AppUtil.
				return AppUtil.addHeadersForApp(AddAppointmentActivity.this, super.getHeaders());
			}
		};
		// Up to 3 attempts (2 retries). With a backoff multiplier of 1 the timeout doubles on each
		// retry: 15 s, 30 s, 60 s, about 105 s in total.
		strRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 1f));
		return strRequest;
	}

	private Dialog progressDialog;

	/**
	 * Asks the server to create a payment order for the stored fee, then prepareRazorPayment opens
	 * Checkout with it. Any exception before the request is queued shows a toast and hides the
	 * progress dialog.
	 */
	public void startPayment(long orgId, long customer_id) {
		try {
			if (progressDialog == null) {
				progressDialog = AppUtil.showProgressDialog(this);
			} else {
				progressDialog.show();
			}
			final PatientUserVO patientUserVO = AppUtil.getPatientProfile(this);
			// Whole amount as stored, for example 200, sent both as the form field and as the
			// receipt's consumer and total price.
			int amount = AppUtil.getSP(AddAppointmentActivity.this).getInt("APPOINTMENT_FEE", 0);


			Map<String, String> paramMap = new HashMap<>();
			paramMap.put("paymentType", "RAZORPAY");
			paramMap.put("skuCode", "APPOINTMENTREQUEST");
			paramMap.put("service", "APPOINTMENT");
			paramMap.put("orgId", orgId + "");
			paramMap.put("appPackageName", getString(R.string.package_name));
			paramMap.put("CUST_ID", customer_id + "");
			paramMap.put("ORDER_DETAILS", "Appointment with " + getString(R.string.doc_name));
			paramMap.put("amount", amount + "");
			// Order timestamp in device local time; the English locale keeps its digits ASCII.
			String order_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
			paramMap.put("orderDate", order_date);
			paramMap.put("mobile", TextUtils.isEmpty(patientUserVO.getPhoneNumber()) ?
					"" : patientUserVO.getPhoneNumber());
			Log.e("paramMap-->", paramMap.toString());

			// Starts with only the currency; prefill, order_id and amount are added from the
			// server's reply before Checkout opens.
			JSONObject razorJSON = new JSONObject();
			razorJSON.put("currency", "INR");
			PreReceiptModel preReceiptModel = new PreReceiptModel();
			preReceiptModel.setStockKeepingUnit("APPOINTMENTREQUEST");
			preReceiptModel.setServiceType("APPOINTMENT");
			preReceiptModel.setConsumerPrice(amount);
			preReceiptModel.setTotalPrice(amount);
			// The order record built by AppUtil is sent serialized as the ordersVO form field.
			JSONObject ordersVO = AppUtil.SaveUserRecordRazorPay(this, order_date, new Bundle(), 0, preReceiptModel, customer_id);
			paramMap.put("ordersVO", ordersVO.toString());
			AppVolley.getRequestQueue().add(prepareRazorPayment(paramMap, razorJSON));
		} catch (final Exception e) {
			Toast.makeText(this, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			dismissProgressDialog();
		}
	}

	/**
	 * On code 0 it completes razorJSON from the reply and keeps the server's order record id in
	 * appointmentBooked, which saveAppointment later sends as orderRefId. Checkout opens only when
	 * the reply gave a non-empty order id; its result arrives in onPaymentSuccess or
	 * onPaymentError.
	 */
	private StringRequest prepareRazorPayment(final Map<String, String> paramMap, final JSONObject razorJSON) {
		String url = "https://www.clinicapp.example/rest/razorPay/prepareRazorPayment";
		Log.e("url...", url);
		StringRequest strRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@SuppressLint("LongLogTag")
					@Override
					public void onResponse(String response) {
						Log.e(TAG, "prepareRazorPayment : " + response);
						dismissProgressDialog();
						if (response != null) {
							try {

								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.has("code")) {
									if (jsonObject.getInt("code") == 0) {
										JSONObject prefill = new JSONObject();
										prefill.put("email", "");

										PatientUserVO patientUserVO = AppUtil.getPatientProfile(AddAppointmentActivity.this);

										prefill.put("contact", TextUtils.isEmpty(patientUserVO.getPhoneNumber()) ?
												"" : patientUserVO.getPhoneNumber());
										razorJSON.put("prefill", prefill);
										razorJSON.put("order_id",
												AppUtil.getJsonString(jsonObject, "orderId"));
										// The amount comes from the server's reply, not the
										// locally stored fee, so Checkout charges what the order
										// was created with.
										razorJSON.put("amount",
												AppUtil.getJsonString(jsonObject, "amount"));
										appointmentBooked = AppUtil.getJsonLong(jsonObject, "id");
										Log.e("razorJSON",AppUtil.convertToJsonString(razorJSON));
										try {
											if (!response.isEmpty()
													&& !AppUtil.getJsonString(razorJSON, "order_id").isEmpty()) {
												// Stored Checkout user data is cleared before each
												// new Checkout instance opens.
												Checkout.clearUserData(AddAppointmentActivity.this);
												Checkout checkout = new Checkout();
												checkout.open(AddAppointmentActivity.this, razorJSON);
											} else {
												AppUtil.showErrorDialog(AddAppointmentActivity.this,
														getResources().getString(R.string.text_something_went_wrong));
											}
										} catch (Exception e) {
											e.printStackTrace();
										}

									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							AppUtil.showToast(AddAppointmentActivity.this,
									getString(R.string.server_error));
						}

					}

				},
				new Response.ErrorListener() {
					@SuppressLint("LongLogTag")
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissProgressDialog();
						if (error != null) {
							if (error.networkResponse != null) {
								if (error.networkResponse.statusCode == HttpURLConnection.HTTP_UNAVAILABLE) {
									AppUtil.showErrorCodeDialog(AddAppointmentActivity.this);
								} else {
									AppUtil.showErrorDialog(AddAppointmentActivity.this,
											error);
								}
							}
						}
						// error is dereferenced here even when the checks above found it null.
						Log.e(TAG, "prepareRazorPayment error response : " + error.getMessage());
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				return paramMap;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return AppUtil.addHeadersForApp(AddAppointmentActivity.this, super.getHeaders());
			}
		};
		// 20 s timeout, 2 retries, multiplier 1 (20, 40, 80 s): up to about 140 s before the error listener runs.
		strRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 2, 1f));
		return strRequest;
	}

	/**
	 * The field is cleared only after dismissing a showing dialog, so the next caller creates a
	 * new one; a dialog already hidden is kept and shown again.
	 */
	private void dismissProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}

	/**
	 * Fee, service charge and total come from fixed string resources, not from the stored
	 * APPOINTMENT_FEE. The dialog is non-cancellable, so only OK or the heading closes it.
	 */
	private void showPriceInfoDialog() {
		final Dialog dialog = new Dialog(this, 0);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_price_info);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setGravity(Gravity.CENTER);

		TextView address_details_heading = dialog.findViewById(R.id.address_details_heading);

		TextView tv_consultation_fee = dialog.findViewById(R.id.tv_consultation_fee);
		TextView tv_service_charge = dialog.findViewById(R.id.tv_service_charge);
		TextView tv_total = dialog.findViewById(R.id.tv_total);


		Button btnOk = dialog.findViewById(R.id.btnOk);

		tv_consultation_fee.setText(getString(R.string.doc_consultation_fee));
		tv_service_charge.setText(getString(R.string.doc_service_charge));
		tv_total.setText(getString(R.string.doc_payment_amount));

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		address_details_heading.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		dialog.show();
		// The dim amount and flag are applied to the window after show.
		dialog.getWindow().getAttributes().dimAmount = 0.5f;

		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

	}

	/**
	 * Last parsed leave-days reply; only its leave dates are read, to rebuild leavedates.
	 */
	AppointmentDaysVO appointmentDaysVO;

	/**
	 * Leave days as yyyy-MM-dd strings. It is null until the first leave-days reply, and while
	 * null the date controls and slot reply skip their leave checks.
	 */
	List<String> leavedates;

}
