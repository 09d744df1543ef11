// Stand-in for the Google Analytics SDK class com.google.android.gms.analytics.HitBuilders, used
// because the real SDK cannot be had here. A built hit is a plain map naming its type.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class HitBuilders {
    /** Key of the hit type in a built hit. */
    public static final String KEY_HIT_TYPE = "hitType";

    private HitBuilders() {
    }

    public static final class AppViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            // The SDK stores the hit type under the parameter key "&t", not under this key.
            hit.put(KEY_HIT_TYPE, "screenview");
            return hit;
        }
    }
}
