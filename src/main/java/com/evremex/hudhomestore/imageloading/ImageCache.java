/*
 * A two-level image cache keyed by strings: an LruCache of drawables sized in KB in front of a
 * DiskLruCache of PNG files stored under MD5-hashed keys. getInstance hands out one instance per
 * fragment manager by keeping it in a retained fragment. All disk access is serialized on
 * diskCacheLock. Readers and writers block until initDiskCache has opened the disk cache or given
 * up, and clear reopens it the same way. flush and close touch only the disk level, so memory
 * entries outlive a close.
 */
package com.evremex.hudhomestore.imageloading;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.util.LruCache;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A memory cache of drawables in front of a disk cache of PNGs. Memory lookups are cheap and
 * safe on the main thread; disk work belongs on background threads.
 */
public class ImageCache {
    private static final String TAG = "ImageCache";
    private static final String FRAGMENT_TAG = "ImageCacheRetainFragment";
    /**
     * 10 MB on disk; DiskLruCache evicts the least recently used entries once the total grows past
     * this.
     */
    private static final long DISK_CACHE_SIZE = 10 * 1024 * 1024;
    /**
     * Passed to DiskLruCache.open; if the stored cache was written with a different value, open
     * discards its contents.
     */
    private static final int APP_VERSION = 1;
    // one value (the PNG) per entry
    private static final int VALUE_INDEX = 0;

    private final ImageCacheParams params;
    private final LruCache<String, BitmapDrawable> memoryCache;

    /**
     * Guarded by diskCacheLock. diskCacheStarting stays true until initDiskCache has run, and disk
     * readers and writers wait on the lock until then.
     */
    private DiskLruCache diskCache;
    private boolean diskCacheStarting = true;
    private final Object diskCacheLock = new Object();

