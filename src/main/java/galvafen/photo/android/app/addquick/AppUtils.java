/*
 * Gathers the older screens' settings behind static helpers. Some forward to PreferenceHelper; the
 * rest read and write boolean or string keys, named by string resources, in the preferences that
 * PreferenceHelper returns. Each getter supplies its own default for a key that was never written,
 * so those defaults live here and not in the file.
 */
package galvafen.photo.android.app.addquick;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import app.photo.PreferenceHelper;

/**
 * Settings and small helpers of the older screens. Ad timing, banner heights and toasts are
 * PreferenceHelper's; the rest are the older screens' own records in the same preferences file.
 */
public final class AppUtils {
    private AppUtils() {}

    private static SharedPreferences prefs(Context context) {
        return PreferenceHelper.INSTANCE.getPrefs(context);
    }

    // The banner space in dp that APrepare saved.
    public static float getAdSpaceHeight(Context context) {
        return PreferenceHelper.getBannerSpace(context);
    }

    public static void saveBannerHeights(Context context, float space, float height) {
        PreferenceHelper.INSTANCE.saveBannerSize(context, space, height);
    }

    public static boolean isAdAllowed(Context context, long now) {
        return PreferenceHelper.isTimeToShow(context, now);
    }

    public static void showToast(Context context, String message) {
        PreferenceHelper.showCenteredToast(context, message);
    }

    // First start: nothing has marked the settings initialized yet.
    public static boolean isFirstLaunch(Context context) {
        // After initData clears the file, this reads the default false, so a reset app counts as
        // launching for the first time again.
        return !prefs(context).getBoolean(context.getString(R.string.set_initialized), false);
    }

    public static void setInitialized(Context context, boolean initialized) {
        prefs(context).edit().putBoolean(context.getString(R.string.set_initialized), initialized).apply();
    }

    // The launch record is the current launcher's: the screen sizes and the setup flag, stored together.
    public static boolean isLaunchRecorded(Context context) {
        return PreferenceHelper.INSTANCE.isSetupDone(context);
    }

    public static void recordLaunch(Activity activity) {
        PreferenceHelper.INSTANCE.saveScreenSize(activity);
    }

    // Resets every stored setting to its default.
    public static void initData(Context context) {
        // Clears every key in the preferences that prefs returns, not only this class's own;
        // commit writes before returning, so reads straight after this already see the defaults.
        prefs(context).edit().clear().commit();
    }

    public static boolean isThumbnailFullSize(Context context) {
        // A thumbnail setting that was never written reads as true, which means full size.
        return prefs(context).getBoolean(context.getString(R.string.set_thumbnail_full_size), true);
    }

    public static void setThumbnailFullSize(Context context, boolean fullSize) {
        prefs(context).edit().putBoolean(context.getString(R.string.set_thumbnail_full_size), fullSize).apply();
    }

    // The setting that the older editor reads for its starting background style.
    public static boolean isDefaultCrop(Context context) {
        return prefs(context).getBoolean(context.getString(R.string.set_is_default_crop), false);
    }

    public static void setDefaultCrop(Context context, boolean defaultCrop) {
        prefs(context).edit().putBoolean(context.getString(R.string.set_is_default_crop), defaultCrop).apply();
    }

    public static void saveStatus(Context context, String status) {
        prefs(context).edit().putString(context.getString(R.string.set_status), status).apply();
    }
}
