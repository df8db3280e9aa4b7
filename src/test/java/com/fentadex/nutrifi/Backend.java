/*
 * Static helpers shared by the tests: awaitUp polls a TCP connect to local port 443 until the
 * backend answers, until pumps Robolectric's main looper until a condition holds, and markPaid
 * posts an order id to the backend over HTTPS. Tests call awaitUp before anything that reaches the
 * network, then until to wait for answers that land on the main thread.
 */
package com.fentadex.nutrifi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

/**
 * Test helper for the backend stand-in that the build starts on port 443 (stubs/backend).
 */
public final class Backend {
    private Backend() {
    }

    /** Waits until the stand-in accepts connections. */
    public static void awaitUp() throws Exception {
        // 300 tries 100 ms apart give the backend about 30 seconds to come up, and any connect
        // failure just waits and retries.
        for (int i = 0; i < 300; i++) {
            try (Socket ignored = new Socket("127.0.0.1", 443)) {
                return;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("backend stand-in is not running");
    }

    /** Runs the main looper until the condition holds, as the app's Volley answers arrive there. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds of idling and a 50 ms sleep, about 15 seconds, since queued answers
        // only run when the looper is idled.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last idle and check, so a condition met during the final sleep still passes.
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean())
            throw new AssertionError("condition not reached");
    }

    /** The test's own call that marks a Razorpay order paid; nothing in the app can do this. */
    public static void markPaid(String orderId) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://www.clinicapp.example/stub/markPaid").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("orderId=" + orderId).getBytes("UTF-8"));
        }
        // Any status other than 200 fails the test at once, so a later wait doesn't stall on an
        // order that was never marked.
        if (c.getResponseCode() != 200)
            throw new IllegalStateException("markPaid failed: " + c.getResponseCode());
    }
}
