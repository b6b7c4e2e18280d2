/*
 * Two stateless helpers: one joins a type, a case number and a photo number into a cache key, the
 * other encodes a bitmap into a PNG byte array in memory.
 */
package com.evremex.hudhomestore.c;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Cache keys and PNG encoding for property images.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * The key Photo.toString() gives, e.g. "thumb_052-412345_1". Both image caches use it (the
     * disk cache hashes it), so a screen can rebuild it to find an image already loaded.
     */
    public static String buildCacheKey(String type, String caseNumber, int number) {
        return type + "_" + caseNumber + "_" + number;
    }

    /**
     * PNG is lossless, so the quality argument is ignored by the encoder.
     */
    public static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // The target is an in-memory stream, so no closing or flushing is needed before the bytes
        // are read.
        return out.toByteArray();
    }
}
