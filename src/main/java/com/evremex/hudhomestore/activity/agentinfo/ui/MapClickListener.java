/*
 * Opens the agent's address in whatever app handles the geo URI built by AgentFragment, and logs
 * an analytics event once the launch succeeds. When no app can take the URI, it shows a toast.
 */
package com.evremex.hudhomestore.activity.agentinfo.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evremex.hudhomestore.HUDHomestoreApp;

class MapClickListener implements View.OnClickListener {
    final AgentFragment fragment;
    final String address;

    MapClickListener(AgentFragment fragment, String address) {

        this.fragment = fragment;
        this.address = address;
    }

    @Override
    public void onClick(View v) {
        // address already holds the full URI from Address.toGeoUri and is parsed as is.
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.address));
        try {
            fragment.startActivity(mapIntent);
            // The event is sent only after startActivity returns, so a failed launch sends
            // nothing. As in AgentActivity.onStart, the screen name is set around the hit and
            // cleared afterward.
            final Tracker t = ((HUDHomestoreApp) fragment.getActivity().getApplication()).getTracker();
            t.setScreenName("Agent Info");
            t.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("button_press").setLabel("map").build());
            t.setScreenName(null);
        } catch (ActivityNotFoundException ex) {
            // ActivityNotFoundException means no installed app handles the URI.
            Toast.makeText(fragment.getActivity(), "Unable to handle this address", Toast.LENGTH_SHORT).show();
        }
    }
}
