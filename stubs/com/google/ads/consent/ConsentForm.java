// Stand-in for the old Google consent SDK class com.google.ads.consent.ConsentForm, used because
// the real SDK cannot be had here. It shows nothing and loads nothing from the URL: load() reports
// onConsentFormLoaded on the main looper, and show() reports onConsentFormOpened and then
// onConsentFormClosed(UNKNOWN, false): no one chose.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public final class ConsentForm {
    private final ConsentFormListener listener;

    private ConsentForm(ConsentFormListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onConsentFormLoaded();
        });
    }

    public void show() {
        if (listener == null) return;
        listener.onConsentFormOpened();
        listener.onConsentFormClosed(ConsentStatus.UNKNOWN, false);
    }

    public static final class Builder {
        private ConsentFormListener listener;

        /** The privacy policy URL is accepted and unused: the stand-in shows no form. */
        public Builder(Context context, URL privacyPolicyUrl) {
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The option methods record nothing here, while the real builder keeps the chosen options
         * and the form it shows offers them.
         */
        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public Builder withAdFreeOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(listener);
        }
    }
}
