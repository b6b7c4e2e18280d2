/*
 * Keeps the action bar subtitle counter in step with the pager, whether the page changes by swipe,
 * by button or by the slideshow.
 */
package com.evremex.hudhomestore.activity.imagegallery.ui;

import android.support.v4.view.ViewPager;

import com.evremex.hudhomestore.R;

class PagePositionListener extends ViewPager.SimpleOnPageChangeListener {
    final ImageDetailActivity activity;

    PagePositionListener(ImageDetailActivity imageDetailActivity) {
        this.activity = imageDetailActivity;
    }

    /**
     * The position is zero-based, so selecting position 2 of 5 images formats the counter string
     * with 3 and 5.
     */
    @Override
    public void onPageSelected(int position) {

        // Update the subtitle labels that reflect the open detail as page changes
        activity.getSupportActionBar().setSubtitle(String.format(activity.getResources().getString(R.string.current_gallery_image),
                position + 1, activity.imageCount));
    }
}
