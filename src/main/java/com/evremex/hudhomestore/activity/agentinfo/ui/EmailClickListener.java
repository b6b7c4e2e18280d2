/*
 * Click handler that turns the stored address into a mailto: uri. It starts the intent through the
 * fragment, so a mail app opens with the agent already filled in as recipient.
 */
package com.evremex.hudhomestore.activity.agentinfo.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens a new mail to the agent. ACTION_SENDTO with a mailto: uri offers only mail apps.
 */
class EmailClickListener implements View.OnClickListener {
    final AgentFragment fragment;
    final String address;

    EmailClickListener(AgentFragment fragment, String address) {
        this.fragment = fragment;
        this.address = address;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:" + address));

        // Launched through the fragment rather than the view, using the fragment's host activity.
        fragment.startActivity(intent);
    }
}
