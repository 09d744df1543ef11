/*
 * Immutable value filled by AlbumStore.loadAlbums from one MediaStore row per bucket; the cover
 * path is the DATA column of that bucket's newest row, set once and only read.
 */
package album;

/** One album of the device: its MediaStore bucket id, its name and the path of its newest image. */
public class AlbumInfo {
    private final int id;
    private final String name;
    private final String coverPath;

    public AlbumInfo(int id, String name, String coverPath) {
        this.id = id;
        this.name = name;
        this.coverPath = coverPath;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCoverPath() {
        return coverPath;
    }
}
