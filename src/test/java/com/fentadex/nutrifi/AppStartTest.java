/*
 * Launches the app's launcher activity the way the OS does, by resolving it through the package
 * manager from the manifest, with a patient signed in and the backend answering. The test then
 * collects every visible text on the home screen, checks that the appointment and pregnancy
 * tracker titles are among them, and checks that FCMRegisterService was started. It also draws the
 * window into a bitmap and writes it as a PNG under target/screenshots. The second test checks
 * that a notification extra makes MainActivity forward to the appointment list. collectTexts walks
 * the view tree depth first and skips hidden branches.
 */
package com.fentadex.nutrifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentadex.nutrifi.fcm.FCMRegisterService;
import com.fentadex.nutrifi.signin.SignInStub;
import com.fentadex.pavankumark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android does: the manifest's launcher activity, with a signed-in patient and
 * the backend stand-in running. It prints the screen's texts and writes a screenshot
 * (README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherShowsHomeAndRegistersForPush() throws Exception {
        Backend.awaitUp();
        Application app = RuntimeEnvironment.getApplication();
        SignInStub.signIn(app, 700001, "Asha", "Rao", "9800000001");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher name from the manifest is loaded and narrowed to Activity; a class that is
        // not an activity would fail here with ClassCastException.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the activity to resumed and visible, so the decor view has been laid out and
        // has a size for the bitmap.
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();

        View root = home.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Screen texts: " + texts);
        assertTrue(texts.contains(app.getString(R.string.title_appointments)));
        assertTrue(texts.contains(app.getString(R.string.title_pregnancy_tracker)));
        // Push registration is the first service the app starts once home is up.
        assertEquals(FCMRegisterService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // NATIVE graphics mode on the class makes draw produce real pixels; a root of zero width
        // or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/home.png");
        // mkdirs creates any missing folders; its result is not checked, so a failure shows up
        // only when the stream is opened.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    @Test
    public void appointmentNotificationOpensAppointmentList() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MainActivity.class).putExtra("goTo", app.getString(R.string.nt_event_type_appointment));
        // Only onCreate is run; the goTo extra with the appointment event type is enough for the
        // list to be started already.
        Activity home = Robolectric.buildActivity(MainActivity.class, intent).create().get();
        assertEquals(AppointmentListActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    private static void collectTexts(View view, List<String> texts) {
        // Views that are INVISIBLE or GONE are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Empty TextViews are left out so the printed list holds only shown words.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }
}
