/*
 * Checks that the StartSmsRetriever singleton hands the outcome only to the activity that called
 * startSmsRetriever last, with two live SignInActivity instances as the competing callbacks; the
 * test feeds both outcomes in through the retriever's own listener methods.
 */
package com.fentadex.nutrifi.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * StartSmsRetriever with a sign-in screen, the kind of caller it is written for (none is in this
 * commit). Play services are not installed here, so the start request stays pending; the task's
 * outcome is delivered to the retriever's listeners as Play services would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartSmsRetrieverTest {

    public static class SignInActivity extends Activity implements StartSmsRetriever.SmsRetrieverCallBacks {
        /**
         * Each callback is recorded as a word, so the calls and their order can be compared as one
         * string.
         */
        final List<String> results = new ArrayList<>();

        @Override
        public void onSuccess() {
            results.add("started");
        }

        @Override
        public void onFailure() {
            results.add("failed");
        }
    }

    @Test
    public void outcomeIsReportedToTheActivityThatStartedLast() {
        SignInActivity first = Robolectric.buildActivity(SignInActivity.class).setup().get();
        SignInActivity second = Robolectric.buildActivity(SignInActivity.class).setup().get();
        StartSmsRetriever retriever = StartSmsRetriever.getInstance();
        retriever.startSmsRetriever(first);
        // The second call takes over as the callback target from first.
        retriever.startSmsRetriever(second);
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the main looper runs no callback, since no outcome has been fed in yet.
        assertEquals("[]", second.results.toString());

        retriever.onSuccess(null);
        retriever.onFailure(new ApiException(Status.RESULT_INTERNAL_ERROR));
        // Both outcomes reach second in the order they were fed, and first gets neither.
        assertEquals("[]", first.results.toString());
        assertEquals("[started, failed]", second.results.toString());
    }
}
