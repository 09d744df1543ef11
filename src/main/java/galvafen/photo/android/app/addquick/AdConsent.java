/*
 * Stores the ad consent answer in the app's shared preferences and reads it back, along with two
 * related flags, each under a key taken from a string resource.
 */
package galvafen.photo.android.app.addquick;

import android.content.Context;

import com.google.ads.consent.ConsentStatus;

import app.photo.PreferenceHelper;

/**
 * The ad consent that the older screens stored, read as the request mode of their ads: -10 asks
 * for no ad, 10 for a personalised one, anything else for a non-personalised one.
 */
public final class AdConsent {
    private AdConsent() {}

    public static void saveConsentStatus(Context context, ConsentStatus status) {
        // The enum's name is what gets stored, so getConsentStatus compares against name()
        // strings; for example, PERSONALIZED is written as "PERSONALIZED" and read back as 10.
        PreferenceHelper.INSTANCE.getPrefs(context).edit()
                .putString(context.getString(R.string.set_ad_consent), status.name()).apply();
    }

    // Without a consent answer no ad is requested.
    public static int getConsentStatus(Context context) {
        String status = PreferenceHelper.INSTANCE.getPrefs(context)
                .getString(context.getString(R.string.set_ad_consent), ConsentStatus.UNKNOWN.name());
        // A stored NON_PERSONALIZED gives 1, which falls in the non-personalised range; any string
        // matching neither name gives -10.
        if (ConsentStatus.PERSONALIZED.name().equals(status)) return 10;
        if (ConsentStatus.NON_PERSONALIZED.name().equals(status)) return 1;
        return -10;
    }

    // 0: the consent region (the EEA, or a location the consent service could not tell).
    public static int getRegionType(Context context) {
        return PreferenceHelper.INSTANCE.getPrefs(context).getInt(context.getString(R.string.set_region_type), 0);
    }

    public static boolean hasConsentError(Context context) {
        return PreferenceHelper.INSTANCE.getPrefs(context).getBoolean(context.getString(R.string.set_consent_error), false);
    }
}
