/*
 * Tests AEdit on the newer editor view, PhotoEditView, which the load adds as the first child of
 * edit_main. Each test points the media provider at a fresh temporary device folder and fixes the
 * view at 300 by 300 with a display width of 400. It then stores a picture URI, starts the
 * activity, and uses settle before checking pixels, dialogs and started intents. settle and
 * devicePicture are public so OlderEditorTest can reuse them. Other tests cover a save that ends
 * while the activity is stopped, a destroy during loading, the back dialog, an unreadable file,
 * and the other gallery types.
 */
package galvafen.photo.android.app.addquick.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

import addquick.host.MediaStoreProvider;
import app.photo.PhotoEditView;
import galvafen.photo.android.app.addquick.R;

/** The editor job through AEdit: load, shape, swatch, alpha, save to MediaStore, back, a bad picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AEditTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Context app;
    private File device;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A fresh folder per test means no picture or Pictures folder is carried over from another
        // test.
        device = tmp.newFolder("device");
        MediaStoreProvider.setRoot(device);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        app.getSharedPreferences(app.getString(R.string.setting_file), 0).edit()
                .putInt(app.getString(R.string.set_view_width), 300)
                .putInt(app.getString(R.string.set_view_height), 300)
                .putInt(app.getString(R.string.set_disp_width), 400).commit();
    }

    /** Runs the main looper (and waits for IO work) until done, at most about 5 s. */
    public static void settle(BooleanSupplier done) throws InterruptedException {
        // Each pass idles the main looper and then sleeps 10 ms so background threads can post
        // their results. The loop ends without failing when its 500 passes run out, so callers
        // must assert afterwards.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle runs anything that was posted after the condition first became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A 300x200 blue picture on the device, as its MediaStore URI. */
    public static Uri devicePicture(File device) throws Exception {
        File dir = new File(device, "Camera");
        dir.mkdirs();
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // A uniformly blue picture lets any pixel inside it be checked against Color.BLUE; PNG at
        // quality 100 is lossless.
        b.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "blue.png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The returned URI is the same whatever root is passed; it names an item on the media
        // authority registered in setUp, not the file path.
        return Uri.parse("content://media/external/images/media/1");
    }

    private AEdit start(Uri picture) {
        app.getSharedPreferences(app.getString(R.string.setting_file), 0).edit()
                .putString(app.getString(R.string.set_img_uri), picture.toString()).commit();
        return Robolectric.buildActivity(AEdit.class, new Intent(app, AEdit.class)).setup().get();
    }

    /**
     * Draws the view into a 300 by 300 bitmap, the fixed view size; a fresh bitmap starts
     * transparent, so uncovered areas read alpha 0.
     */
    private static int pixel(View view, int x, int y) {
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b.getPixel(x, y);
    }

    @Test
    public void editsTheStoredPictureAndSavesTheCompositeForTheSaveScreen() throws Exception {
        AEdit edit = start(devicePicture(device));
        RelativeLayout main = edit.findViewById(R.id.edit_main);
        settle(() -> main.getChildCount() > 0);
        PhotoEditView editor = (PhotoEditView) main.getChildAt(0);
        // The picture shows inside the default circle; the clear swatch erases around it.
        assertEquals(Color.BLUE, pixel(editor, 150, 150));
        // Alpha 0 means nothing was drawn there, so the clear swatch leaves the area outside the
        // circle transparent.
        assertEquals(0, Color.alpha(pixel(editor, 45, 45)));
        edit.findViewById(R.id.shap_01).performClick();
        assertEquals(Color.BLUE, pixel(editor, 45, 45));

        edit.findViewById(R.id.edit_btn_color).performClick();
        edit.findViewById(R.id.view_coloer_03).performClick();
        assertEquals(app.getColor(R.color.base_03), pixel(editor, 3, 3));
        SeekBar alpha = edit.findViewById(R.id.edit_seekbar);
        assertEquals(View.VISIBLE, alpha.getVisibility());
        alpha.setProgress(50);
        // Traced: at about half alpha, the blue channel is about 0x35 × 0.5 + 255 × 0.5 ≈ 154 over
        // the blue picture, with 2 allowed either way.
        assertEquals(154, Color.blue(pixel(editor, 3, 3)), 2); // half of 0xE53935 over blue
        // The custom colour: green from the dialog's bars, still at the bar's half alpha.
        edit.findViewById(R.id.btn_color_setting).performClick();
        // By position, the dialog content's single group holds bars at 1 and 3, and at 4 a group
        // whose second child applies the colour.
        ViewGroup bars = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((SeekBar) bars.getChildAt(1)).setProgress(0);
        ((SeekBar) bars.getChildAt(3)).setProgress(0);
        ((ViewGroup) bars.getChildAt(4)).getChildAt(1).performClick();
        // With bars 1 and 3 at zero, the colour is green at the half alpha kept from the earlier
        // bar, so green reads about 255 × 0.5 ≈ 128 and red reads 0.
        int mixed = pixel(editor, 3, 3);
        assertEquals(0, Color.red(mixed));
        assertEquals(128, Color.green(mixed), 2);

        edit.findViewById(R.id.edit_btn_save).performClick();
        settle(() -> shadowOf(edit).peekNextStartedActivity() != null);
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(ASave.class.getName(), next.getComponent().getClassName());
        Uri saved = Uri.parse(next.getStringExtra("SEND_IMAGE_URI"));
        // The saved item is on the same media authority, so the test reads it back through the
        // content resolver.
        assertEquals("media", saved.getAuthority());
        assertTrue(new File(device, "Pictures/" + app.getString(R.string.app_name_folder)).isDirectory());
        Bitmap png;
        try (InputStream in = app.getContentResolver().openInputStream(saved)) {
            png = BitmapFactory.decodeStream(in);
        }
        // The composite in picture pixels: 300 px view / 1.5 = 200 px, square hole, red at half alpha.
        assertEquals(200, png.getWidth());
        assertEquals(Color.BLUE, png.getPixel(100, 100));
        // The saved corner pixel equals the mixed colour drawn in the view, half alpha included.
        assertEquals(mixed, png.getPixel(2, 2));
        // The editor still draws what was saved, not the released composite.
        assertEquals(mixed, pixel(editor, 3, 3));
    }

    @Test
    public void aSaveThatEndsWhileTheEditorIsStoppedTakesTheOverlayAway() throws Exception {
        app.getSharedPreferences(app.getString(R.string.setting_file), 0).edit()
                .putString(app.getString(R.string.set_img_uri), devicePicture(device).toString()).commit();
        ActivityController<AEdit> editor = Robolectric.buildActivity(AEdit.class, new Intent(app, AEdit.class)).setup();
        AEdit edit = editor.get();
        settle(() -> ((RelativeLayout) edit.findViewById(R.id.edit_main)).getChildCount() > 0);
        // The save starts while the activity is stopped, so it ends with the activity in the
        // background.
        editor.pause().stop();
        edit.findViewById(R.id.edit_btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View overlay = edit.findViewById(R.id.edit_loading_layout);
        // The overlay must return to GONE even though the activity is stopped when the save ends.
        settle(() -> overlay.getVisibility() == View.GONE);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void anEditorClosedWhileItLoadsAttachesNoPictureAfterwards() throws Exception {
        app.getSharedPreferences(app.getString(R.string.setting_file), 0).edit()
                .putString(app.getString(R.string.set_img_uri), devicePicture(device).toString()).commit();
        // Only create runs, so the load starts but the activity is destroyed before it ever
        // resumes.
        ActivityController<AEdit> editor = Robolectric.buildActivity(AEdit.class, new Intent(app, AEdit.class)).create();
        RelativeLayout main = editor.get().findViewById(R.id.edit_main);
        editor.destroy();
        // This wait is expected to run to its limit, giving a late load every chance to attach a
        // view; the count must still be 0.
        settle(() -> main.getChildCount() > 0);
        assertEquals(0, main.getChildCount());
    }

    @Test
    public void backAsksAndYesReturnsToTheTopScreen() throws Exception {
        AEdit edit = start(devicePicture(device));
        settle(() -> ((RelativeLayout) edit.findViewById(R.id.edit_main)).getChildCount() > 0);
        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.really_finish), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Yes starts ATop and finishes the editor.
        assertEquals(ATop.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void aUriThatIsNoPictureGivesTheLoadFailedDialog() throws Exception {
        File text = tmp.newFile("note.txt");
        java.nio.file.Files.writeString(text.toPath(), "not a picture");
        AEdit edit = start(Uri.fromFile(text));
        settle(() -> ShadowAlertDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(app.getString(R.string.error_load_img_for_select), shadowOf(dialog).getMessage().toString());
        assertEquals(0, ((RelativeLayout) edit.findViewById(R.id.edit_main)).getChildCount());
        // The loading overlay is hidden again after the failure.
        assertEquals(View.GONE, edit.findViewById(R.id.edit_loading_layout).getVisibility());
        // "Back to top" leaves for ATop.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ATop.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otherGalleryTypesPickThePictureAndACancelledPickLeaves() throws Exception {
        Uri picture = devicePicture(device);
        // Gallery type 2 makes the editor ask for a picture itself rather than use a stored URI.
        Intent intent = new Intent(app, AEdit.class).putExtra("SELECT_GALLERY_TYPE", 2);
        AEdit edit = Robolectric.buildActivity(AEdit.class, intent).setup().get();
        Intent chooser = shadowOf(edit).getNextStartedActivity();
        // The started intent is a chooser; the document-opening intent sits in its EXTRA_INTENT.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        // Returning OK with the picture's URI as data starts the load as if the user had picked
        // it.
        shadowOf(edit).receiveResult(chooser, android.app.Activity.RESULT_OK, new Intent().setData(picture));
        settle(() -> ((RelativeLayout) edit.findViewById(R.id.edit_main)).getChildCount() > 0);
        assertEquals(1, ((RelativeLayout) edit.findViewById(R.id.edit_main)).getChildCount());

        AEdit other = Robolectric.buildActivity(AEdit.class, intent).setup().get();
        // A cancelled pick, with no data, sends the editor to ATop.
        shadowOf(other).receiveResult(shadowOf(other).getNextStartedActivity(), android.app.Activity.RESULT_CANCELED, null);
        assertEquals(ATop.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
    }
}
