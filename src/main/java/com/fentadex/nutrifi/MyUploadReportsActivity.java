package com.fentadex.nutrifi;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A notification or the booking button opens this screen; it shows only its title.
 */
public class MyUploadReportsActivity extends AppCompatActivity {
}
