// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.MobileAds, used because
// the real SDK cannot be had here. Initialization does nothing and reaches no network.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
    }

    public static void setAppVolume(float volume) {
    }
}
