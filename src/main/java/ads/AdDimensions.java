package ads;

import android.content.res.Resources;

/** The banner height for the saved scale. */
public final class AdDimensions {
    private AdDimensions() {}

    /** The banner height in pixels: the saved scale (in dp) times the system density. */
    public static float toPixels(float scale) {
        return scale * Resources.getSystem().getDisplayMetrics().density;
    }
}
