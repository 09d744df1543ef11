package galvafen.photo.android.app.addquick.image;

/** The sample size that APrepare chooses for the grid's thumbnails: 1 is full size. */
public final class ThumbnailSetting {
    private ThumbnailSetting() {}

    private static int sampleSize = 1;

    public static void setSampleSize(int size) {
        sampleSize = size;
    }

    public static int getSampleSize() {
        return sampleSize;
    }
}
