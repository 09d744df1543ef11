// Stand-in for the old Google consent SDK class com.google.ads.consent.ConsentInformation, used
// because the real SDK cannot be had here. There is no consent service: every update request
// fails with "no consent service", reported on the main looper.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class ConsentInformation {
    private ConsentInformation() {
    }

    public static ConsentInformation getInstance(Context context) {
        // Each call makes a new object here, whereas the SDK's getInstance keeps one shared
        // instance.
        return new ConsentInformation();
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onFailedToUpdateConsentInfo("no consent service"));
    }
}
