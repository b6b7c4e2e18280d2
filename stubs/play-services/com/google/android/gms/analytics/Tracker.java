// Stand-in for Google Play services' analytics tracker, which can't run here: it sends nothing
// and keeps the screen name and every hit it is sent.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private String screenName;
    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    /** Sets the screen name later hits are recorded under; null clears it. */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** Keeps a copy of the hit, with the screen name current when it was sent. */
    public void send(Map<String, String> hit) {
        Map<String, String> kept = new HashMap<String, String>(hit);
        kept.put("screenName", screenName);
        hits.add(kept);
    }
}
