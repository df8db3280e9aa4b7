package us.zoom.sdk;

import android.content.Context;

/**
 * Stand-in for the Zoom SDK, which can't be had here: initialize() marks the SDK initialised and
 * reports ZOOM_ERROR_SUCCESS to the listener at once; the services it hands out record the join
 * and store settings, nothing more.
 */
public class ZoomSDK {
    private static ZoomSDK instance;

    private boolean initialized;
    private final MeetingSettingsHelper meetingSettingsHelper = new MeetingSettingsHelper();
    private final SmsService smsService = new SmsService();
    private final MeetingService meetingService = new MeetingService();

    public static synchronized ZoomSDK getInstance() {
        if (instance == null) {
            instance = new ZoomSDK();
        }
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void initialize(Context context, ZoomSDKInitializeListener listener, ZoomSDKInitParams params) {
        // The context and params are ignored, so any domain, or null params, still succeeds; the
        // Zoom SDK validates them.
        initialized = true;
        if (listener != null) {
            listener.onZoomSDKInitializeResult(ZoomError.ZOOM_ERROR_SUCCESS, 0);
        }
    }

    public MeetingSettingsHelper getMeetingSettingsHelper() {
        return meetingSettingsHelper;
    }

    public SmsService getSmsService() {
        return smsService;
    }

    public MeetingService getMeetingService() {
        return meetingService;
    }

    /**
     * There is no Zoom account to log in to here; returns 0.
     */
    public int tryAutoLoginZoom() {
        return 0;
    }
}
