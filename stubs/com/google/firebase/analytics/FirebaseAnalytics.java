// Stand-in for the Firebase SDK class com.google.firebase.analytics.FirebaseAnalytics, used
// because the real SDK cannot be had here. It reaches no network; it only remembers the
// collection flag (one instance per process, like the SDK's).
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private boolean collectionEnabled;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        // The flag lives only in memory here, unlike the SDK, which keeps this setting across app
        // restarts.
        collectionEnabled = enabled;
    }

    /** Stand-in only: the last value given to setAnalyticsCollectionEnabled (false at first). */
    public boolean isAnalyticsCollectionEnabled() {
        return collectionEnabled;
    }
}
