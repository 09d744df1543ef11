/*
 * Converts a dp amount to pixels by the density of the system display; 50 dp at density 2.0 gives
 * 100 px.
 */
package ads;

import android.content.res.Resources;

/** The banner height for the saved banner space. */
public final class AdDimensions {
    private AdDimensions() {}

    /** The banner height in pixels: the saved banner space (in dp) times the system density. */
    public static float toPixels(float bannerSpace) {
        return bannerSpace * Resources.getSystem().getDisplayMetrics().density;
    }
}
