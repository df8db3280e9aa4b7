/*
 * Shows one uploaded report or prescription, its comment thread, and lets the user add comments
 * and open the full attachment. onCreate reads the launching Intent, whose "id", "file_id" and
 * "content_type" extras drive every request, then queues the comment list request. Posting a
 * comment reloads that list once the server accepts it. Tapping the file card downloads the
 * attachment through DownloadFile and the blocking downloadFile helper into app-private storage,
 * then hands it to a viewer through a FileProvider URI. Volley callbacks run on the main thread,
 * so they update views directly and share the single progress_dialog field.
 */
package com.fentadex.nutrifi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.fentadex.nutrifi.adapters.CommentsAdapter;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.vo.RecordCommentsVO;
import com.fentadex.nutrifi.webservices.WebServiceUrls;
import com.fentadex.pavankumark.R;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener for the send-comment button, the thumbnail and the file card, all
 * routed through onClick by view id.
 */
public class ReportPrescriptionDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = ReportPrescriptionDetailsActivity.class.getSimpleName();
    private InputMethodManager imm;
    private EditText etComment;
    private Intent mIntent;
    private RequestQueue mRequestQueue;
    private ImageView ivCommentButton;
    /**
     * Holds only the most recently shown dialog; showProgress(false) dismisses whatever this field
     * currently points to.
     */
    Dialog progress_dialog;
    RecyclerView recyclerView;
    private TextView emptytext;
    CardView view_file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports_prescription_details);

        // An empty builder yields a VM policy with no checks enabled, and setVmPolicy replaces
        // whatever VM policy was active before.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        mIntent = getIntent();
        ImageView thumbnail = (ImageView) findViewById(R.id.iv_report_thumbnail);
        ivCommentButton = (ImageView) findViewById(R.id.iv_comment_button);
        ivCommentButton.setOnClickListener(this);
        etComment = (EditText) findViewById(R.id.et_comment);
        emptytext = (TextView) findViewById(R.id.emptytext);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        view_file = (CardView) findViewById(R.id.view_file);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The queue comes from AppVolley, so requests added here share it with the rest of the
        // app.
        mRequestQueue = AppVolley.getRequestQueue();

        toolbar.setTitle(R.string.title_upload_reports);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // getIntent normally returns the launching Intent, so this guard only protects the
        // thumbnail step; the comment request below still dereferences mIntent.
        if (mIntent != null) {
            setReportThumbnail(thumbnail);
        }
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        // Reverse layout puts adapter position 0 at the bottom; the list is sorted newest first,
        // so the newest comment sits at the bottom, nearest the comment box.
        mLayoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(mLayoutManager);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Building the request already shows the progress dialog, before the request is even
        // queued.
        mRequestQueue.add(getReportComments());

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        thumbnail.setOnClickListener(this);
        view_file.setOnClickListener(this);
    }

    /**
     * Calls must pair a true with a later false, because a second true overwrites the field and
     * the earlier dialog can no longer be dismissed from here.
     */
    private void showProgress(boolean show) {
        if (show) {
            progress_dialog = AppUtil.showProgressDialog(this);
        } else {
            progress_dialog.dismiss();
        }
    }

    @SuppressLint("LongLogTag")
    private StringRequest getReportComments() {
        showProgress(true);

        // Both ids default to 0 when missing: the collection id comes from the "id" extra and the
        // patient id from AppUtil's current selection.
        String url = "https://www.records-portal.example/recordComments/list?patientFileCollectionId=" + String.valueOf(mIntent.getLongExtra("id", 0)) + "&patientId=" + String.valueOf(AppUtil.getCurrentSelectedPatientId(getApplicationContext()));
        Log.e(TAG, "url = " + url);

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The server answers a plain "Comments not found" text instead of JSON when there
                // are none, so that text, null and an empty body all take the empty-state branch.
                if (response != null && response.length() != 0 && !response.equalsIgnoreCase("Comments not found")) {
                    Type type = new TypeToken<Collection<RecordCommentsVO>>() {
                    }.getType();
                    // Gson fills a Collection type token; assigning it to ArrayList relies on
                    // Gson's default of building an ArrayList for a Collection.
                    ArrayList<RecordCommentsVO> recordCommentsList = AppUtil.getGson().fromJson(response, type);

                    Collections.sort(recordCommentsList, new Comparator<RecordCommentsVO>() {
                        @Override
                        public int compare(RecordCommentsVO lhs, RecordCommentsVO rhs) {
                            // Swapping rhs and lhs sorts by date descending, newest first. A null
                            // date on either side compares as equal, so such entries keep no
                            // defined place among dated ones.
                            return rhs.getCommentedDate() == null || lhs.getCommentedDate() == null ? 0 : (rhs.getCommentedDate().compareTo(lhs.getCommentedDate()));
                        }
                    });

                    Log.e("recordCommentsListSize", "" + recordCommentsList.size());
                    if (recordCommentsList.size() == 0) {
                        emptytext.setVisibility(View.VISIBLE);

                    } else {
                        emptytext.setVisibility(View.GONE);
                        // A new adapter is created on every load, so a reload after posting
                        // replaces the whole list rather than appending to it.
                        final CommentsAdapter adapter = new CommentsAdapter(ReportPrescriptionDetailsActivity.this,recordCommentsList);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                    showProgress(false);
                } else {
                    showProgress(false);
                    emptytext.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only timeout and network errors get a toast; other errors, such as server
                // errors, just close the dialog and leave the list as it was.
                if (error instanceof TimeoutError) {
                    AppUtil.showToast(getApplicationContext(), "TimeoutError");
                } else if (error instanceof NoConnectionError || error instanceof NetworkError) {
                    AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                }
                showProgress(false);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Each attempt adds the app's headers on top of Volley's defaults.
                return AppUtil.addHeadersForApp(getApplicationContext(), super.getHeaders());
            }
        };
        // Volley grows the timeout by timeout times multiplier on each retry: 3000 ms, then 9000
        // ms, then 27000 ms, over at most three attempts.
        request.setRetryPolicy(new DefaultRetryPolicy(3000, 2, 2));
        return request;
    }

    /**
     * Like getReportComments, this shows the progress dialog when the request is built, so callers
     * must queue the returned request or the dialog stays up.
     */
    private StringRequest attachCommentToReport() {
        showProgress(true);
        String url = "https://www.records-portal.example" + WebServiceUrls.attachCommentToReport;
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only the literal "Error in saving comment" reply, or an empty or null body,
                // counts as failure; any other text is taken as success.
                if (response != null && response.length() != 0 && !response.equalsIgnoreCase("Error in saving comment")) {

                    // commit writes the flag synchronously to the default shared preferences.
                    PreferenceManager.getDefaultSharedPreferences(ReportPrescriptionDetailsActivity.this).edit()
                            .putBoolean("file_upload_status", true).commit();
                    etComment.setText("");
                    // The dialog is dismissed before the reload, because getReportComments shows a
                    // new one and overwrites progress_dialog.
                    showProgress(false);
                    mRequestQueue.add(getReportComments());
                } else {
                    AppUtil.showToast(ReportPrescriptionDetailsActivity.this, "Unable to save comment.Please try again");
                    showProgress(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof TimeoutError) {
                    AppUtil.showToast(getApplicationContext(), "TimeoutError");
                } else if (error instanceof NoConnectionError || error instanceof NetworkError) {
                    AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                } else {
                    AppUtil.showToast(getApplicationContext(), "Failed to send comment.Please try again");
                }
                showProgress(false);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtil.addHeadersForApp(getApplicationContext(), super.getHeaders());
            }

            @SuppressLint("LongLogTag")
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("patientId", String.valueOf(AppUtil.getCurrentSelectedPatientId(ReportPrescriptionDetailsActivity.this)));
                params.put("patientFileCollectionId", String.valueOf(mIntent.getLongExtra("id", 0)));
                params.put("recordComment", etComment.getText().toString());
                params.put("appPackageName", "com.example.patientapp");
                return params;
            }
        };
        // One retry at most: the first attempt waits 10000 ms and the retry 20000 ms, because the
        // multiplier of 1 doubles the timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1));
        return request;
    }

    @SuppressLint("LongLogTag")
    private void setReportThumbnail(final ImageView ivReportThumbnail) {
        // The match is by substring, so "image/png" and "image/jpeg" both fetch a server
        // thumbnail, a pdf shows a fixed icon, and any other type leaves the layout's default
        // image.
        if (mIntent != null && mIntent.getStringExtra("content_type") != null) {
            if (mIntent.getStringExtra("content_type").contains("image")) {

                // The thumbnail uses "file_id", unlike the comment calls, which key on "id".
                ImageRequest request = new ImageRequest("https://www.records-portal.example/patientWebservices/getImageThumbnail?id=" + mIntent.getLongExtra("file_id", 0) + "&patientId=" + String.valueOf(AppUtil.getCurrentSelectedPatientId(this)),
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap bitmap) {
                                com.fentadex.nutrifi.util.Log.e("bitmap", bitmap.toString());
                                // Glide is given the already decoded bitmap, with the png icon as
                                // the placeholder.
                                Glide.with(ReportPrescriptionDetailsActivity.this).load(bitmap).placeholder(R.drawable.png_icon).into(ivReportThumbnail);
                            }
                        }, 0, 0, null,
                        new Response.ErrorListener() {
                            public void onErrorResponse(VolleyError error) {
                                // On any load error the png icon is shown, so an image report
                                // never keeps a blank thumbnail.
                                Glide.with(ReportPrescriptionDetailsActivity.this).
                                        load(R.drawable.png_icon).placeholder(R.drawable.png_icon).
                                        into(ivReportThumbnail);
                            }
                        });
                AppVolley.getRequestQueue().add(request);
            } else if (mIntent.getStringExtra("content_type").contains("application/pdf")) {
                ivReportThumbnail.setImageResource(R.drawable.pdf_icon);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_comment_button:
                // The keyboard is hidden before the empty check, so it closes even when nothing is
                // sent.
                imm.hideSoftInputFromWindow(ivCommentButton.getWindowToken(), 0);
                // Only an empty string is rejected; a comment of just spaces passes and is posted.
                if (etComment.getText().toString().length() > 0) {
                    mRequestQueue.add(attachCommentToReport());
                } else {
                    AppUtil.showToast(getApplicationContext(), getString(R.string.toast_add_comment));
                }
                break;

            case R.id.view_file:
                // When the permission is missing, this tap only asks for it with request code 101;
                // the download starts on a tap made while the permission is held.
                if (!AppUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AppUtil.requestPermissionsSafely(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                } else {
                    downloadAttachment(mIntent.getLongExtra("file_id", 0), String.valueOf(AppUtil.getCurrentSelectedPatientId(getApplicationContext())), mIntent.getStringExtra("content_type"));
                }
                break;
        }
    }

    private void downloadAttachment(final long fileid, final String patientId, final String content_type) {
        String url = "https://www.records-portal.example/webservices/getPatientAttachment?id=" + fileid + "&patientId=" + patientId;
        Log.e("fileid--->", "" + fileid);
        Log.e("content_type--->", "" + content_type);
        Log.e("patientId--->", "" + patientId);
        // An exact match picks the extension: for file id 42, "application/pdf" saves
        // "Large_42.pdf" and every other type saves "Large_42.jpg". Because the name depends only
        // on the id, a later download overwrites the same file.
        if (content_type.equals("application/pdf")) {
            com.fentadex.nutrifi.util.Log.e("content_type1", content_type);
            new DownloadFile(content_type).execute(url, "Large_" + fileid + ".pdf");
        } else {
            Log.e("content_type2", content_type);
            new DownloadFile(content_type).execute(url, "Large_" + fileid + ".jpg");
        }
    }

    // Downloads an attachment into the app's private files and opens it with a viewer app
    private class DownloadFile extends AsyncTask<String, Void, Boolean> {
        /**
         * Set in doInBackground and read again in onPostExecute to rebuild the same File.
         */
        String fileName;
        File folder;
        String content_type;

        public DownloadFile(String content_type) {
            this.content_type = content_type;
            // The folder sits under the app's private files directory, so the viewer app can reach
            // it only through the FileProvider URI granted later.
            folder = new File(getFilesDir(), "PatientFilesWL");

        }

        @Override
        protected Boolean doInBackground(String... strings) {

            String fileUrl = strings[0];
            fileName = strings[1];

            if (!folder.exists()) {
                // mkdir makes a single level, which is enough because getFilesDir already exists.
                folder.mkdir();

            }
            File file = new File(folder, fileName);

            if (!file.exists()) {
                try {
                    // A failure here is only logged; downloadFile still opens the file for writing
                    // and reports its own failure.
                    file.createNewFile();

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            // Runs the blocking HTTP copy on AsyncTask's background thread; the Boolean reaches
            // onPostExecute on the main thread.
            return downloadFile(fileUrl, file);
        }

        @Override
        protected void onPostExecute(Boolean downloaded) {
            super.onPostExecute(downloaded);
            // The viewer is only launched after a complete copy, so a failed or partial download
            // never opens.
            if (!downloaded) {
                Toast.makeText(getApplicationContext(), R.string.text_something_went_wrong, Toast.LENGTH_SHORT).show();
                return;
            }

            File file = new File(folder, fileName);
            Log.e("pdfFile", file.getAbsolutePath());

            try {
                // The authority is the package name plus ".fileprovider", which must match a
                // provider declared for the app. The read-grant flag below lets the receiving
                // viewer open the private file.
                Uri path = FileProvider.getUriForFile(ReportPrescriptionDetailsActivity.this, getPackageName() + ".fileprovider", file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(path, content_type);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);

            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), "No PDF available", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Blocking, so it must run off the main thread, as DownloadFile does. It returns true only
     * after the whole body is copied; any I/O failure returns false.
     */
    public boolean downloadFile(String fileUrl, File outputFile) {
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {

            URL url = new URL(fileUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            // Opening the stream truncates any earlier file of the same name, so a failed download
            // can leave an empty or partial file behind.
            fileOutputStream = new FileOutputStream(outputFile);
            int responseCode = urlConnection.getResponseCode();
            // an error status throws here, so an error body is never saved as the file
            inputStream = urlConnection.getInputStream();
            // A 1 MiB buffer lets each read move up to that many bytes per loop pass.
            byte[] buffer = new byte[1024 * 1024];
            int bufferLength = 0;

            // read returns -1 at the end of the stream, which ends the loop.
            while ((bufferLength = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, bufferLength);
            }
            fileOutputStream.close();
            Log.e("done", "done");
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block runs on success and failure alike, closing both streams and
            // dropping the connection.
            try {
                if (inputStream != null) inputStream.close();
                if (fileOutputStream != null) fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (urlConnection != null) urlConnection.disconnect();
        }
        return false;

    }
}
