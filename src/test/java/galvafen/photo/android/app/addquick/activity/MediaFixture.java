/*
 * Builds a temporary picture folder from name and count pairs, one subfolder per album holding
 * blank 40x30 PNGs named img00, img01 and so on, then points MediaStoreProvider at it and
 * registers it under the media authority.
 */
package galvafen.photo.android.app.addquick.activity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;

import addquick.host.MediaStoreProvider;

/** The device's pictures for a test: the MediaStore stand-in over a new folder. */
final class MediaFixture {
    private MediaFixture() {}

    /** Registers the stand-in over a new folder holding count PNGs in each named album. */
    static File albums(Object... nameAndCount) throws IOException {
        File root = Files.createTempDirectory("media").toFile();
        // Arguments are read in pairs, a String name then an Integer count; an odd number of
        // arguments throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < nameAndCount.length; i += 2) {
            File album = new File(root, (String) nameAndCount[i]);
            album.mkdirs();
            for (int n = 0; n < (Integer) nameAndCount[i + 1]; n++) {
                ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png",
                        new File(album, String.format("img%02d.png", n)));
            }
        }
        MediaStoreProvider.setRoot(root);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        return root;
    }
}
