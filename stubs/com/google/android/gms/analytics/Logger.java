// Stand-in for the Google Analytics SDK type com.google.android.gms.analytics.Logger, used because
// the real SDK cannot be had here. It logs nothing.
package com.google.android.gms.analytics;

public final class Logger {
    Logger() {
    }

    public void setLogLevel(int level) {
    }
}
