// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdView, used because the
// real SDK cannot be had here. It is an empty FrameLayout; it never reaches a network, and every
// loadAd ends in AdListener.onAdFailedToLoad with a no-fill error, posted on the main looper;
// destroy drops the listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        // The ID, like the size below, can be set again here; the SDK's AdView throws
        // IllegalStateException on a second set of either.
        this.adUnitId = adUnitId;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // The listener is read when the answer is delivered, as it may be set after loadAd.
            AdListener listener = adListener;
            if (listener != null) listener.onAdFailedToLoad(LoadAdError.noFill());
        });
    }

    /** Releases the banner: no answer of an earlier load reaches a listener after this. */
    public void destroy() {
        adListener = null;
    }
}
