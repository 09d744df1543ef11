/*
 * Recycles the wrapped bitmap once neither a view nor the memory cache holds the drawable,
 * counting each with its own counter under the object's lock and calling checkState after every
 * change.
 */
package app.ads;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A BitmapDrawable that counts where it is shown (setRecycling, from RecyclingImageView) and
 * whether the memory cache holds it (setCached, from ImageCache). Once it has been shown and is
 * neither shown nor cached any more, its bitmap is recycled.
 */
public class RecyclingDrawable extends BitmapDrawable {
    private int displayCount = 0;
    private int cacheCount = 0;
    /**
     * Keeps a drawable that was cached and then dropped before any view showed it from being
     * recycled.
     */
    private boolean hasBeenDisplayed;

    public RecyclingDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    /** true when a view starts showing this drawable, false when it stops. */
    public void setRecycling(boolean isDisplayed) {
        synchronized (this) {
            if (isDisplayed) {
                displayCount++;
                hasBeenDisplayed = true;
            } else {
                displayCount--;
            }
        }
        checkState();
    }

    /** true when the memory cache takes this drawable, false when it drops it. */
    public void setCached(boolean isCached) {
        synchronized (this) {
            if (isCached) {
                cacheCount++;
            } else {
                cacheCount--;
            }
        }
        checkState();
    }

    private synchronized void checkState() {
        Bitmap bitmap = getBitmap();
        // Trace: shown once and cached once gives 1 and 1; the view lets go, 0 and 1, kept; the
        // cache drops it, 0 and 0, recycled.
        if (cacheCount <= 0 && displayCount <= 0 && hasBeenDisplayed
                && bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
