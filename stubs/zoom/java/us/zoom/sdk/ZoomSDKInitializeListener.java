package us.zoom.sdk;

/**
 * Stand-in for the Zoom SDK, which can't be had here: receives the result of
 * ZoomSDK.initialize().
 */
public interface ZoomSDKInitializeListener {
    void onZoomSDKInitializeResult(int errorCode, int internalErrorCode);

    void onZoomAuthIdentityExpired();
}
