// Stand-in for Google Play services' analytics screen-view hit builder, which can't run here:
// builds the plain map the tracker stand-in (m) keeps.
package com.google.android.gms.b;

import java.util.HashMap;
import java.util.Map;

public class g {
    public Map<String, String> a() {
        Map<String, String> hit = new HashMap<String, String>();
        hit.put("hitType", "screenview");
        return hit;
    }
}
