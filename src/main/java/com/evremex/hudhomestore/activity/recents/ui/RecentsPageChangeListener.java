package com.evremex.hudhomestore.activity.recents.ui;

import android.support.v4.view.cu;

/**
 * Only records the showing page in the activity's activeTab. Scroll state and offset callbacks are
 * ignored.
 */
class RecentsPageChangeListener implements cu {
    final RecentsActivity activity;

    RecentsPageChangeListener(RecentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(int state) {
    }

    @Override
    public void a(int position, float positionOffset,
            int positionOffsetPixels) {
    }

    @Override
    public void a(int position) {
        this.activity.activeTab = position;
    }
}
