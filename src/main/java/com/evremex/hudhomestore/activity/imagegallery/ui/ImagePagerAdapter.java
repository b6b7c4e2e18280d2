/*
 * Supplies the gallery ViewPager with one PropertyImageFragment per image, for a fixed count set
 * at construction.
 */
package com.evremex.hudhomestore.activity.imagegallery.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

class ImagePagerAdapter extends FragmentStatePagerAdapter {
    final ImageDetailActivity activity;
    private final int imageCount;

    public ImagePagerAdapter(ImageDetailActivity imageDetailActivity, FragmentManager fm, int mSize) {
        super(fm);
        this.activity = imageDetailActivity;
        imageCount = mSize;
    }

    // Number of pages
    @Override
    public int getCount() {
        return imageCount;
    }

    // Fragment for the page at the given position
    @Override
    public Fragment getItem(int position) {
        // Pager positions start at 0 but image numbers start at 1, so position 0 asks for image 1
        // of the activity's current case number.
        return PropertyImageFragment.newInstance(position + 1, activity.caseNumber);
    }
}
