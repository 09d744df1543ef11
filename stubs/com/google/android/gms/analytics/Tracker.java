// Stand-in for the Google Analytics SDK class com.google.android.gms.analytics.Tracker, used
// because the real SDK cannot be had here. It sends nothing: it only keeps each hit it is given,
// readable through getSentHits().
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Tracker {
    /** Key under which a kept hit holds the screen name set before it was sent. */
    public static final String KEY_SCREEN_NAME = "screenName";

    private final List<Map<String, String>> hits = new ArrayList<>();
    private String screenName;

    Tracker() {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        // The SDK's tracker puts the screen name under the parameter key "&cd" rather than this
        // key.
        if (screenName != null) hit.put(KEY_SCREEN_NAME, screenName);
        hits.add(hit);
    }

    /** Stand-in only: the hits sent so far, oldest first. */
    public List<Map<String, String>> getSentHits() {
        return Collections.unmodifiableList(new ArrayList<>(hits));
    }
}
