/*
 * Decodes in two passes: a bounds-only pass reads the size, then a sampled decode reopens the URI,
 * and a final scale trims the result to maxSize.
 */
package app.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/** Decodes pictures for the editor. */
public final class BitmapLoader {
    private BitmapLoader() {}

    /**
     * Decodes a content or file URI so that its longest side is at most maxSize: a power-of-two
     * inSampleSize first, then an exact scale. Returns null when the URI cannot be read or is no
     * picture.
     */
    public static Bitmap decodeBitmap(Context context, Uri uri, float maxSize) {
        if (uri == null) return null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                // With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
                // allocated; the stream is closed before the second pass opens a new one.
                BitmapFactory.decodeStream(in, null, options);
            }
            int longest = Math.max(options.outWidth, options.outHeight);
            // A stream that is no picture leaves the sizes at -1, so this returns null.
            if (longest <= 0) return null;
            // The sample doubles while the halved side still reaches maxSize: 3000 px with maxSize
            // 1000 stops at 2, giving 1500 px, which the scale below brings to 1000.
            int sample = 1;
            while (longest / (sample * 2) >= maxSize) sample *= 2;
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) return null;
            longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (longest > maxSize) {
                float ratio = maxSize / longest;
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                        Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                        Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
                if (scaled != bitmap) bitmap.recycle();
                bitmap = scaled;
            }
            return bitmap;
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }
}
