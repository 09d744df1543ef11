/*
 * Drives AEdit through Robolectric against a content provider rooted at the emulated external
 * storage, with the editor view fixed at 300 by 300 in shared preferences. Each test stores a
 * picture URI, builds the activity, and then uses AEditTest.settle to wait for the asynchronous
 * load or save. After that it draws views into bitmaps and checks pixels, matrix entries, toasts
 * and started intents. The last tests check the swatch view on its own and what happens when the
 * stored URI is not a picture.
 */
package galvafen.photo.android.app.addquick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

import addquick.host.MediaStoreProvider;
import galvafen.photo.android.app.addquick.activity.AEditTest;

/** The older editor (addquick.AEdit) started as Android starts it, on the shared layout. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OlderEditorTest {
    /**
     * Only the unreadable-picture test uses this folder, for its text file; the blue picture lives
     * under external storage.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The device's pictures live on external storage, which the FileProvider covers.
        MediaStoreProvider.setRoot(Environment.getExternalStorageDirectory());
        // Registers the provider under the media authority, the authority of the content URI that
        // AEditTest.devicePicture returns, so the editor's reads of that URI reach this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Fixes the editor view at 300 by 300, which is why the drawn bitmaps below are 300 square
        // and the centre pixel is 150, 150.
        app.getSharedPreferences(app.getString(R.string.setting_file), 0).edit()
                .putInt(app.getString(R.string.set_view_width), 300)
                .putInt(app.getString(R.string.set_view_height), 300).commit();
    }

    /**
     * Stores the URI under the preference key the editor is started with, then runs create through
     * resume; the load goes on asynchronously, so callers must settle before touching cropView.
     */
    private AEdit start(Uri picture) {
        app.getSharedPreferences(app.getString(R.string.setting_file), 0).edit()
                .putString(app.getString(R.string.set_img_uri), picture.toString()).commit();
        return Robolectric.buildActivity(AEdit.class, new Intent(app, AEdit.class)).setup().get();
    }

    /**
     * Copies the crop view's 3x3 image matrix into the array and returns one entry, picked by a
     * Matrix index constant such as MSCALE_X.
     */
    private static float value(AEdit edit, int index) {
        float[] v = new float[9];
        edit.cropView.imageMatrix.getValues(v);
        return v[index];
    }

    @Test
    public void editsTheStoredPictureAndOpensTheOlderSaveScreen() throws Exception {
        AEdit edit = start(AEditTest.devicePicture(Environment.getExternalStorageDirectory()));
        // The crop view exists and is attached only once the load has finished, so both checks are
        // needed before drawing it.
        AEditTest.settle(() -> edit.cropView != null && edit.cropView.getParent() != null);
        Bitmap shown = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        edit.cropView.draw(new Canvas(shown));
        // Swatch 1 (white) is the older editor's default around the default circle.
        assertEquals(Color.BLUE, shown.getPixel(150, 150));
        assertEquals(Color.WHITE, shown.getPixel(45, 45));

        // After choosing this shape, point 45, 45 shows the picture; after picking swatch 3,
        // corner pixel 3, 3 takes that swatch's colour instead of white.
        edit.findViewById(R.id.shap_01).performClick();
        edit.findViewById(R.id.edit_btn_color).performClick();
        edit.findViewById(R.id.view_coloer_03).performClick();
        edit.cropView.draw(new Canvas(shown));
        assertEquals(Color.BLUE, shown.getPixel(45, 45));
        assertEquals(app.getColor(R.color.base_03), shown.getPixel(3, 3));

        edit.findViewById(R.id.edit_btn_zoom).performClick();
        edit.findViewById(R.id.move_btn_zoom_in).performClick();
        // One zoom-in tap sets the horizontal scale to 1.8. The angle button then puts 1.8 into
        // the vertical skew entry, and the centre-up tap brings that entry to 1.5, each within
        // 1e-4.
        assertEquals(1.8f, value(edit, Matrix.MSCALE_X), 1e-4);
        edit.findViewById(R.id.move_btn_angle).performClick();
        assertEquals(1.8f, value(edit, Matrix.MSKEW_Y), 1e-4);
        edit.findViewById(R.id.move_txt_center_up).performClick();
        assertEquals(1.5f, value(edit, Matrix.MSKEW_Y), 1e-4);

        edit.findViewById(R.id.edit_btn_save).performClick();
        // The save finishes asynchronously by starting the next screen, so the test waits for that
        // start before reading the intent.
        AEditTest.settle(() -> shadowOf(edit).peekNextStartedActivity() != null);
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(ASave.class.getName(), next.getComponent().getClassName());
        Bitmap png;
        // Decodes the saved PNG through the URI string passed in the SEND_IMAGE_URI extra;
        // try-with-resources closes the stream before the checks.
        try (InputStream in = app.getContentResolver().openInputStream(Uri.parse(next.getStringExtra("SEND_IMAGE_URI")))) {
            png = BitmapFactory.decodeStream(in);
        }
        // The 200 px width matches the newer editor's test: the composite is in picture pixels,
        // with the picture at its centre and the swatch colour at its corner.
        assertEquals(200, png.getWidth());
        assertEquals(Color.BLUE, png.getPixel(100, 100));
        assertEquals(app.getColor(R.color.base_03), png.getPixel(2, 2));
        // The save also creates the app's folder under Pictures on external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Pictures/" + app.getString(R.string.app_name_folder)).isDirectory());
        // The after-save screen shares the saved file from its stored path.
        String savedPath = app.getSharedPreferences(app.getString(R.string.setting_file), 0)
                .getString(app.getString(R.string.set_saved_img_uri), null);
        assertTrue(new File(savedPath).isFile());
        // Back after a save clears save mode; it does not ask to quit.
        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void aFailedSaveSaysSoAndStays() throws Exception {
        File device = Environment.getExternalStorageDirectory();
        AEdit edit = start(AEditTest.devicePicture(device));
        AEditTest.settle(() -> edit.cropView != null && edit.cropView.getParent() != null);
        // A file where the save folder goes: the media store cannot make the picture's row.
        new File(device, "Pictures").mkdirs();
        new File(device, "Pictures/" + app.getString(R.string.app_name_folder)).createNewFile();
        edit.findViewById(R.id.edit_btn_save).performClick();
        AEditTest.settle(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.save_error), ShadowToast.getTextOfLatestToast());
        // No next screen is started on failure, so the editor stays open showing its error toast.
        assertNull(shadowOf(edit).getNextStartedActivity());
    }

    @Test
    public void closingOneEditorLeavesTheOthersMaskSwatch() {
        // No picture URI is stored first; this test only needs the layout's swatches.
        AEdit edit = Robolectric.buildActivity(AEdit.class, new Intent(app, AEdit.class)).setup().get();
        // A second editor runs its full lifecycle through destroy while the first stays open.
        Robolectric.buildActivity(AEdit.class, new Intent(app, AEdit.class)).setup().pause().stop().destroy();
        View mask = edit.findViewById(R.id.view_coloer_00);
        // Gives the swatch a fixed 100 by 80 size to match the bitmap; the test has no assertion
        // and passes as long as this draw completes without throwing.
        mask.layout(0, 0, 100, 80);
        mask.draw(new Canvas(Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void aMaskSwatchGivenAColourDrawsItOverThePixels() {
        ViewColor swatch = new ViewColor(app, null);
        // Switches the swatch to mask display before setting the colour; erasing the bitmap to
        // white first shows that the red covers what was underneath.
        swatch.showMask();
        swatch.setColorAndMode(Color.RED, 0);
        swatch.layout(0, 0, 100, 80);
        Bitmap shown = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        shown.eraseColor(Color.WHITE);
        swatch.draw(new Canvas(shown));
        assertEquals(Color.RED, shown.getPixel(50, 40));
    }

    @Test
    public void anUnreadablePictureTakesItsLoadFailedPath() throws Exception {
        File text = tmp.newFile("note.txt");
        java.nio.file.Files.writeString(text.toPath(), "not a picture");
        // A file URI bypasses the media provider, so the editor reads the text file directly.
        AEdit edit = start(Uri.fromFile(text));
        // Waits for the picker intent, which is the last step of the failed-load path.
        AEditTest.settle(() -> shadowOf(edit).peekNextStartedActivity() != null);
        // onLoadFailed records it during the load; the load's end says so and reopens the picker.
        assertNull(edit.cropView);
        assertEquals(app.getString(R.string.error_load_img_for_select), ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(edit).getNextStartedActivity().getAction());
        // No editor view was added to the main layout.
        assertEquals(0, ((android.view.ViewGroup) edit.findViewById(R.id.edit_main)).getChildCount());
    }
}
