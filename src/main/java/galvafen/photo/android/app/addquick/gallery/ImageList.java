/*
 * One static list for the whole process, with no copying or locking; entries stay until some
 * caller removes them, and Image only wraps a boxed id.
 */
package galvafen.photo.android.app.addquick.gallery;

import java.util.ArrayList;

/** The images that ImageDetailActivity's pager shows, filled by the grid before it opens the pager. */
public final class ImageList {
    private ImageList() {}

    public static final ArrayList<Image> images = new ArrayList<>();

    /** One MediaStore image, by its _id. */
    public static class Image {
        private final Long id;

        public Image(long id) {
            this.id = id;
        }

        public Long getId() {
            return id;
        }
    }
}
