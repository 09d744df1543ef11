/*
 * Checks ImageLoader's sampled decoding from a file path and from a content URI, and its
 * asynchronous load into an ImageView through a cache. setUp serves one 400x300 PNG through
 * MediaStoreProvider; native graphics mode makes Robolectric decode the real pixels, so the sizes
 * asserted are the image's own.
 */
package imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import addquick.host.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private File image;

    /** A 400x300 image, the only one in the MediaStore stand-in (_id 1). */
    @Before
    public void setUp() throws Exception {
        File root = Files.createTempDirectory("media").toFile();
        image = new File(root, "Pics/big.png");
        image.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", image);
        MediaStoreProvider.setRoot(root);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    @Test
    public void decodesAtThePowerOfTwoThatKeepsTheSizeAsked() {
        // 400x300 asked as 150x150: halving gives 200x150, still at least 150 on both sides, while
        // quartering would give 100x75, so the factor is 2.
        Bitmap half = ImageLoader.decodeSampledBitmap(context, image.getPath(), 150, 150);
        assertEquals(200, half.getWidth());
        assertEquals(150, half.getHeight());
        // Not halved again: 100 px would fall below the 120 asked.
        Bitmap uri = ImageLoader.decodeSampledBitmap(context, ContentUris.withAppendedId(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1).toString(), 120, 120);
        assertEquals(200, uri.getWidth());
        // Asked 300x300, even halving (200x150) falls short, so the image decodes whole at 400.
        Bitmap full = ImageLoader.decodeSampledBitmap(context, image.getPath(), 300, 300);
        assertEquals(400, full.getWidth());
    }

    @Test
    public void showsTheLoadingImageThenTheResultAndCachesIt() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImageLoader loader = new ImageLoader(activity, 100);
        // With fading off, the final drawable is expected to be a plain BitmapDrawable, as the
        // cast below needs.
        loader.setFadeIn(false);
        loader.addImageCache(activity.getSupportFragmentManager(),
                new ImageCache.ImageCacheParams(activity, "test"));
        ImageView view = new ImageView(activity);
        boolean[] loaded = new boolean[1];

        loader.loadImageWithListener(image.getPath(), view, ok -> loaded[0] = ok);
        // Right after the call the view already holds a loading drawable, kept to show that the
        // result later replaced it.
        BitmapDrawable loading = (BitmapDrawable) view.getDrawable();
        // The decode runs off the main thread; polling up to 500 times at 10 ms idles the main
        // looper so the listener's callback runs.
        for (int i = 0; i < 500 && !loaded[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(loaded[0]);
        BitmapDrawable shown = (BitmapDrawable) view.getDrawable();
        assertNotSame(loading, shown);
        // Height 150 is the 400x300 source halved once.
        assertEquals(150, shown.getBitmap().getHeight());
        ImageView other = new ImageView(activity);
        loader.loadImage(image.getPath(), other);
        // Getting the same drawable instance, not a new decode, shows the second load was answered
        // from the cache.
        assertSame(shown, other.getDrawable());
    }
}
