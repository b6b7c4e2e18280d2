/*
 * Opens the agent's website in whatever app handles ACTION_VIEW for the URL, such as a browser.
 */
package com.evremex.hudhomestore.activity.agentinfo.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class WebsiteClickListener implements View.OnClickListener {
    final AgentFragment fragment;
    final String website;

    WebsiteClickListener(AgentFragment fragment, String website) {
        this.fragment = fragment;
        this.website = website;
    }

    @Override
    public void onClick(View v) {
        String uri = this.website;

        if (!uri.startsWith("http://") && !uri.startsWith("https://"))
            uri = "http://" + uri;

        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setData(Uri.parse(uri));

        fragment.startActivity(intent);

    }
}
