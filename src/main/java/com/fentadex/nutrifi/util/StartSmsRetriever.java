package com.fentadex.nutrifi.util;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

/**
 * Singleton. Results go to whichever activity last called startSmsRetriever.
 */
public class StartSmsRetriever implements OnSuccessListener<Void>, OnFailureListener {

    private static final StartSmsRetriever ourInstance = new StartSmsRetriever();
    private SmsRetrieverCallBacks smsRetrieverCallBacks;

    public static StartSmsRetriever getInstance() {
        return ourInstance;
    }

    private StartSmsRetriever() {
    }

    public void startSmsRetriever(Activity activity) {
        // The activity must implement SmsRetrieverCallBacks, or this cast throws
        // ClassCastException.
        smsRetrieverCallBacks = (SmsRetrieverCallBacks) activity;
        // Get an instance of SmsRetrieverClient, used to start listening for a matching
        // SMS message.
        SmsRetrieverClient client = SmsRetriever.getClient(activity);

        // Starts SmsRetriever, which waits for one matching SMS message.
        Task<Void> task = client.startSmsRetriever();

        // Listen for success of the start Task.
        task.addOnSuccessListener(this);

        // Listen for failures (success handled above)...
        task.addOnFailureListener(this);
    }

    /**
     * Means only that listening started. The SMS itself arrives later.
     */
    @Override
    public void onSuccess(Void aVoid) {
        // Successfully started retriever, expect broadcast intent
        smsRetrieverCallBacks.onSuccess();
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        // Failed to start retriever
        smsRetrieverCallBacks.onFailure();
    }

    /**
     * Implemented by the activity passed to startSmsRetriever. Exactly one of these is called per
     * start request.
     */
    public interface SmsRetrieverCallBacks {
        public void onSuccess();
        public void onFailure();
    }
}
