// Stand-in for Google Play services' analytics hit builders, which can't run here: each builds
// the plain map the tracker stand-in (Tracker) keeps.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>();
            // Keys are plain names like hitType, unlike the real builder, which uses &-prefixed
            // parameter names such as &t.
            hit.put("hitType", "screenview");
            return hit;
        }
    }

    public static class EventBuilder {
        private final Map<String, String> hit = new HashMap<String, String>();

        public EventBuilder() {
            hit.put("hitType", "event");
        }

        public EventBuilder setCategory(String category) {
            hit.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            hit.put("label", label);
            return this;
        }

        /** Returns a copy, so the builder can be reused without changing hits already sent. */
        public Map<String, String> build() {
            return new HashMap<String, String>(hit);
        }
    }
}
