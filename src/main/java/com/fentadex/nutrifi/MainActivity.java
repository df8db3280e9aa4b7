/*
 * Runs the home screen. onCreate sets up the layout and toolbar, makes the activity the click
 * listener of three buttons, starts FCMRegisterService, then hands the launching intent's "goTo"
 * extra to openGoTo. openGoTo and onClick only start other activities and keep no state, so the
 * home screen stays beneath whatever they open.
 */
package com.fentadex.nutrifi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fentadex.nutrifi.fcm.FCMRegisterService;
import com.fentadex.pavankumark.R;

/**
 * Home screen. It registers the device for push messages, opens the screen a notification's
 * "goTo" event type names, and lists the screens nothing else opens.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the action bar, so the activity's title and menu appear in it.
        setSupportActionBar(toolbar);
        findViewById(R.id.home_appointments).setOnClickListener(this);
        findViewById(R.id.home_book_appointment).setOnClickListener(this);
        findViewById(R.id.home_pregnancy_tracker).setOnClickListener(this);

        startService(new Intent(this, FCMRegisterService.class));
        openGoTo(getIntent().getStringExtra("goTo"));
    }

    /**
     * The same screen GcmIntentService opens for each event type.
     */
    private void openGoTo(String goTo) {
        // Both a missing extra (null) and an empty text keep the user on the home screen.
        if (TextUtils.isEmpty(goTo))
            return;
        Class<?> target = null;
        // Each test is an exact match against a string resource, so the values sent in
        // notifications must equal those texts. Any other value leaves target null and nothing
        // opens. A record comment and an e-prescription both lead to MyUploadReportsActivity.
        if (goTo.equals(getString(R.string.nt_event_type_appointment)))
            target = AppointmentListActivity.class;
        else if (goTo.equals(getString(R.string.nt_event_type_QA)))
            target = AskExpertActivity.class;
        else if (goTo.equals(getString(R.string.nt_event_record_comment))
                || goTo.equals(getString(R.string.nt_event_e_prescription)))
            target = MyUploadReportsActivity.class;
        else if (goTo.equals(getString(R.string.nt_event_doctor_chat)))
            target = ChatActivity.class;
        if (target != null)
            startActivity(new Intent(this, target));
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.home_appointments:
                startActivity(new Intent(this, AppointmentListActivity.class));
                break;
            case R.id.home_book_appointment:
                startActivity(new Intent(this, AddAppointmentActivity.class));
                break;
            case R.id.home_pregnancy_tracker:
                startActivity(new Intent(this, PregnancyTrackerActivity.class));
                break;
        }
    }
}
