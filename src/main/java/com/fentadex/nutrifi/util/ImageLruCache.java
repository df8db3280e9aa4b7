/*
 * Gives Volley's ImageLoader a memory cache keyed by URL; getBitmap and putBitmap pass straight to
 * LruCache, which evicts the least recently used bitmaps once their summed byte counts exceed the
 * size given to the constructor.
 */
package com.fentadex.nutrifi.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * In-memory image cache for Volley's ImageLoader, bounded by the bitmaps' total size in bytes.
 */
public class ImageLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public ImageLruCache(int maxSizeBytes) {
        super(maxSizeBytes);
    }

    @Override
    protected int sizeOf(String url, Bitmap bitmap) {
        return bitmap.getByteCount();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
