package app.photo;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.ump.ConsentInformation.ConsentStatus;
import com.google.android.ump.UserMessagingPlatform;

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
    public static boolean canRequestAds(Context context) {
        boolean canRequest = false;
        int consent = getConsentState(context);
        // Consent not required or obtained allows ads and required does not; any other unknown
        // value allows them.
        switch(consent) {
            case -24:
            case ConsentStatus.UNKNOWN: break;
            case ConsentStatus.NOT_REQUIRED: return true;
            case ConsentStatus.REQUIRED: return false;
            case ConsentStatus.OBTAINED: return true;
            default: canRequest = true;
        }
        // Age limit 10 combined with user status 1 allows ads even when the stored state does
        // not.
        if (!canRequest && getAgeLimit(context) == 10) {
            if (getUserStatus(context) == 1) return true;
        }
        if (!canRequest) {
            try {
                int consentStatus = UserMessagingPlatform.getConsentInformation(context).getConsentStatus();
                // Not required or obtained is saved, so later calls answer from the stored state
                // without this call.
                if((consentStatus == ConsentStatus.NOT_REQUIRED || consentStatus == ConsentStatus.OBTAINED)) {
                    saveConsentState(context, consentStatus);
                    return true;
                }
            } catch(Exception e) {
                // A failing lookup allows no ads.
                return false;
            }
        }
        return canRequest;
    }
}
