package ads;

import android.content.res.Resources;

/** Banner height in pixels for the saved scale (the banner space in dp that APrepare stored). */
public final class AdDimensions {
    private AdDimensions() {}

    public static float toPixels(float scale) {
        return scale * Resources.getSystem().getDisplayMetrics().density;
    }
}
