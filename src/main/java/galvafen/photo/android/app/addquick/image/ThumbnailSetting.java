/*
 * A single static value for the whole process; setSampleSize stores any value unchanged, and each
 * new process starts at 1 until the launch gate sets it.
 */
package galvafen.photo.android.app.addquick.image;

/**
 * The sample size of the image grid's thumbnails: 1 loads them full size, larger values reduce
 * them. The older launch gate sets it from the thumbnail setting; the grid's loading reads it.
 */
public final class ThumbnailSetting {
    private static int sampleSize = 1;

    private ThumbnailSetting() {}

    public static int getSampleSize() {
        return sampleSize;
    }

    public static void setSampleSize(int size) {
        sampleSize = size;
    }
}
