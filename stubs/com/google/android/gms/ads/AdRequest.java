// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdRequest, used because
// the real SDK cannot be had here. A request carries nothing, since it is never sent anywhere.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        /** Accepted and dropped: the stand-in never sends a request. */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
