/*
 * Reads and writes app settings in one private SharedPreferences file whose name comes from a
 * string resource, and measures the usable window so that image sizes can be derived from it. The
 * static methods reach the instance helpers through the single INSTANCE, while callers holding the
 * instance use them directly. isTimeToShow and rotateTimestamps share the can-show flag and the
 * stored timestamps: rotateTimestamps writes the flag and shifts the times, and isTimeToShow later
 * switches the flag back on once enough time has passed since the latest time. saveScreenSize
 * measures the window and hands the result to storeScreenDimensions, which also marks setup as
 * done for isSetupDone.
 */
package app.photo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Insets;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.widget.Toast;

/** @noinspection unused*/
public final class PreferenceHelper {
    /**
     * The only instance, since the constructor is private; static methods use it to call getPrefs
     * and getPackageSuffix.
     */
    public static final PreferenceHelper INSTANCE = new PreferenceHelper();

    private PreferenceHelper() {}

    // Re-enables the show flag once the configured interval has passed since the last recorded time.
    public static final boolean isTimeToShow(Context context, long currentTime) {
        String prefsName = context.getResources().getString(StringIds.PREFS_NAME);
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, 0);
        boolean canShow = sharedPreferences.getBoolean(context.getString(StringIds.KEY_CAN_SHOW), true);
        int intervalSeconds = context.getResources().getInteger(IntegerIds.SHOW_INTERVAL_MINUTES) * 60;
        if (!canShow) {
            // With no stored time the default 0 is used, so any positive millisecond clock value
            // passes the interval check below.
            long lastShownTime = sharedPreferences.getLong(context.getString(StringIds.KEY_LAST_TIME), 0L);
            // currentTime and the stored time are in milliseconds and the interval is in seconds.
            // With a 5 minute interval (300 s) and a 301000 ms gap, 301 > 300 re-enables the flag.
            // Exactly 300 s does not, because the test is strictly greater.
            long secondsPassed = (currentTime - lastShownTime) / 1000;
            if (secondsPassed > intervalSeconds) {
                canShow = true;
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(context.getString(StringIds.KEY_CAN_SHOW), true);
                editor.apply();
            }
        }
        return canShow;
    }
    public static final float dpToPx(Context context, float dp) {
        // Multiplies by the display density, so 50 dp at density 2.0 gives 100 px.
        float scale = (context.getResources()).getDisplayMetrics().density;
        return (dp * scale);
    }
    public static final float getBannerSpace(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getResources().getString(StringIds.PREFS_NAME), Context.MODE_PRIVATE);
        // Falls back to the dimension resource, in pixels, when saveBannerSize has not yet stored
        // a value.
        return prefs.getFloat(context.getString(StringIds.KEY_BANNER_SPACE), context.getResources().getDimension(DimenIds.DEFAULT_BANNER_SPACE));
    }
    public static final int getColorIndex(Context context) {
        // Returns -1 when no color index has been saved.
        return INSTANCE.getPrefs(context).getInt(context.getString(StringIds.KEY_COLOR_INDEX), -1);
    }
    public static final int getUsableHeight(Activity activity) {
        int height = 0;
        // From API 30 the window bounds minus the top and bottom system bar insets are used; older
        // versions take heightPixels from the default display's metrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics = activity.getWindowManager().getCurrentWindowMetrics();
            Insets insets = windowMetrics.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            int systemBarsHeight = insets.top + insets.bottom;
            height = windowMetrics.getBounds().height() - systemBarsHeight;
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            Display display = activity.getWindowManager().getDefaultDisplay();
            display.getMetrics(displayMetrics);
            height = displayMetrics.heightPixels;
        }
        return height;
    }
    public final DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // On API 30 and later getRealMetrics is used. If getDisplay returns null, the metrics are
        // returned unfilled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Display display = activity.getDisplay();
            if (display != null) {
                display.getRealMetrics(displayMetrics);
            }
        } else {
            Display display = activity.getWindowManager().getDefaultDisplay();
            display.getMetrics(displayMetrics);
        }
        return displayMetrics;
    }


    public static final int getUsableWidth(Activity activity) {
        int width = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics = activity.getWindowManager().getCurrentWindowMetrics();
            Insets insets = windowMetrics.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            // Mirrors getUsableHeight, but subtracts the left and right insets.
            int systemBarsWidth = insets.left + insets.right;
            width = windowMetrics.getBounds().width() - systemBarsWidth;
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            Display display = activity.getWindowManager().getDefaultDisplay();
            display.getMetrics(displayMetrics);
            width = displayMetrics.widthPixels;
        }
        return width;
    }
    public static final boolean isPhotoVariant(Context con) {
        // Uses the same substring as the value stored by storeScreenDimensions, so it fails the
        // same way on short package names.
        return INSTANCE.getPackageSuffix(con).equals("photo");
    }
    private final String getPackageSuffix(Context context) {
        String packageName = context.getPackageName();
        // Takes characters 9 through 13 ("photo" in galvafen.photo.…); a package name shorter than
        // 14 characters makes substring throw.
        String substring = packageName.substring(9, 14);
        return substring;
    }
    public static final void showCenteredToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // Centers the toast on both axes with no offset.
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }
    // Shifts the stored timestamps back by one and records currentTime as the latest one.
    public static final boolean rotateTimestamps(Context context, long currentTime) {
        String prefsName = context.getResources().getString(StringIds.PREFS_NAME);
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, 0);
        long prevNextTime = sharedPreferences.getLong(context.getString(StringIds.KEY_PREVIOUS_TIME), 0L);
        long lastShownTime = sharedPreferences.getLong(context.getString(StringIds.KEY_LAST_TIME), 0L);
        int intervalSeconds = context.getResources().getInteger(IntegerIds.ROTATE_INTERVAL_MINUTES) * 60;
        boolean canShow = false;
        // The gap is measured from the previous time, not the latest one. So the flag turns on
        // only when the second-to-last call is over the interval old. With a 10 minute interval
        // (600 s), a previous time of 0 and currentTime 700000 gives 700 > 600, so canShow is
        // true.
        long secondsPassed = (currentTime - prevNextTime) / 1000;
        if (secondsPassed > intervalSeconds) {
            canShow = true;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(context.getString(StringIds.KEY_CAN_SHOW), canShow);
        // Each value moves down one slot, so after the call the oldest slot holds what was the
        // previous time.
        editor.putLong(context.getString(StringIds.KEY_OLDEST_TIME), prevNextTime);
        editor.putLong(context.getString(StringIds.KEY_PREVIOUS_TIME), lastShownTime);
        editor.putLong(context.getString(StringIds.KEY_LAST_TIME), currentTime);
        editor.apply();
        return canShow;
    }

    public static final void setColorIndex(Context context, int index) {
        SharedPreferences prefs = INSTANCE.getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(context.getString(StringIds.KEY_COLOR_INDEX), index);
        editor.apply();
    }
    public final int incrementCounter(Context context) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        int currentCount = prefs.getInt(context.getString(StringIds.KEY_LAUNCH_COUNTER), 0);
        editor.putInt(context.getString(StringIds.KEY_LAUNCH_COUNTER), currentCount + 1);
        editor.apply();
        // The count from before this call: 0 on the first start.
        return currentCount;
    }
    public final boolean getThumbnailEco(Context context) {
        String prefsName = context.getResources().getString(StringIds.PREFS_NAME);
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, 0);
        // Defaults to false until setThumbnailEco has stored a value.
        return sharedPreferences.getBoolean(context.getString(StringIds.KEY_THUMBNAIL_ECO), false);
    }
    public final int getGalleryType(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Defaults to 0 when no gallery type has been saved.
        return prefs.getInt(context.getString(StringIds.KEY_GALLERY_TYPE), 0);
    }
    public final int getLastColorIndex(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Defaults to 1, unlike getColorIndex, which defaults to -1.
        return prefs.getInt(context.getString(StringIds.KEY_LAST_COLOR), 1);
    }
    public final SharedPreferences getPrefs(Context mContext) {
        // Opens the same file that the methods passing a literal 0 open, since
        // Context.MODE_PRIVATE is 0.
        SharedPreferences prefs = mContext.getSharedPreferences(mContext.getResources().getString(StringIds.PREFS_NAME), Context.MODE_PRIVATE);
        return prefs;
    }
    public final boolean isSetupDone(Context mContext) {
        Resources res = mContext.getResources();
        SharedPreferences prefs = mContext.getSharedPreferences(res.getString(StringIds.PREFS_NAME), Context.MODE_PRIVATE);
        return prefs.getBoolean(res.getString(StringIds.KEY_SETUP_DONE), false);
    }
    public final void saveBannerSize(Context context, Float bannerSpace, Float bannerHeight) {
        String prefsName = context.getResources().getString(StringIds.PREFS_NAME);
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, 0);
        SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
        preferencesEditor.putFloat(context.getString(StringIds.KEY_BANNER_SPACE), bannerSpace);
        preferencesEditor.putFloat(context.getString(StringIds.KEY_BANNER_HEIGHT), bannerHeight);
        // Both values are written synchronously before returning, unlike the apply calls
        // elsewhere.
        preferencesEditor.commit();
    }
    public final void setThumbnailEco(Context context, boolean value) {
        String prefsName = context.getResources().getString(StringIds.PREFS_NAME);
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(context.getString(StringIds.KEY_THUMBNAIL_ECO), value);
        editor.apply();
    }
    public final void saveScreenSize(Activity activity) {
        // The activity is needed for window metrics, while the values are stored through the
        // application context.
        Context mContext = activity.getApplicationContext();
        int usableWidth = getUsableWidth(activity);
        int usableHeight = getUsableHeight(activity);
        storeScreenDimensions(mContext, usableWidth, usableHeight);
    }


    // Stores the screen size and the space left after the scaled content and margins, capped at the width.
    public final void storeScreenDimensions(Context mContext, int usableWidth, int usableHeight) {
        Resources res = mContext.getResources();
        float heightDiff;
        try {
            // Subtracts the banner space converted from dp, twice the side padding and the extra
            // margin. Example: a height of 2000, 50 dp of banner space at density 2 (100 px), 16
            // px padding (32) and a 20 px margin give 2000 − 152 = 1848.
            heightDiff = usableHeight - (dpToPx(mContext.getApplicationContext(), getBannerSpace(mContext.getApplicationContext())) + res.getDimension(DimenIds.SIDE_PADDING) * 2 + res.getDimension(DimenIds.EXTRA_MARGIN));
        } catch (Resources.NotFoundException e) {
            e.getMessage();
            // If a resource is missing, a fixed 300 px is subtracted instead.
            heightDiff = usableHeight - 300;
        }
        // The smaller of the two is used as a square side: with a width of 1080 and a heightDiff
        // of 1848, 1080 is stored for both the image width and height.
        float limitedSize = heightDiff <= usableWidth ? heightDiff : usableWidth;
        SharedPreferences.Editor sharedPrefEditor;
        try {
            sharedPrefEditor = mContext.getSharedPreferences(mContext.getResources().getString(StringIds.PREFS_NAME), 0).edit();
            sharedPrefEditor.putInt(res.getString(StringIds.KEY_SCREEN_WIDTH), usableWidth);
            sharedPrefEditor.putInt(res.getString(StringIds.KEY_SCREEN_HEIGHT), usableHeight);
            // The int casts drop the fraction, so 1847.6 is stored as 1847.
            sharedPrefEditor.putInt(res.getString(StringIds.KEY_AVAILABLE_HEIGHT), (int)heightDiff);
            sharedPrefEditor.putInt(res.getString(StringIds.pref_image_width), (int) limitedSize);
            sharedPrefEditor.putInt(res.getString(StringIds.pref_image_height), (int) limitedSize);
            // After this commit, isSetupDone returns true.
            sharedPrefEditor.putBoolean(res.getString(StringIds.KEY_SETUP_DONE), true);
            sharedPrefEditor.putString(res.getString(StringIds.KEY_PACKAGE_SUFFIX), getPackageSuffix(mContext.getApplicationContext()));
            // Writes synchronously. If any earlier step throws, such as getPackageSuffix on a
            // short package name, nothing from this batch is stored and the setup flag stays
            // false.
            sharedPrefEditor.commit();
        } catch(Exception e) { e.getMessage(); }

    }
    public final void setGalleryType(Context context, int galleryType) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(context.getString(StringIds.KEY_GALLERY_TYPE), galleryType);
        // Committed synchronously, while setLastColorIndex and setColorIndex use apply.
        editor.commit();
    }
    public final void setLastColorIndex(Context context, int colorIndex) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(context.getString(StringIds.KEY_LAST_COLOR), colorIndex);
        editor.apply();
    }
}
