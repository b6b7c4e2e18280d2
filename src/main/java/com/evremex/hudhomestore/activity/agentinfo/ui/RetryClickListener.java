/*
 * Forwards taps on the error text to AgentActivity.retryLoad, which fetches again only when no
 * agents are loaded and the device is online.
 */
package com.evremex.hudhomestore.activity.agentinfo.ui;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final AgentActivity activity;

    RetryClickListener(AgentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.retryLoad();

    }
}
