package com.fentadex.nutrifi.signin;

import android.content.Context;

import com.google.gson.JsonObject;

/**
 * Stand-in for the patient's sign-in, which is not in this commit. It writes the session where the
 * app reads it, as a sign-in would: prefs "Nutrition", K_CURRENT_PATIENT_ID (the patient's id) and
 * K_PATIENT_PROFILE (the profile as JSON). Used by the start command and the tests.
 */
public class SignInStub {

    public static void signIn(Context context, long patientId, String firstName, String lastName, String phone) {
        JsonObject profile = new JsonObject();
        profile.addProperty("patientId", patientId);
        profile.addProperty("firstName", firstName);
        profile.addProperty("lastName", lastName);
        profile.addProperty("phoneNumber", phone);
        context.getSharedPreferences("Nutrition", Context.MODE_PRIVATE).edit()
                .putLong("K_CURRENT_PATIENT_ID", patientId)
                .putString("K_PATIENT_PROFILE", profile.toString())
                .commit();
    }
}
