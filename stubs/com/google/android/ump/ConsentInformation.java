// Stand-in for Google's User Messaging Platform class com.google.android.ump.ConsentInformation,
// used because the real SDK cannot be had here. There is no consent service: the status lives in
// the stand-in's own SharedPreferences (file PREFS_NAME, int key KEY_STATUS), UNKNOWN until an
// update request stores NOT_REQUIRED. A status stored there before (e.g. by a test) is kept.
// No consent form is ever available.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public final class ConsentInformation {
    /** SharedPreferences file of the stand-in. */
    public static final String PREFS_NAME = "ump_standin";
    /** Int key of the stored consent status in PREFS_NAME. */
    public static final String KEY_STATUS = "consent_status";

    private final SharedPreferences prefs;

    ConsentInformation(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getConsentStatus() {
        return prefs.getInt(KEY_STATUS, ConsentStatus.UNKNOWN);
    }

    public boolean isConsentFormAvailable() {
        return false;
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        // The failure listener is never called here, whereas the SDK reports request errors
        // through it.
        new Handler(Looper.getMainLooper()).post(() -> {
            // Only the first request stores a status, and later ones leave it as it is, while the
            // SDK refreshes the status from its server on every request.
            if (!prefs.contains(KEY_STATUS)) {
                prefs.edit().putInt(KEY_STATUS, ConsentStatus.NOT_REQUIRED).apply();
            }
            onSuccess.onConsentInfoUpdateSuccess();
        });
    }

    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;

        private ConsentStatus() {
        }
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
