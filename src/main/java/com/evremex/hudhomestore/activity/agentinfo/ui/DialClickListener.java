/*
 * Opens the dialer with the agent's phone number, but only when some app can handle ACTION_DIAL.
 */
package com.evremex.hudhomestore.activity.agentinfo.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.List;

class DialClickListener implements View.OnClickListener{
    final AgentFragment fragment;
    final String phone;

    DialClickListener(AgentFragment fragment, String phone) {
        this.fragment = fragment;
        this.phone = phone;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // The query runs before any data is set, so it checks for any dialer at all; if there is
        // none, the tap does nothing.
        List list = fragment.getActivity().getPackageManager().queryIntentActivities(intent,0);
        if (list.size() > 0) {
            StringBuilder uri = new StringBuilder();
            uri.append("tel:");
            // Keeps only the digits, so "(555) 123-4567 x8" becomes "tel:55512345678". Plus signs
            // and extension separators are dropped.
            for (int i = 0; i < this.phone.length(); i++) {
                if (Character.isDigit(phone.charAt(i))) {
                    uri.append(phone.charAt(i));
                }
            }
            intent.setData(Uri.parse(uri.toString()));

            fragment.startActivity(intent);
        }

    }
}
