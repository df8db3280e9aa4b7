/*
 * Shows a pregnancy tracker for the logged-in patient. The patient's due-date list is fetched
 * first. If the patient has a due date, a second request loads the tracker records into a
 * RecyclerView; if not, a date picker is shown so one can be saved. VolleyRequester calls come
 * back in onTaskFinished keyed by their path, while the tracker request goes straight onto the
 * shared Volley queue with its own listeners. A successful save fetches the list again, and the
 * dueDateAlert flag decides whether an empty tracker result then raises an alert.
 */
package com.fentadex.nutrifi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.util.TaskListner;
import com.fentadex.nutrifi.util.VolleyRequester;
import com.fentadex.nutrifi.vo.HealthRecordVO;
import com.fentadex.nutrifi.vo.PatientMedicationSchedulerVO;
import com.fentadex.pavankumark.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements TaskListner so that replies to the save and list paths sent through VolleyRequester
 * reach onTaskFinished on this activity.
 */
public class PregnancyTrackerActivity extends AppCompatActivity implements TaskListner {
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private View mLoaderStatusView;
    private RequestQueue mRequestQueue;
    /**
     * Replaced with a new adapter each time a non-empty tracker response is parsed.
     */
    private PregnancyAdapter mAdapter;
    /**
     * Pattern of the text onDateSet writes into the picker, which saveDueDate sends as the event
     * date.
     */
    private String DATE_FORMAT = "dd/MM/yyyy";
    /**
     * Today's date, refreshed on every picker click and used as the dialog's initial selection.
     */
    private int mYear, mMonth, mDay;
    private TextView datePicker;
    private LinearLayout datePickerLay;
    /**
     * Set to true only after a save reply parses to a non-null object, and reset to false when the
     * tracker returns records. While it is true, an empty tracker result shows the alert dialog.
     */
    private boolean dueDateAlert = false;
    /**
     * Holds the most recent parsed reply from the save endpoint.
     */
    private PatientMedicationSchedulerVO medicationSchedulerVO;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pregenancy_tracker);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        initViews();
        // Shared Volley queue. loadPregnancyTracker fetches it again before adding its request.
        mRequestQueue = AppVolley.getRequestQueue();
        // The picker row stays hidden until a list reply turns out empty or unreadable.
        datePickerLay.setVisibility(View.GONE);

        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.vaccine_tracker_recycler_view);
        mRecyclerView.setVisibility(View.GONE);
        mLoaderStatusView = findViewById(R.id.loading_status);

        datePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This Calendar first supplies today for the dialog's start date and is then moved
                // forward to give the upper bound.
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                // latest selectable due date is 259 days from today
                c.add(Calendar.DATE, 259);

                final DatePickerDialog datePickerDialog = new DatePickerDialog(PregnancyTrackerActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Pads single-digit values so the text matches DATE_FORMAT. For example,
                        // dayOfMonth 5 and monthOfYear 2 become "05" and "03", since the month
                        // index starts at 0.
                        String day = String.valueOf(dayOfMonth);
                        if (day.length() == 1) {
                            day = "0" + day;
                        }
                        String currentMonth = String.valueOf(monthOfYear + 1);
                        if (currentMonth.length() == 1) {
                            currentMonth = "0" + currentMonth;
                        }
                        datePicker.setText(day + "/" + currentMonth + "/" + year);
                        // saveDueDate reads the picker text, so the text must be set before this
                        // call.
                        saveDueDate();
                    }
                }, mYear, mMonth, mDay);
                // The lower bound is one second before the current instant, which keeps today at
                // the start of the allowed range and rules out past dates.
                datePickerDialog.getDatePicker().setMinDate(new Date().getTime() - 1000);
                // c was moved 259 days ahead above, so the upper bound is that day.
                datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
                datePickerDialog.show();
            }
        });

        // Rows are added only by swapping the whole adapter, so a fixed size fits how the list is
        // filled.
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The list is made visible and the empty message hidden before the first fetch. Replies
        // then decide whether the list or the picker shows.
        mRecyclerView.setVisibility(View.VISIBLE);
        findViewById(R.id.vaccination_empty_msg).setVisibility(View.GONE);
        // Starts the chain: list reply, then either the tracker request or the picker.
        getPregnancyDueDateList();
    }

    private void initViews() {
        datePicker = (TextView) findViewById(R.id.datePicker);
        datePickerLay = (LinearLayout) findViewById(R.id.datePickerLay);
    }

    /**
     * Posts the patient id, the picker text as dateOfEvent in dd/MM/yyyy, and the type Pregnancy.
     * The reply arrives in onTaskFinished under the same save path.
     */
    private void saveDueDate() {
        int requestType = 0;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("patientId", String.valueOf(AppUtil.getLoggedInPatientId(getApplicationContext())));
        params.put("dateOfEvent", datePicker.getText().toString());
        params.put("medicationType", "Pregnancy");
        new VolleyRequester(this).StringRequester("/rest/patientMedicationScheduler/save", Request.Method.POST, params, requestType);
    }

    /**
     * Shows the loader before queueing. The tracker request's success and error listeners both
     * hide it again.
     */
    private void loadPregnancyTracker() {
        showProgress(true);
        mRequestQueue = AppVolley.getRequestQueue();
        mRequestQueue.add(getPregnancyTrackerList());
    }

    /**
     * Asks for the patient's scheduler entries. onTaskFinished handles the reply under the list
     * path and chooses between loading the tracker and showing the picker.
     */
    private void getPregnancyDueDateList() {
        int requestType = 0;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("patientId", String.valueOf(AppUtil.getLoggedInPatientId(getApplicationContext())));
        new VolleyRequester(this).StringRequester("/rest/patientMedicationScheduler/list", Request.Method.GET, params, requestType);
    }

    /**
     * Builds a GET for the patient's medication schedule filtered to the Pregnancy sub-record
     * type, with listeners that fill the list or show the picker.
     */
    private StringRequest getPregnancyTrackerList() {
        String url = "https://www.clinic-portal.example/patientWebservices/getMedicationSchedule?patientId="
                + AppUtil.getLoggedInPatientId(getApplicationContext())
                + "&subRecordType=Pregnancy";
        Log.e("PregnancyTrackerActivity", "get Pregnancy url : " + url);

        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                Log.e("PregnancyTrackerActivity", "my Pregnancy response : " + result);
                if (result != null) {
                    Gson gson = new Gson();
                    try {
                        Log.d("PregnancyTrackerActivity", "Parsing Response VO");
                        // Arrays.asList gives a fixed-size list backed by the parsed array. It
                        // cannot grow, but Collections.sort may reorder it in place.
                        List<HealthRecordVO> healthRecordVOList = Arrays.asList(gson.fromJson(result, HealthRecordVO[].class));
                        if (healthRecordVOList.size() > 0) {
                            dueDateAlert = false;
                            datePickerLay.setVisibility(View.GONE);
                            // Orders records by end date, earliest first. If either record has no
                            // end date the pair compares as equal, so such records are not moved
                            // relative to that neighbour.
                            Collections.sort(healthRecordVOList, new Comparator<HealthRecordVO>() {
                                @Override
                                public int compare(HealthRecordVO lhs, HealthRecordVO rhs) {
                                    if (lhs.getEndDate() != null && rhs.getEndDate() != null) {
                                        return lhs.getEndDate().compareTo(rhs.getEndDate());
                                    } else
                                        return 0;
                                }
                            });
                            Log.d("PregnancyTrackerActivity", "--->" + healthRecordVOList.size());
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mAdapter = new PregnancyAdapter(healthRecordVOList);
                            mRecyclerView.setAdapter(mAdapter);
                        } else {
                            mRecyclerView.setVisibility(View.GONE);
                            datePickerLay.setVisibility(View.VISIBLE);
                            // The alert appears only when a save has just succeeded and the
                            // tracker still has no records.
                            if (dueDateAlert) {
                                AppUtil.showAlertDialog(PregnancyTrackerActivity.this, getString(R.string.future_date_so_far));
                            }
                        }
                    } catch (JsonParseException ex) {
                        Log.e("PregnancyTrackerActivity", "Exception Parsing Response VO : " + ex.getMessage());
                    }
                }

                // Runs after every non-error response, including parse failures, so the loader is
                // always dismissed.
                findViewById(R.id.vaccination_empty_msg).setVisibility(View.GONE);
                showProgress(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error only the loader is hidden. The list and picker keep
                // whatever visibility they had.
                Log.d("PregnancyTrackerActivity", "Json response : " + error.getMessage());
                showProgress(false);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Starts from Volley's default headers and passes them through
                // AppUtil.addHeadersForApp, so every tracker request carries the app's headers.
                return AppUtil.addHeadersForApp(PregnancyTrackerActivity.this.getApplicationContext(), super.getHeaders());
            }
        };
        // Each attempt times out after 10 × 1000 = 10000 ms, with Volley's default retry count and
        // backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return request;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button closes the activity. Any other item is also reported as handled by
        // returning true without action.
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                PregnancyTrackerActivity.this.finish();
                return true;
        }
        return true;
    }


    /**
     * Cross-fades the loader and the RecyclerView. Passing true shows the loader and hides the
     * list; passing false does the reverse.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
            // Both views are made visible before fading so the animation can be seen. The final
            // visibility is set only when each animation ends.
            mLoaderStatusView.setVisibility(View.VISIBLE);
            mLoaderStatusView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // After the fade, the loader is kept only when showing and is GONE otherwise,
                    // so it no longer takes up layout space.
                    mLoaderStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mRecyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });
        } else {
            // Without the animation API, visibility is switched at once with the same end states.
            mLoaderStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
            mRecyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Dispatches on the request path that VolleyRequester reports. Paths other than the two listed
     * are ignored.
     */
    @Override
    public void onTaskFinished(String fromWhere, String result, int requestType) {
        switch (fromWhere) {
            case "/rest/patientMedicationScheduler/save":
                // An empty or null reply, a parse failure, and a null parse result all end in the
                // same toast, and in each case no list is fetched.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        Gson gson = new Gson();
                        medicationSchedulerVO = gson.fromJson(result, new TypeToken<PatientMedicationSchedulerVO>() {
                        }.getType());
                        // A successful save sets the alert flag before fetching the list again, so
                        // an empty tracker that follows can warn the user.
                        if (medicationSchedulerVO != null) {
                            dueDateAlert = true;
                            getPregnancyDueDateList();
                        } else {
                            Toast.makeText(PregnancyTrackerActivity.this, "Unable to fetch the data", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JsonParseException jpe) {
                        Toast.makeText(PregnancyTrackerActivity.this, "Unable to fetch the data", Toast.LENGTH_SHORT).show();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        Toast.makeText(PregnancyTrackerActivity.this, "Unable to fetch the data", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(PregnancyTrackerActivity.this, "Unable to fetch the data", Toast.LENGTH_SHORT).show();
                }
                break;
            case "/rest/patientMedicationScheduler/list":
                // A null result leaves the screen as it is. Only a parse failure shows the picker
                // along with a toast.
                if (result != null) {
                    Gson gson = new Gson();
                    try {
                        Log.d("PregnancyTrackerActivity", "Parsing Response VO");
                        // The picker stays hidden unless the parsed list turns out to be empty or
                        // unreadable.
                        datePickerLay.setVisibility(View.GONE);

                        List<PatientMedicationSchedulerVO> pregnancyDueDateList = Arrays.asList(gson.fromJson(result, PatientMedicationSchedulerVO[].class));
                        // A non-empty list means a due date exists, so the tracker records are
                        // loaded. The sorted list is only logged here and is not shown.
                        if (pregnancyDueDateList.size() > 0) {
                            Collections.sort(pregnancyDueDateList, new Comparator<PatientMedicationSchedulerVO>() {
                                @Override
                                public int compare(PatientMedicationSchedulerVO lhs, PatientMedicationSchedulerVO rhs) {
                                    if (lhs.getDateOfEvent() != null && rhs.getDateOfEvent() != null) {
                                        return lhs.getDateOfEvent().compareTo(rhs.getDateOfEvent());
                                    } else
                                        return 0;
                                }
                            });
                            Log.d("PregnancyTrackerActivity", "--->" + pregnancyDueDateList.size());
                            loadPregnancyTracker();
                        } else {
                            // With no due date on record, the picker replaces the list so one can
                            // be chosen.
                            mRecyclerView.setVisibility(View.GONE);
                            datePickerLay.setVisibility(View.VISIBLE);
                        }
                        findViewById(R.id.vaccination_empty_msg).setVisibility(View.GONE);
                    } catch (JsonParseException ex) {
                        Log.e("PregnancyTrackerActivity", "Exception Parsing Response VO : " + ex.getMessage());
                        // An unreadable list is treated like an empty one, so the picker is shown
                        // to let the user save a date.
                        datePickerLay.setVisibility(View.VISIBLE);
                        Toast.makeText(PregnancyTrackerActivity.this, "Unable to fetch the data", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }

    }


    /**
     * Binds each HealthRecordVO to a row showing its name, whether it was administered, and a
     * stage image and week label chosen by row position.
     */
    public class PregnancyAdapter extends RecyclerView.Adapter<PregnancyAdapter.ViewHolder> {
        class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView babyImage;
            public TextView tvVaccinetitle, dueWeeks, tvVaccineCompleted;

            public ViewHolder(View v) {
                super(v);

                babyImage = (ImageView) v.findViewById(R.id.info_baby_age);
                tvVaccinetitle = (TextView) v.findViewById(R.id.info_vaccine_name);
                dueWeeks = (TextView) v.findViewById(R.id.info_date);
                tvVaccineCompleted = (TextView) v.findViewById(R.id.info_complete);

            }
        }

        /**
         * Holds the list passed in by the tracker response, already sorted by end date.
         */
        private List<HealthRecordVO> pregnencyVOs;

        public PregnancyAdapter(List<HealthRecordVO> records) {
            pregnencyVOs = records;
        }

        @Override
        public PregnancyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.pregnency_tracker_row, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PregnancyAdapter.ViewHolder holder, int position) {
            HealthRecordVO pregnencyVO = pregnencyVOs.get(position);
            // The row title comes from the "Name" entry of the record's health record map.
            holder.tvVaccinetitle.setText(pregnencyVO.getHealthRecordMap().get("Name"));

            Calendar cal = Calendar.getInstance();

            // A record counts as administered only if its attended date is set and falls before
            // the current moment. Otherwise it shows the red "Not Administered" text.
            if (pregnencyVO.getAttendedDate() != null && pregnencyVO.getAttendedDate().before(cal.getTime())) {
                holder.tvVaccineCompleted.setText("Administered on :" + DateFormat.format("dd MMM yyyy", pregnencyVO.getAttendedDate()));
                holder.tvVaccineCompleted.setTextColor(ContextCompat.getColor(PregnancyTrackerActivity.this, R.color.fentadex_green));
            } else {
                holder.tvVaccineCompleted.setText("Not Administered");
                holder.tvVaccineCompleted.setTextColor(ContextCompat.getColor(PregnancyTrackerActivity.this, R.color.error_red));
            }
            // Exceptions from setting the image and label are printed and swallowed, so a failing
            // row still shows its title and status.
            try {
                setBabyImageAndDueWeeks(position, holder.babyImage, holder.dueWeeks);
            } catch (NullPointerException ex) {
                ex.printStackTrace();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return pregnencyVOs.size();
        }
    }

    /**
     * Maps a row position to a fixed stage image and week range. Because records are sorted by end
     * date, position 0 gets "6-10 Weeks". Positions above 9 match no case, so this method sets no
     * image or label for them.
     */
    private void setBabyImageAndDueWeeks(int position, ImageView babyImg, TextView dueWks) {
        switch (position) {
            case 0:
                babyImg.setImageResource(R.drawable._0weeks_baby1);
                dueWks.setText("6-10 Weeks");
                break;
            case 1:
                babyImg.setImageResource(R.drawable._3weeks_baby);
                dueWks.setText("11-13 Weeks");
                break;
            case 2:
                babyImg.setImageResource(R.drawable._6weeks_baby);
                dueWks.setText("16 Weeks");
                break;
            case 3:
                babyImg.setImageResource(R.drawable._0weeks_baby);
                dueWks.setText("18-20 Weeks");

                break;
            case 4:
                babyImg.setImageResource(R.drawable._0week_baby);
                dueWks.setText("24 Weeks");

                break;
            case 5:
                babyImg.setImageResource(R.drawable._8weeks_baby);
                dueWks.setText("28 Weeks");

                break;
            case 6:
                babyImg.setImageResource(R.drawable._0weeks_baby2);
                dueWks.setText("30 Weeks");

                break;
            case 7:
                babyImg.setImageResource(R.drawable._2weeks_baby);
                dueWks.setText("32 Weeks");

                break;
            case 8:
                babyImg.setImageResource(R.drawable._4weeks_baby);
                dueWks.setText("34 Weeks");

                break;
            case 9:
                babyImg.setImageResource(R.drawable._6weeks_baby1);
                dueWks.setText("36 Weeks");

                break;

        }

    }

}
