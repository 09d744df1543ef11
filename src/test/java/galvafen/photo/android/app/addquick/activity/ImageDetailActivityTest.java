/*
 * Opens ImageDetailActivity from the intent that a click in ATop's grid starts, and checks that
 * enter and cancel close the viewer with or without handing the shown page to the editor. The
 * pager's positions follow ImageList.images, so the page index picks the image whose content URI
 * gets stored.
 */
package galvafen.photo.android.app.addquick.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.photo.PreferenceHelper;
import app.photo.ViewIds;
import galvafen.photo.android.app.addquick.R;
import galvafen.photo.android.app.addquick.gallery.ImageList;

@RunWith(RobolectricTestRunner.class)
public class ImageDetailActivityTest {
    private ATop top;
    private ImageDetailActivity detail;
    private ViewPager pager;

    /** ATop's grid of every image, second image clicked. */
    @Before
    public void setUp() throws Exception {
        MediaFixture.albums("Camera", 2, "Trips", 2);
        top = Robolectric.buildActivity(ATop.class).setup().get();
        GridView grid = top.findViewById(ViewIds.top_fragment_container).findViewById(ViewIds.gridView);
        // Position 1 of four images; the viewer must open on that same page.
        grid.performItemClick(null, 1, grid.getAdapter().getItemId(1));
        Intent intent = shadowOf(top).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), intent.getComponent().getClassName());
        detail = Robolectric.buildActivity(ImageDetailActivity.class, intent).setup().get();
        // Runs work the viewer posted while setting up, before the pager is read.
        shadowOf(Looper.getMainLooper()).idle();
        pager = detail.findViewById(R.id.pager);
    }

    @Test
    public void enterOpensTheEditorWithThePageShown() {
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Moving to page 2 checks that enter uses the page shown, not the one first opened.
        pager.setCurrentItem(2);

        detail.findViewById(R.id.detail_image_enter).performClick();

        // The expected value is the images collection URI with the id of ImageList.images at index
        // 2 appended.
        String expected = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                ImageList.images.get(2).getId()).toString();
        assertEquals(expected, PreferenceHelper.INSTANCE.getPrefs(detail)
                .getString(detail.getString(R.string.set_img_uri), null));
        assertEquals(AEdit.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());
        // Opened from ATop, which closes too.
        assertTrue(top.isFinishing());
    }

    @Test
    public void cancelReturns() {
        detail.findViewById(R.id.detail_image_cancel).performClick();
        assertTrue(detail.isFinishing());
        // Cancel closes only the viewer; ATop stays open.
        assertFalse(top.isFinishing());
    }
}
