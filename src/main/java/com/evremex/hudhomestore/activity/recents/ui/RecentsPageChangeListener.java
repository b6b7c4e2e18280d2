/*
 * Records the selected ViewPager page index in the activity's activeTab field; the scroll-state
 * and scroll-offset callbacks are left empty and do nothing.
 */
package com.evremex.hudhomestore.activity.recents.ui;

import android.support.v4.view.ViewPager;

class RecentsPageChangeListener implements ViewPager.OnPageChangeListener {
    final RecentsActivity activity;

    RecentsPageChangeListener(RecentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        this.activity.activeTab = position;
    }
}
