/*
 * Builds the shared static albums list from one MediaStore query sorted newest first, keeping only
 * the first row of each bucket so that row's name and path become the album.
 */
package album;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

/** The device's albums, read from MediaStore: one per bucket, newest image first as the cover. */
public final class AlbumStore {
    private AlbumStore() {}

    public static final ArrayList<AlbumInfo> albums = new ArrayList<>();

    /** Replaces albums with the buckets of MediaStore's images, in the order of their newest image. */
    public static void loadAlbums(Context context) {
        // Cleared before the query, so a null cursor or a device with no images leaves albums
        // empty rather than stale.
        albums.clear();
        String[] projection = {MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null) return;
            ArrayList<Integer> seen = new ArrayList<>();
            while (cursor.moveToNext()) {
                int bucketId = cursor.getInt(0);
                // The rows come newest first, so a bucket's later rows are older images and are
                // skipped; for buckets 7, 3, 7 only two albums are added.
                if (seen.contains(bucketId)) continue;
                seen.add(bucketId);
                albums.add(new AlbumInfo(bucketId, cursor.getString(1), cursor.getString(2)));
            }
        }
    }
}
