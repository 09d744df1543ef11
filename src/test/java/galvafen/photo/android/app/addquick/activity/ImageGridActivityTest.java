/*
 * Exercises ImageGridActivity's two levels, the album list (ImageGridFragment) and one album's
 * images (TopFragment), both placed in R.id.album_fragment, plus its back handling, recreation,
 * cache clearing and reopening on the last image viewed. Fragment changes run on the main looper,
 * so each step that swaps fragments is followed by idling it before the helpers read the shown
 * fragment, its grid or the title. The album order comes from AlbumStore.albums, which the tests
 * read rather than assume.
 */
package galvafen.photo.android.app.addquick.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import album.AlbumStore;
import app.photo.ImageGridFragment;
import app.photo.TopFragment;
import app.photo.ViewIds;
import galvafen.photo.android.app.addquick.R;

@RunWith(RobolectricTestRunner.class)
public class ImageGridActivityTest {

    /**
     * The fragment now in the album container; its class tells which level is shown.
     */
    private static Fragment shown(ImageGridActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.album_fragment);
    }

    /**
     * Looks up gridView inside the shown fragment's view, so it reads whichever level is current.
     */
    private static GridView grid(ImageGridActivity activity) {
        return shown(activity).getView().findViewById(ViewIds.gridView);
    }

    private static String title(ImageGridActivity activity) {
        return ((TextView) activity.findViewById(R.id.album_top_title)).getText().toString();
    }

    @Test
    public void browsesAnAlbumAndStepsBackToTop() throws Exception {
        MediaFixture.albums("Camera", 2, "Trips", 3);
        ImageGridActivity activity = Robolectric.buildActivity(ImageGridActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView albums = grid(activity);
        // One spacer cell, then the albums.
        assertEquals(3, albums.getAdapter().getCount());
        // The album list's adapter position is the album index plus one, because position 0 is the
        // spacer.
        int trips = AlbumStore.albums.get(0).getName().equals("Trips") ? 0 : 1;

        albums.performItemClick(null, trips + 1, albums.getAdapter().getItemId(trips + 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof TopFragment);
        assertEquals(3, grid(activity).getAdapter().getCount());
        assertEquals("Trips", title(activity));

        // The first back leaves the album for the album list inside the same activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof ImageGridFragment);
        assertEquals(activity.getString(R.string.select_bucket), title(activity));

        // A second back, at the album list, starts ATop and finishes this activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ATop.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreatedOnAnAlbumStaysInIt() throws Exception {
        MediaFixture.albums("Camera", 2, "Trips", 3);
        ActivityController<ImageGridActivity> controller =
                Robolectric.buildActivity(ImageGridActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        int trips = AlbumStore.albums.get(0).getName().equals("Trips") ? 0 : 1;
        GridView albums = grid(controller.get());
        albums.performItemClick(null, trips + 1, albums.getAdapter().getItemId(trips + 1));
        shadowOf(Looper.getMainLooper()).idle();

        // Recreation must keep the open album, and the to-top button then returns to the album
        // list without starting another activity.
        ImageGridActivity activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Trips", title(activity));
        activity.findViewById(R.id.album_top_totop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof ImageGridFragment);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void clearCacheEmptiesTheThumbnailCacheAndSaysSo() throws Exception {
        MediaFixture.albums("Camera", 1, "Trips", 1);
        ImageGridActivity activity = Robolectric.buildActivity(ImageGridActivity.class).setup().get();
        File thumbs = new File(activity.getCacheDir(), "thumbs");
        // Thumbnails are written off the main thread; this polls every 10 ms for up to 500 rounds
        // (about 5 s), idling the main looper so posted results run, until both files exist.
        for (int i = 0; i < 500 && (thumbs.list() == null || thumbs.list().length < 2); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, thumbs.list().length);

        // The menu's clearCache item must empty the thumbs folder and show the cache_cleared
        // toast.
        shadowOf(activity).clickMenuItem(ViewIds.clearCache);

        assertEquals(0, thumbs.list().length);
        assertEquals(activity.getString(R.string.cache_cleared), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reopensOnTheAlbumAndImageLastViewed() throws Exception {
        MediaFixture.albums("Camera", 2, "Trips", 30);
        ImageGridActivity browser = Robolectric.buildActivity(ImageGridActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        int trips = AlbumStore.albums.get(0).getName().equals("Trips") ? 0 : 1;
        GridView albums = grid(browser);
        albums.performItemClick(null, trips + 1, albums.getAdapter().getItemId(trips + 1));
        shadowOf(Looper.getMainLooper()).idle();
        GridView images = grid(browser);
        // The image grid has one cell per image (its count equals the album's), so position 25 is
        // the 26th image.
        images.performItemClick(null, 25, images.getAdapter().getItemId(25));
        Intent detail = shadowOf(browser).getNextStartedActivity();
        // The viewer is opened on that image before the new ImageGridActivity below, which must
        // start on Trips with position 25 scrolled into view.
        Robolectric.buildActivity(ImageDetailActivity.class, detail).setup();

        // As after the tap that closed the viewer.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        ImageGridActivity again = Robolectric.buildActivity(ImageGridActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Trips", title(again));
        GridView restored = grid(again);
        assertEquals(30, restored.getAdapter().getCount());
        assertTrue(restored.getFirstVisiblePosition() > 0);
        assertTrue(restored.getLastVisiblePosition() >= 25);
    }
}
