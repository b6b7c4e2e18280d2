/*
 * A fragment with no view whose only state is the imageCache field; ImageCache.getInstance reads
 * and sets that field.
 */
package com.evremex.hudhomestore.imageloading;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A headless fragment that keeps the ImageCache across configuration changes, so a rotated
 * screen finds its images still in memory. Public with a no-arg constructor because the
 * fragment manager recreates fragments by reflection.
 */
public class CacheRetainFragment extends Fragment {
    ImageCache imageCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained, so the fragment and its imageCache survive activity recreation.
        setRetainInstance(true);
    }
}
