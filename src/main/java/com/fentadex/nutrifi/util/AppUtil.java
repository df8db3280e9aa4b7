/*
 * Bundles static helpers that share no state except one Gson instance. Session reads go to the
 * "Nutrition" preferences file, app settings to "AppPrefs" and FCM state to "GcmPrefs", so each
 * group is kept apart from the others. Dialog helpers need a Context that can show windows, such
 * as an Activity. The JSON readers never throw for a missing key, and SaveUserRecordRazorPay is
 * the only method that declares an exception.
 */
package com.fentadex.nutrifi.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.fentadex.nutrifi.vo.PatientUserVO;
import com.fentadex.nutrifi.vo.PreReceiptModel;
import com.fentadex.nutrifi.vo.UserInfoVO;
import com.fentadex.pavankumark.R;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Helpers shared by the screens and services: toasts and dialogs, the app's preferences, the
 * signed-in patient's session, JSON reading and request building.
 */
public class AppUtil {
    /** The session a sign-in writes: K_CURRENT_PATIENT_ID (long) and K_PATIENT_PROFILE (JSON). */
    private static final String SESSION = "Nutrition";
    /** Gson's default Date handling also reads ISO 8601 ("2027-01-05T10:30:00Z"). */
    private static final Gson GSON = new Gson();

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** The app's own preferences, e.g. APPOINTMENT_FEE and the cached practice locations. */
    public static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
    }

    /** Where the FCM registration state is kept. */
    public static SharedPreferences getGcmPreferences(Context context) {
        return context.getSharedPreferences("GcmPrefs", Context.MODE_PRIVATE);
    }

    /** The value as text (numbers included), or "" when the key is missing or null. */
    public static String getJsonString(JSONObject json, String key) {
        // isNull covers both a missing key and JSON null; without it, optString would turn JSON
        // null into the text "null".
        return json.isNull(key) ? "" : json.optString(key);
    }

    /** The value as a long, or 0 when the key is missing or not a number. */
    public static long getJsonLong(JSONObject json, String key) {
        // optLong also converts numeric text and drops fractions: "42" gives 42 and 3.9 gives 3.
        return json.optLong(key);
    }

    /** The value as an int, or 0 when the key is missing or not a number. */
    public static int getJsonInt(JSONObject json, String key) {
        // Uses the same conversions as getJsonLong, cut to an int.
        return json.optInt(key);
    }

    /**
     * A new mutable map: the given headers (null for none) plus the app's. The given map, which may
     * be immutable, is left as it is.
     */
    public static Map<String, String> addHeadersForApp(Context context, Map<String, String> headers) {
        HashMap<String, String> all = headers == null ? new HashMap<>() : new HashMap<>(headers);
        // put runs after the copy, so the app's own value wins over a caller's entry with the same
        // key.
        all.put("appPackageName", context.getString(R.string.package_name));
        return all;
    }

    /**
     * A new mutable map of the headers a signed-in request carries. The sign-in in this commit
     * issues no token, so there are none yet.
     */
    public static HashMap<String, String> getLoginHeader(Context context) {
        return new HashMap<>();
    }

    /** "?k=v&k2=v2" with keys and values URL-encoded, or "" when there are no parameters. */
    public static String getAppendUrlForGetMethod(HashMap<String, String> params) {
        // Null and empty maps both give "", so the result can always be appended to a base URL.
        if (params == null || params.isEmpty())
            return "";
        StringBuilder query = new StringBuilder();
        // Entries come in HashMap iteration order, so the parameter order is not fixed. Uri.encode
        // writes a space as %20, so q mapped to "a b" gives "?q=a%20b".
        for (Map.Entry<String, String> param : params.entrySet())
            query.append(query.length() == 0 ? '?' : '&').append(Uri.encode(param.getKey()))
                    .append('=').append(Uri.encode(param.getValue()));
        return query.toString();
    }

    /** The signed-in patient's id, or 0 when nobody is signed in. */
    public static long getLoggedInPatientId(Context context) {
        // The default 0 is the "nobody" value that DatabaseHandler.getLoggedInUserId rejects.
        return context.getSharedPreferences(SESSION, Context.MODE_PRIVATE).getLong("K_CURRENT_PATIENT_ID", 0);
    }

    /** The patient whose records are shown: the signed-in one, as no other can be chosen yet. */
    public static long getCurrentSelectedPatientId(Context context) {
        return getLoggedInPatientId(context);
    }

    /** The signed-in patient's profile, or null when none is stored. */
    public static PatientUserVO getPatientProfile(Context context) {
        // Both profile readers parse the stored K_PATIENT_PROFILE text again on each call; nothing
        // is cached.
        return GSON.fromJson(context.getSharedPreferences(SESSION, Context.MODE_PRIVATE)
                .getString("K_PATIENT_PROFILE", null), PatientUserVO.class);
    }

    /** The signed-in patient's ids, from the same stored profile, or null when none is stored. */
    public static UserInfoVO getProfileDetailsFromDB(Context context) {
        // Gson fills only the fields UserInfoVO declares and skips the rest of the profile JSON.
        return GSON.fromJson(context.getSharedPreferences(SESSION, Context.MODE_PRIVATE)
                .getString("K_PATIENT_PROFILE", null), UserInfoVO.class);
    }

    /** Shows a "Please wait" dialog that only the caller can dismiss, and returns it. */
    @SuppressWarnings("deprecation")
    public static Dialog showProgressDialog(Context context) {
        return ProgressDialog.show(context, null, "Please wait...", true, false);
    }

    public static void dismissProgressDialog(Dialog dialog) {
        // Accepts null and does nothing on a closed dialog, so both the success and failure paths
        // of a request can call it.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /** Shows a message matching the kind of request failure. */
    public static void showErrorDialog(Context context, VolleyError error) {
        // The default also covers ServerError and any error type not tested below.
        int message = R.string.server_error;
        if (error instanceof TimeoutError)
            message = R.string.timeout_error;
        else if (error instanceof NetworkError) // NoConnectionError included
            message = R.string.connection_error;
        else if (error instanceof AuthFailureError)
            message = R.string.auth_error;
        else if (error instanceof ParseError)
            message = R.string.parse_error;
        showAlertDialog(context, context.getString(message));
    }

    public static void showErrorDialog(Context context, String message) {
        showAlertDialog(context, message);
    }

    /** For HTTP 503. */
    public static void showErrorCodeDialog(Context context) {
        showAlertDialog(context, context.getString(R.string.servers_busy));
    }

    /** The message with an OK button; android.app.AlertDialog needs no AppCompat theme. */
    public static void showAlertDialog(Context context, String message) {
        // A null listener lets the button simply close the dialog.
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.OK, null).show();
    }

    /** Whether a network connection is up (NetworkInfo, as getActiveNetwork needs API 23). */
    @SuppressWarnings("deprecation")
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated as offline.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static Gson getGson() {
        // One Gson is returned to every caller; Gson instances may be shared across threads.
        return GSON;
    }

    public static boolean hasPermission(Context context, String permission) {
        // A denied or unknown permission gives false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks unless the activity is finishing; ActivityCompat reports the result on any API level. */
    public static void requestPermissionsSafely(Activity activity, String[] permissions, int requestCode) {
        if (!activity.isFinishing())
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /** The Wi-Fi interface's MAC address, or "02:00:00:00:00:00" (Android's placeholder) without one. */
    public static String getMacAddr() {
        try {
            // Only the interface named wlan0 is read; devices without it, or where it reports no
            // address, get the placeholder.
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac != null && mac.length > 0) {
                StringBuilder address = new StringBuilder();
                for (byte b : mac)
                    address.append(address.length() == 0 ? "" : ":").append(String.format(Locale.US, "%02X", b));
                return address.toString();
            }
        } catch (SocketException ignored) {
        }
        return "02:00:00:00:00:00";
    }

    /** Records whether the app was last reached through an FCM message. */
    public static void setFromFCMValue(Context context, boolean fromFCM) {
        // apply writes to disk in the background, while a read in this process sees the new value
        // at once.
        getSP(context).edit().putBoolean("FROM_FCM", fromFCM).apply();
    }

    /** The label of an appointment status, worded like the appointment list's messages. */
    public static String getAppointmentStatus(int status) {
        // Statuses 1 and -1 share a label; any value other than -1 and 0 to 4 gives "unknown".
        switch (status) {
            case 0:
                return "scheduled";
            case 1:
            case -1:
                return "not scheduled";
            case 2:
                return "in progress";
            case 3:
                return "completed";
            case 4:
                return "expired";
            default:
                return "unknown";
        }
    }

    /** Capitalises each word and lower-cases the rest: "in PROGRESS" gives "In Progress". */
    public static String convertToCamelCase(String text) {
        // Locale.ROOT keeps lower-casing independent of the device language, and an empty string
        // comes back empty. Only whitespace starts a word, so "x-ray" gives "X-ray".
        char[] chars = text.toLowerCase(Locale.ROOT).toCharArray();
        for (int i = 0; i < chars.length; i++)
            if (i == 0 || Character.isWhitespace(chars[i - 1]))
                chars[i] = Character.toUpperCase(chars[i]);
        return new String(chars);
    }

    /**
     * The order record sent as "ordersVO" when a Razorpay order is prepared: the patient, the
     * order date and status, the receipt's product and prices, and the extra details.
     */
    @SuppressWarnings("deprecation")
    public static JSONObject SaveUserRecordRazorPay(Context context, String orderDate, Bundle details, int orderStatus,
                                                    PreReceiptModel receipt, long patientId) throws JSONException {
        // Only JSONObject.put can throw here; its failure is what the declared JSONException
        // carries.
        JSONObject order = new JSONObject();
        // patientId comes from the caller, not from the session, so the order names whichever
        // patient is passed in.
        order.put("patientId", patientId);
        order.put("orderDate", orderDate);
        order.put("orderStatus", orderStatus);
        order.put("stockKeepingUnit", receipt.getStockKeepingUnit());
        order.put("serviceType", receipt.getServiceType());
        order.put("serviceOrderId", receipt.getServiceOrderId());
        order.put("razorPayOrderId", receipt.getRazorPayOrderId());
        order.put("consumerPrice", receipt.getConsumerPrice());
        order.put("actualPrice", receipt.getActualPrice());
        order.put("couponCode", receipt.getCouponCode());
        order.put("couponPrice", receipt.getCouponPrice());
        order.put("discount", receipt.getDiscount());
        order.put("discountType", receipt.getDiscountType());
        order.put("totalPrice", receipt.getTotalPrice());
        // The Bundle entries are written last, so one whose key matches a receipt field replaces
        // it. wrap turns arrays, collections and maps into JSON values. Bundle.get is the
        // deprecated call the suppression covers.
        for (String key : details.keySet())
            order.put(key, JSONObject.wrap(details.get(key)));
        return order;
    }

    /** JSON text of a JSONObject or, through Gson, of any other object. */
    public static String convertToJsonString(Object object) {
        // Gson would serialise a JSONObject's internal fields rather than its content, so its own
        // toString is used instead.
        return object instanceof JSONObject ? object.toString() : GSON.toJson(object);
    }
}
