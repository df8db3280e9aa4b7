/*
 * Holds one app-wide Volley request queue, which init must create before getRequestQueue is
 * called. init also installs a process-wide default cookie manager and sizes an image cache at one
 * eighth of the app's memory class.
 */
package com.fentadex.nutrifi.util;

import android.app.ActivityManager;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.net.CookieHandler;
import java.net.CookieManager;

public class AppVolley {
    private static RequestQueue mRequestQueue;

    public static void init(Context context) {
        mRequestQueue = Volley.newRequestQueue(context);
        CookieHandler.setDefault(new CookieManager());
        int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // Memory class is in megabytes, so a 64 MB class gives 1024 * 1024 * 64 / 8 = 8,388,608
        // bytes.
        int cacheSize = 1024 * 1024 * memClass / 8;
        ImageLoader imageLoader = new ImageLoader(mRequestQueue, new ImageLruCache(cacheSize));
    }

    public static RequestQueue getRequestQueue() {
        if (mRequestQueue != null) {
            return mRequestQueue;
        } else {
            throw new IllegalStateException("RequestQueue not initialized");
        }
    }
}
