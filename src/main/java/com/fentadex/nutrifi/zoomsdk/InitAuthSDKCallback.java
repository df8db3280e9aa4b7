package com.fentadex.nutrifi.zoomsdk;

import us.zoom.sdk.ZoomSDKInitializeListener;

/**
 * Implemented by a screen that starts the Zoom SDK through InitAuthSDKHelper; it gets the
 * initialisation result and the auth-expired notice.
 */
public interface InitAuthSDKCallback extends ZoomSDKInitializeListener {
}
