// Stand-in for the old Google consent SDK interface com.google.ads.consent.ConsentInfoUpdateListener,
// used because the real SDK cannot be had here.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String errorDescription);
}
