/*
 * Settings read by ImageCache: a disk directory fixed at construction, and a memory limit in KB
 * that stays at 5120 unless setCachePercent overrides it.
 */
package com.evremex.hudhomestore.imageloading;

import android.content.Context;

import java.io.File;

/**
 * Settings for an ImageCache: where its disk cache lives and how much memory it may use.
 */
public class ImageCacheParams {
    // used when setCachePercent is never called
    private static final int DEFAULT_MEM_CACHE_KB = 5 * 1024;

    final File diskCacheDir;
    int memCacheSizeKb = DEFAULT_MEM_CACHE_KB;

    /**
     * The disk cache goes in the app's cache dir, so the system may clear it when space is low.
     */
    public ImageCacheParams(Context context, String diskCacheDirName) {
        diskCacheDir = new File(context.getCacheDir(), diskCacheDirName);
    }

    /**
     * Gives the memory cache this share (e.g. 0.25f) of the VM's max memory. The size is kept in
     * KB, the unit the memory cache counts in.
     */
    public void setCachePercent(float percent) {
        // For example, 0.25f of a 64 MB max (67108864 bytes) gives 16777216 bytes, which divided
        // by 1024 is 16384 KB.
        memCacheSizeKb = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
    }
}
