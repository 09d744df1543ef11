// Stand-in for the Google Mobile Ads class com.google.ads.mediation.admob.AdMobAdapter, used
// because the real SDK cannot be had here. It only serves as the key of AdRequest network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
