// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.FullScreenContentCallback,
// used because the real SDK cannot be had here. Every callback does nothing unless overridden.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
