package us.zoom.sdk;

/**
 * Stand-in for the Zoom SDK, which can't be had here: the one result code the app checks.
 */
public interface ZoomError {
    int ZOOM_ERROR_SUCCESS = 0;
}
