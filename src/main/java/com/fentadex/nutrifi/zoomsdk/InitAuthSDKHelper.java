/*
 * Lazily created singleton that fills ZoomSDKInitParams with only the domain and starts ZoomSDK;
 * the SDK reports success or failure through the callback passed in.
 */
package com.fentadex.nutrifi.zoomsdk;

import android.content.Context;

import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitParams;

/**
 * Starts the Zoom SDK on the zoom.us domain and hands the result straight to the caller's
 * callback. No app key, secret or JWT is set, since the app has none to give.
 */
public class InitAuthSDKHelper {
    private static InitAuthSDKHelper instance;

    private InitAuthSDKHelper() {
    }

    /**
     * synchronized so two threads calling it for the first time at once still get the same
     * instance.
     */
    public static synchronized InitAuthSDKHelper getInstance() {
        if (instance == null) {
            instance = new InitAuthSDKHelper();
        }
        return instance;
    }

    public void initSDK(Context context, InitAuthSDKCallback callback) {
        ZoomSDKInitParams initParams = new ZoomSDKInitParams();
        initParams.domain = "zoom.us";
        ZoomSDK.getInstance().initialize(context, callback, initParams);
    }
}
