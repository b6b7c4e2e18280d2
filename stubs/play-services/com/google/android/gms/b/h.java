// Stand-in for Google Play services' analytics event hit builder, which can't run here: builds
// the plain map the tracker stand-in (m) keeps.
package com.google.android.gms.b;

import java.util.HashMap;
import java.util.Map;

public class h {
    private final Map<String, String> hit = new HashMap<String, String>();

    public h() {
        hit.put("hitType", "event");
    }

    public h a(String category) {
        hit.put("category", category);
        return this;
    }

    public h b(String action) {
        hit.put("action", action);
        return this;
    }

    public h c(String label) {
        hit.put("label", label);
        return this;
    }

    /** Returns a copy, so the builder can be reused without changing hits already sent. */
    public Map<String, String> a() {
        return new HashMap<String, String>(hit);
    }
}
