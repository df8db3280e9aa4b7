/*
 * Robolectric tests of the report details screen, each built straight from an intent that carries
 * a collection id, a file id and a content type, after the backend is reachable and a patient is
 * signed in. They cover the thumbnail for images and PDFs, the order and emptiness of the comment
 * list, posting and refusing comments, and the View File flow. That flow asks for storage
 * permission, saves the download in the app's files and hands it to a viewer. Native graphics mode
 * gives decoded bitmaps real pixels, so their colours can be compared.
 */
package com.fentadex.nutrifi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentadex.nutrifi.signin.SignInStub;
import com.fentadex.pavankumark.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** The report details screen, opened by intent as a reports list would open it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportPrescriptionDetailsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so each screen opens for the same signed-in patient.
     */
    @Before
    public void signIn() throws Exception {
        Backend.awaitUp();
        SignInStub.signIn(app, 740001, "Lata", "Iyer", "9800074001");
    }

    /**
     * The ids match records seeded in the backend. File id 9199 is one it doesn't hold.
     */
    private ReportPrescriptionDetailsActivity open(long collection, long fileId, String type) {
        Intent intent = new Intent(app, ReportPrescriptionDetailsActivity.class)
                .putExtra("id", collection).putExtra("file_id", fileId).putExtra("content_type", type);
        return Robolectric.buildActivity(ReportPrescriptionDetailsActivity.class, intent).setup().get();
    }

    /** The comments as the list shows them, by adapter position. */
    private static List<String> comments(ReportPrescriptionDetailsActivity a) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        List<String> texts = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        // Each position is bound into a fresh holder rather than read from laid-out children, so
        // rows off screen are counted too. A null adapter yields an empty list.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            texts.add(((TextView) holder.itemView.findViewById(R.id.comment_text)).getText().toString());
        }
        return texts;
    }

    @Test
    public void imageReportShowsThumbnailAndCommentsNewestFirst() throws Exception {
        ReportPrescriptionDetailsActivity a = open(8101, 9101, "image/png");
        ImageView thumbnail = a.findViewById(R.id.iv_report_thumbnail);
        // Waits for at least two comments and a thumbnail bitmap that wasn't created from
        // png_icon, meaning the downloaded image and not the placeholder.
        Backend.until(() -> comments(a).size() >= 2 && thumbnail.getDrawable() instanceof BitmapDrawable
                && shadowOf(thumbnail.getDrawable()).getCreatedFromResId() != R.drawable.png_icon);
        Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
        assertEquals(0xFF2E8B57, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)); // the seeded x-ray's colour
        List<String> texts = comments(a);
        assertTrue(texts.indexOf("No fracture seen. Review in two weeks.") >= 0);
        // A smaller index is shown higher, so the review note must be the newer of the two.
        assertTrue(texts.indexOf("No fracture seen. Review in two weeks.") < texts.indexOf("Uploaded after the follow-up visit."));
        assertEquals(View.GONE, a.findViewById(R.id.emptytext).getVisibility());
    }

    @Test
    public void postedCommentIsListedFirst() throws Exception {
        ReportPrescriptionDetailsActivity a = open(8101, 9101, "image/png");
        Backend.until(() -> comments(a).size() >= 2);
        // nanoTime makes the text unique, so a comment left by an earlier run can't satisfy the
        // wait.
        String text = "Pain eased " + System.nanoTime();
        EditText et = a.findViewById(R.id.et_comment);
        et.setText(text);
        a.findViewById(R.id.iv_comment_button).performClick();
        // Only a match at position 0 passes, which proves the new comment is listed first. The
        // field is then expected to be cleared.
        Backend.until(() -> comments(a).get(0).equals(text));
        assertEquals("", et.getText().toString());
    }

    @Test
    public void emptyCommentToastsAndBlankOneIsRefusedByBackend() throws Exception {
        ReportPrescriptionDetailsActivity a = open(8101, 9101, "image/png");
        Backend.until(() -> comments(a).size() >= 2);
        a.findViewById(R.id.iv_comment_button).performClick();
        // Checked without waiting, so the empty field is caught on the device itself.
        assertEquals(app.getString(R.string.toast_add_comment), ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.et_comment)).setText("   ");
        a.findViewById(R.id.iv_comment_button).performClick();
        // Whitespace gets past the on-device check but the backend refuses it, so the test waits
        // for the app's failure toast.
        Backend.until(() -> "Unable to save comment.Please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("   ", ((EditText) a.findViewById(R.id.et_comment)).getText().toString()); // kept to try again
    }

    @Test
    public void missingThumbnailFallsBackToImageIcon() throws Exception {
        // The backend holds no file 9199, so the bitmap shown is png_icon's.
        ReportPrescriptionDetailsActivity a = open(8101, 9199, "image/jpeg");
        ImageView thumbnail = a.findViewById(R.id.iv_report_thumbnail);
        Backend.until(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
        assertEquals(0xFF1E88E5, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)); // png_icon's colour
    }

    @Test
    public void pdfReportShowsIconEmptyTextAndViewFileOpensViewer() throws Exception {
        ReportPrescriptionDetailsActivity a = open(8102, 9102, "application/pdf");
        ImageView thumbnail = a.findViewById(R.id.iv_report_thumbnail);
        // Checked without waiting: the PDF icon is set as soon as the screen is built.
        assertEquals(R.drawable.pdf_icon, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());
        TextView empty = a.findViewById(R.id.emptytext);
        Backend.until(() -> empty.getVisibility() == View.VISIBLE);
        // No adapter while the empty text is shown: a report without comments gets no list.
        assertNull(((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter());

        a.findViewById(R.id.view_file).performClick();
        // Without the permission, the first click only requests WRITE_EXTERNAL_STORAGE with
        // request code 101 and starts no viewer.
        assertEquals(101, shadowOf(a).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
        // Robolectric records the permission request as a started activity. Taking it off the
        // queue leaves nothing else started.
        shadowOf(a).getNextStartedActivity(); // the permission dialog
        assertNull(shadowOf(a).peekNextStartedActivity());

        // Once the permission is granted, the second click downloads the file and starts the
        // viewer after the file is saved.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.findViewById(R.id.view_file).performClick();
        Backend.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // Kept in the app's own files and lent to the viewer through a content URI.
        assertEquals("content://com.fentadex.pavankumark.fileprovider/PatientFilesWL/Large_9102.pdf", viewer.getData().toString());
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File file = new File(new File(app.getFilesDir(), "PatientFilesWL"), "Large_9102.pdf");
        // The saved file must match the seeded bytes exactly.
        assertArrayEquals(seedBytes(9102), Files.readAllBytes(file.toPath()));

        // The stand-in answers 404 for a file it doesn't hold: no viewer, a message instead.
        ReportPrescriptionDetailsActivity missing = open(8102, 9199, "application/pdf");
        missing.findViewById(R.id.view_file).performClick();
        Backend.until(() -> app.getString(R.string.text_something_went_wrong).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(missing).peekNextStartedActivity());
    }

    /**
     * Reads the seed file relative to the working directory, finds the entry in its files array
     * whose id matches and Base64-decodes its content. If no entry matches, it throws.
     */
    private static byte[] seedBytes(long fileId) throws Exception {
        try (FileReader in = new FileReader("stubs/backend/seed.json")) {
            for (JsonElement f : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("files"))
                if (f.getAsJsonObject().get("id").getAsLong() == fileId)
                    return Base64.getDecoder().decode(f.getAsJsonObject().get("base64").getAsString());
        }
        throw new IllegalArgumentException("no seeded file " + fileId);
    }
}
