package us.zoom.sdk;

/**
 * Stand-in for the Zoom SDK, which can't be had here: only the web domain the app sets.
 */
public class ZoomSDKInitParams {
    public String domain;
}
