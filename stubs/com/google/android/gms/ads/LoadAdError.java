// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.LoadAdError, used
// because the real SDK cannot be had here. The stand-in ads report only NO_FILL.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** The only error the stand-in ever reports: no ad was filled. */
    public static final int NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** Stand-in helper: the error every stand-in ad request ends with. */
    public static LoadAdError noFill() {
        return new LoadAdError(NO_FILL, "No ad was filled (stand-in SDK, no network).");
    }
}
