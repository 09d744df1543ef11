// Stand-in for Google's User Messaging Platform class com.google.android.ump.ConsentForm, used
// because the real SDK cannot be had here. It shows nothing: show() at once reports the form as
// dismissed without error.
package com.google.android.ump;

import android.app.Activity;

public final class ConsentForm {
    ConsentForm() {
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
