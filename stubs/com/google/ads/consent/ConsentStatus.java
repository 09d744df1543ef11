// Stand-in for the old Google consent SDK enum com.google.ads.consent.ConsentStatus, used because
// the real SDK cannot be had here.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
