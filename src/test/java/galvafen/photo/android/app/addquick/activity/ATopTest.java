/*
 * Opens ATop over a MediaFixture folder of five PNGs in two albums and checks its grid, its moves
 * to the gallery, info and editor screens, and the camera round trip through MediaStoreProvider.
 * setUp registers the pictures before building the activity, so the grid sees them on creation. It
 * keeps the controller so tests can recreate or destroy that first instance. A test that changes
 * the files builds its own ATop afterwards.
 */
package galvafen.photo.android.app.addquick.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import app.photo.PreferenceHelper;
import app.photo.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class ATopTest {
    private File root;
    private ATop activity;
    private ActivityController<ATop> controller;

    @Before
    public void setUp() throws Exception {
        root = MediaFixture.albums("Camera", 2, "Trips", 3);
        Context context = RuntimeEnvironment.getApplication();
        // The package manager reports a camera for the tests that tap the camera buttons.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        controller = Robolectric.buildActivity(ATop.class).setup();
        activity = controller.get();
    }

    @Test
    public void showsEveryImageAndOpensTheAlbumsAndInfo() {
        GridView grid = activity.findViewById(ViewIds.top_fragment_container).findViewById(ViewIds.gridView);
        // 2 Camera images plus 3 Trips images: the grid holds every album's pictures.
        assertEquals(5, grid.getAdapter().getCount());

        // With gallery type 0 stored, the gallery button opens ImageGridActivity and ATop finishes
        // itself.
        PreferenceHelper.INSTANCE.setGalleryType(activity, 0);
        activity.findViewById(ViewIds.top_gallery).performClick();
        assertEquals(ImageGridActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        activity.findViewById(ViewIds.top_info_icon).performClick();
        assertEquals(AInfo.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gridShowsTheNewestPictureFirst() {
        File newest = new File(root, "Trips/img02.png");
        // MediaStoreProvider reports date_added as lastModified / 1000, so a time one minute ahead
        // makes this file the newest; the grid's first item id is then resolved back to its _data
        // path.
        assertTrue(newest.setLastModified(System.currentTimeMillis() + 60_000));
        ATop top = Robolectric.buildActivity(ATop.class).setup().get();
        GridView grid = top.findViewById(ViewIds.top_fragment_container).findViewById(ViewIds.gridView);
        Uri first = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                grid.getAdapter().getItemId(0));
        try (Cursor c = top.getContentResolver().query(first,
                new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(newest.getAbsolutePath(), c.getString(0));
        }
    }

    @Test
    public void returnedCaptureOpensTheEditorWithIt() {
        activity.findViewById(ViewIds.top_camera).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri uri = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // MediaStoreProvider's insert creates the output file under root/relative_path, so this
        // folder shows the capture entry was inserted under DCIM before the camera started.
        assertTrue(new File(root, "DCIM").isDirectory());

        // receiveResult finds the request code under which the capture intent was started and
        // calls onActivityResult with it.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(AEdit.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("CallByTopCamera", false));
        // The output URI handed to the camera must be the one stored under set_img_uri.
        assertEquals(uri.toString(), PreferenceHelper.INSTANCE.getPrefs(activity)
                .getString(activity.getString(galvafen.photo.android.app.addquick.R.string.set_img_uri), null));
    }

    @Test
    public void captureReturningToARecreatedScreenOpensTheEditor() {
        activity.findViewById(ViewIds.top_camera).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        Uri uri = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        // The new instance did not start the capture itself, so the result is delivered directly
        // with request code 10003; set_img_uri must still hold the first instance's output URI.
        ATop again = controller.recreate().get();
        again.onActivityResult(10003, Activity.RESULT_OK, null);

        assertEquals(AEdit.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(uri.toString(), PreferenceHelper.INSTANCE.getPrefs(again)
                .getString(again.getString(galvafen.photo.android.app.addquick.R.string.set_img_uri), null));
    }

    @Test
    public void closingAnOlderTopLeavesTheNewerOpen() {
        ATop newer = Robolectric.buildActivity(ATop.class).setup().get();
        // Destroying the first instance must not finish the newer one opened after it.
        controller.pause().stop().destroy();
        assertFalse(newer.isFinishing());
    }

    @Test
    public void cancelledCaptureRemovesItsEntryAndStays() {
        // top_camera_icon starts the same kind of capture as top_camera, with an output URI.
        activity.findViewById(ViewIds.top_camera_icon).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        Uri uri = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        shadowOf(activity).receiveResult(capture, Activity.RESULT_CANCELED, null);

        // A cancelled capture deletes its entry through MediaStoreProvider, emptying DCIM and
        // leaving getType null for the URI, and opens nothing.
        assertEquals(0, new File(root, "DCIM").list().length);
        assertNull(activity.getContentResolver().getType(uri));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
