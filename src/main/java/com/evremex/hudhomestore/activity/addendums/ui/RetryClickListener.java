/*
 * Tapping the error view asks its fragment to retry the load through retryLoad.
 */
package com.evremex.hudhomestore.activity.addendums.ui;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final AddendumListFragment fragment;

    RetryClickListener(AddendumListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.retryLoad();
    }
}