    private ImageCache(ImageCacheParams params) {
        this.params = params;
        // The max size is in KB, matching sizeOf below; for example, the default of 5120 holds
        // about 5 MB of bitmaps.
        memoryCache = new LruCache<String, BitmapDrawable>(params.memCacheSizeKb) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // counted in KB to match the max size; at least 1 so every entry counts
                int kb = value.getBitmap().getByteCount() / 1024;
                return kb == 0 ? 1 : kb;
            }
        };
    }

    /**
     * Returns the cache kept in the retained fragment, creating both when absent, so a screen
     * recreated after rotation gets back the same memory cache.
     */
    public static ImageCache getInstance(FragmentManager fragmentManager, ImageCacheParams params) {
        CacheRetainFragment fragment = (CacheRetainFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new CacheRetainFragment();
            // state loss only means a new empty cache after a restore
            fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        }

        // A new fragment, or one whose field was never set, gets a new cache; once a cache exists,
        // the params passed on later calls are ignored.
        ImageCache cache = fragment.imageCache;
        if (cache == null) {
            cache = new ImageCache(params);
            fragment.imageCache = cache;
        }
        return cache;
    }

    /**
     * Checks memory only: a miss returns null without touching the disk, and a hit marks the entry
     * as most recently used.
     */
    public BitmapDrawable get(String key) {
        return memoryCache.get(key);
    }

    /**
     * Stores in memory, then writes the bitmap to disk as a PNG unless the disk already has it.
     * Called from background threads, since the disk write may wait for initDiskCache.
     */
    public void put(String key, BitmapDrawable drawable) {
        // Stored in memory before any disk wait, so get() can return it at once even while the
        // disk cache is still opening.
        memoryCache.put(key, drawable);

        synchronized (diskCacheLock) {
            waitForDiskCache();
            if (diskCache == null) {
                return;
            }
            String diskKey = hashKey(key);
            DiskLruCache.Editor editor = null;
            try {
                // An entry already on disk is kept unchanged; only the memory copy is replaced by
                // the new drawable.
                DiskLruCache.Snapshot snapshot = diskCache.get(diskKey);
                if (snapshot != null) {
                    snapshot.close();
                    return;
                }
                editor = diskCache.edit(diskKey);
                // null when another edit of this entry is in progress
                if (editor != null) {
                    OutputStream out = editor.newOutputStream(VALUE_INDEX);
                    try {
                        drawable.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
                    } finally {
                        out.close();
                    }
                    // The entry becomes readable only after commit; if an exception is thrown
                    // first, the catch below aborts the edit.
                    editor.commit();
                }
            } catch (IOException e) {
                Log.e(TAG, "put - " + e);
                if (editor != null) {
                    // Drops a half-written PNG so that a later read never finds a truncated file
                    // under this key.
                    editor.abortUnlessCommitted();
                }
            }
        }
    }

    /**
     * Null when the disk cache is missing, closed or lacks the entry. Waits while the disk cache
     * is still being opened, so call it off the main thread.
     */
    public Bitmap getFromDisk(String key) {
        synchronized (diskCacheLock) {
            waitForDiskCache();
            if (diskCache == null) {
                return null;
            }
            try {
                DiskLruCache.Snapshot snapshot = diskCache.get(hashKey(key));
                if (snapshot == null) {
                    return null;
                }
                InputStream in = snapshot.getInputStream(VALUE_INDEX);
                try {
                    // decodeStream returns null if the stored bytes do not decode, and the caller
                    // gets that null.
                    return BitmapFactory.decodeStream(in);
                } finally {
                    // Closing the snapshot also closes its input stream and releases the entry.
                    snapshot.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "getFromDisk - " + e);
                return null;
            }
        }
    }

    /**
     * Opens the disk cache, then wakes the threads waiting for it. If it cannot be opened, the
     * cache works from memory only.
     */
    public void initDiskCache() {
        synchronized (diskCacheLock) {
            // Reopens only when the disk cache is missing or closed, so repeated init calls leave
            // an already open cache in place.
            if (diskCache == null || diskCache.isClosed()) {
                try {
                    diskCache = DiskLruCache.open(params.diskCacheDir, APP_VERSION, 1, DISK_CACHE_SIZE);
                } catch (IOException e) {
                    Log.e(TAG, "initDiskCache - " + e);
                    diskCache = null;
                }
            }
            // Cleared even when open failed, so waiting threads wake up and see a null disk cache
            // instead of blocking for good.
            diskCacheStarting = false;
            diskCacheLock.notifyAll();
        }
    }

    /**
     * Empties memory, deletes the disk cache and opens a fresh one.
     */
    public void clear() {
        // Runs outside the lock; LruCache synchronizes its own methods.
        memoryCache.evictAll();
        synchronized (diskCacheLock) {
            // initDiskCache below sets this back to false before the lock is released.
            diskCacheStarting = true;
            if (diskCache != null && !diskCache.isClosed()) {
                try {
                    // delete() also closes the cache and removes its files, so dropping the
                    // reference below leaves no open handle.
                    diskCache.delete();
                } catch (IOException e) {
                    Log.e(TAG, "clear - " + e);
                }
            }
            diskCache = null;
            // Called while the lock is already held; Java monitors are reentrant, so the nested
            // synchronized block does not deadlock.
            initDiskCache();
        }
    }

    /**
     * Writes pending journal entries to disk. It does not wait for init, so it does nothing before
     * the disk cache is open or after close.
     */
    public void flush() {
        synchronized (diskCacheLock) {
            if (diskCache != null) {
                try {
                    diskCache.flush();
                } catch (IOException e) {
                    Log.e(TAG, "flush - " + e);
                }
            }
        }
    }

    /**
     * Closes the disk cache; the memory cache is kept. A later initDiskCache opens it again, as
     * happens when a screen is recreated after rotation.
     */
    public void close() {
        synchronized (diskCacheLock) {
            if (diskCache != null) {
                try {
                    if (!diskCache.isClosed()) {
                        diskCache.close();
                    }
                } catch (IOException e) {
                    Log.e(TAG, "close - " + e);
                }
                // Set to null so that put and getFromDisk return early until initDiskCache runs
                // again; diskCacheStarting stays false, so they do not wait.
                diskCache = null;
            }
        }
    }

    // caller holds diskCacheLock
    private void waitForDiskCache() {
        // A loop rather than an if, because wait can return spuriously or after an interrupt while
        // the flag is still set.
        while (diskCacheStarting) {
            try {
                // wait releases diskCacheLock while it sleeps, so initDiskCache can take the lock
                // and call notifyAll.
                diskCacheLock.wait();
            } catch (InterruptedException e) {
                // cancel(true) interrupts tasks; keep waiting, as the disk cache opens shortly
            }
        }
    }

    /**
     * Disk cache keys must match [a-z0-9_-]{1,64}; the MD5 hex of the key always does.
     */
    private static String hashKey(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(key.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Each byte becomes two lowercase hex digits, high nibble first; for example, byte
                // 0x3c gives "3c", so the 16-byte digest gives 32 characters.
                hex.append(Character.forDigit((b >> 4) & 0xf, 16));
                hex.append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // every Java platform has MD5 and UTF-8
            throw new IllegalStateException(e);
        }
    }
}
