// Stand-in for the old Google Mobile Ads SDK class com.google.android.gms.ads.InterstitialAd, used
// because the real SDK cannot be had here. It never reaches a network: loadAd ends in
// AdListener.onAdFailedToLoad with a no-fill error, posted on the main looper, isLoaded() stays
// false and show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        // Replaced freely here; the SDK throws IllegalStateException when the ad unit ID is set a
        // second time.
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Read at delivery: callers may set the listener after loadAd.
            AdListener listener = adListener;
            if (listener != null) listener.onAdFailedToLoad(LoadAdError.noFill());
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
