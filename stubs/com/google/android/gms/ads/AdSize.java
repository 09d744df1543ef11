// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdSize, used because the
// real SDK cannot be had here.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Plain rule instead of the SDK's device lookup: a banner narrower than 468 dp is 50 dp high,
     * a wider one 90 dp. The width is kept as given (dp).
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return new AdSize(widthDp, widthDp < 468 ? 50 : 90);
    }

    /** Height in dp. */
    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
