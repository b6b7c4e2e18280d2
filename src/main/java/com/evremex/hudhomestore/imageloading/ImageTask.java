/*
 * Keeps one static fixed pool of POOL_SIZE threads that every ImageTask subclass shares; tasks
 * beyond the third wait in the pool's queue instead of getting new threads.
 */
package com.evremex.hudhomestore.imageloading;

import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Base of the image loading tasks. They run on their own small pool, so a screen full of
 * thumbnails neither waits behind other AsyncTasks nor starts a thread per image.
 */
abstract class ImageTask extends AsyncTask {
    private static final int POOL_SIZE = 3;

    static final Executor executor = Executors.newFixedThreadPool(POOL_SIZE);
}
