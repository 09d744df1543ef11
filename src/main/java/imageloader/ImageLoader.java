/*
 * Supplies processBitmap by turning data into a string and decoding it in two passes: the first
 * reads only the image's size, the second decodes at the chosen reduction. A single size serves as
 * both width and height.
 */
package imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads a file path or a content/file URI scaled down to about the size asked: the image is
 * decoded with the largest power-of-two inSampleSize that keeps both sides at least that size.
 */
public class ImageLoader extends ImageLoaderBase {
    private int imageWidth;
    private int imageHeight;

    public ImageLoader(Context context, int imageSize) {
        super(context);
        setImageSize(imageSize);
    }

    public void setImageSize(int size) {
        imageWidth = size;
        imageHeight = size;
    }

    @Override
    protected Bitmap processBitmap(Object data) {
        return decodeSampledBitmap(context, String.valueOf(data), imageWidth, imageHeight);
    }

    static Bitmap decodeSampledBitmap(Context context, String source, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds-only pass fills outWidth and outHeight without allocating pixels; decode
        // opens a fresh stream for each pass because a read stream cannot be rewound.
        decode(context, source, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return decode(context, source, options);
    }

    private static Bitmap decode(Context context, String source, BitmapFactory.Options options) {
        if (!source.contains("://")) {
            return BitmapFactory.decodeFile(source, options);
        }
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(source))) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
            int reqHeight) {
        int inSampleSize = 1;
        // For example, a 4000×3000 image asked for 500: halving tests 2000×1500 and then 1000×750,
        // both at least 500, so the size becomes 4; 500×375 fails on height, so 4 is kept. A
        // request of 0 or less leaves 1.
        while (reqWidth > 0 && reqHeight > 0
                && options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
