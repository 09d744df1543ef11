package ads;

import android.content.res.Resources;

/** Banner sizes: the saved banner scale is in dp. */
public final class AdDimensions {
    private AdDimensions() {}

    // scale dp in pixels at the system density, e.g. 50 dp at density 2.0 gives 100 px.
    public static float toPixels(float scale) {
        return scale * Resources.getSystem().getDisplayMetrics().density;
    }
}
