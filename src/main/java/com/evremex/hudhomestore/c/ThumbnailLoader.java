package com.evremex.hudhomestore.c;

import android.support.v4.app.ListFragment;
import android.widget.ImageView;

/**
 * Base fragment to implement being able to load thumbnails
 */
public abstract class ThumbnailLoader extends ListFragment {

    /**
     * Loads the thumbnail image for the given key into a view
     *
     * @param caseNumber case number of the listing whose thumbnail to load
     * @param thumbnail ImageView to set
     */
    public abstract void loadThumbnail(String caseNumber, ImageView thumbnail);
}
