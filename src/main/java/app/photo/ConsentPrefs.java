package app.photo;

import android.content.Context;
import android.content.SharedPreferences;

/** @noinspection unused*/
public abstract class ConsentPrefs {
    public static int getConsentState(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getString(StringIds.PREFS_NAME), Context.MODE_PRIVATE);
        // -24 is returned only when nothing was ever saved; it is handled like 0.
        return prefs.getInt(context.getString(StringIds.KEY_CONSENT_STATE), -24);
    }
    public static void saveConsentState(Context context, int consentState) {
        SharedPreferences prefs = context.getSharedPreferences(context.getString(StringIds.PREFS_NAME), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(context.getString(StringIds.KEY_CONSENT_STATE), consentState);
        editor.apply();
    }
    public static int getUserStatus(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getString(StringIds.PREFS_NAME), Context.MODE_PRIVATE);
        return prefs.getInt(context.getString(StringIds.KEY_USER_STATUS), 2);
    }
    public static int getAgeLimit(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getString(StringIds.PREFS_NAME), Context.MODE_PRIVATE);
        return prefs.getInt(context.getString(StringIds.KEY_AGE_LIMIT), 12);
    }
    public static boolean needsConsent(Context context) {
        boolean neededConsent = false;
        int consent = getConsentState(context);
        // States 1 and 3 need consent and 2 does not; any other unknown value is treated as
        // needing it.
        switch(consent) {
            case -24:
            case 0: break;
            case 1: return true;
            case 2: return false;
            case 3: return true;
            default: neededConsent = true;
        }
        // Age limit 10 combined with user status 1 needs consent even when the stored state does
        // not.
        if (!neededConsent && getAgeLimit(context) == 10) {
            if (getUserStatus(context) == 1) return true;
        }
        if (!neededConsent) {
            try {
                int consentStatus = com.google.android.ump.UserMessagingPlatform.getConsentInformation(context).getConsentStatus();
                // Status 1 or 3 is saved, so later calls answer from the stored state without this
                // call.
                if((consentStatus == 1 || consentStatus == 3)) {
                    saveConsentState(context, consentStatus);
                    return true;
                }
            } catch(Exception e) {
                // A failing lookup is treated as not needing consent.
                return false;
            }
        }
        return neededConsent;
    }
}
