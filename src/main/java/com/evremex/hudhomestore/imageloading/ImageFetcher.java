/*
 * An ImageLoader subclass whose processBitmap runs on a background task. It fetches a Photo's
 * image text from the service, Base64-decodes it and downsamples it toward the size given at
 * construction. The width and height act only as a lower bound for the decoded result. A size of
 * zero or less turns sampling off and decodes at full size.
 */
package com.evremex.hudhomestore.imageloading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.evremex.hudhomestore.c.ThumbnailXmlHandler;
import com.evremex.hudhomestore.model.Photo;

/**
 * Loads property images from the listing service: the reply carries the image Base64-encoded,
 * and it is decoded no larger than needed for the requested size.
 */
public class ImageFetcher extends ImageLoader {
    private static final String TAG = "ImageFetcher";

    // the application context, so a fetcher kept by a running task does not hold the activity
    private final Context context;
    private final int imageWidth;
    private final int imageHeight;

    public ImageFetcher(Context context, int width, int height) {
        super(context);
        this.context = context.getApplicationContext();
        imageWidth = width;
        imageHeight = height;
    }

    /**
     * Runs on a background task. Any failure, or a reply without image data, gives null, so the
     * view keeps its placeholder instead of the task crashing.
     */
    @Override
    protected Bitmap processBitmap(Object data) {
        try {
            // data must be a Photo; any other type throws ClassCastException, which the catch
            // below turns into null.
            String encoded = ThumbnailXmlHandler.fetchThumbnail(context, (Photo) data);
            if (encoded == null || encoded.length() == 0) {
                return null;
            }
            // Base64.decode throws IllegalArgumentException on malformed input, which is also
            // caught below.
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            return decodeSampled(bytes);
        } catch (Exception e) {
            // fetchThumbnail passes on IO and parse failures unchecked
            Log.w(TAG, "processBitmap - " + e);
            return null;
        }
    }

    /**
     * Reads the dimensions first, then decodes with the largest power-of-two sample size that
     * keeps both sides at least the requested size, saving memory on large images.
     */
    private Bitmap decodeSampled(byte[] bytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated; if the bytes are not an image, outWidth is -1 and the loop below never runs.
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

        int sampleSize = 1;
        if (imageWidth > 0 && imageHeight > 0) {
            // For example, a 1024x768 image for a 200x150 view: halving to 512x384 and to 256x192
            // both fit, but 128x96 does not, so sampleSize ends at 4.
            while (options.outWidth / (sampleSize * 2) >= imageWidth
                    && options.outHeight / (sampleSize * 2) >= imageHeight) {
                sampleSize *= 2;
            }
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // Returns null if the bytes cannot be decoded, and processBitmap passes that null on.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }
}
