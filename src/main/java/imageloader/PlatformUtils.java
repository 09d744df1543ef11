/*
 * Answers two platform version questions by comparing the running SDK level with fixed version
 * codes, with no state of its own.
 */
package imageloader;

import android.os.Build;

/** Version checks of the image screens. */
public final class PlatformUtils {
    /**
     * Private, so the class is never instantiated and only holds its static checks.
     */
    private PlatformUtils() {}

    /** Honeycomb (API 11) or newer. */
    public static boolean hasNewerApi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /** Jelly Bean (API 16) or newer, where ViewTreeObserver.removeOnGlobalLayoutListener exists. */
    public static boolean hasLayoutListenerRemoval() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
