/*
 * An ImageView with nothing overridden; only the two-argument constructor exists, so it can be
 * inflated from XML but not built in code from a context alone.
 */
package com.evremex.hudhomestore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The ImageView the layouts use for property images loaded by the image fetcher.
 */
public class RecyclingImageView extends ImageView {

    // the constructor layout inflation calls
    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
