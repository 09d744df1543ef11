/*
 * Drives a PhotoEditView built from a generated 300x200 picture and laid out at 300x300. Tests
 * read its pose from imageMatrix values and its colours by drawing it into a bitmap. setUp stores
 * a view width of 300 in the settings before constructing the view. Each test then calls the
 * view's zoom, rotate, revert, touch or colour methods and checks matrix entries or pixels. Native
 * graphics mode gives real rendering, so the pixel reads return real colours.
 */
package app.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import galvafen.photo.android.app.addquick.R;

/** PhotoEditView's pose rules (fit, zoom, rotate, revert, drag, pinch) and colour rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditViewTest {
    static final int BLUE = Color.BLUE;
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private PhotoEditView view;

    /** A 300x200 blue PNG in a temp folder, as a file URI. */
    static Uri picture(File file) throws Exception {
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the decoded pixels stay exactly BLUE, the value the pixel
            // assertions compare against.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Committed before the view is built, so the constructor already finds a 300 px view
        // width.
        context.getSharedPreferences(context.getString(R.string.setting_file), 0).edit()
                .putInt(context.getString(R.string.set_view_width), 300).commit();
        view = new PhotoEditView(context, picture(tmp.newFile("p.png")), true);
        // measure then layout gives the view a 300x300 frame without attaching it to a window.
        view.measure(0, 0);
        view.layout(0, 0, 300, 300);
    }

    /**
     * Copies the nine matrix entries; MSCALE_X and MSKEW_Y carry scale and rotation, and MTRANS_X
     * and MTRANS_Y carry position.
     */
    private float[] pose() {
        float[] v = new float[9];
        view.imageMatrix.getValues(v);
        return v;
    }

    /**
     * Renders into a fresh, fully transparent bitmap, so any pixel the view erases reads alpha 0.
     */
    private Bitmap drawn() {
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    /**
     * Builds one pointer per x,y pair, with pointer ids 0, 1 and so on in order; xy must have an
     * even length.
     */
    private static MotionEvent touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Two fingers 100 px apart about (150, 150), on a line at the given angle. */
    private static MotionEvent fingers(int action, double degrees) {
        // The ends lie 50 px either side of the centre along the angle; for example, 0 degrees
        // gives (100,150) and (200,150).
        float c = 50 * (float) Math.cos(Math.toRadians(degrees)), s = 50 * (float) Math.sin(Math.toRadians(degrees));
        return touch(action, 150 - c, 150 - s, 150 + c, 150 + s);
    }

    @Test
    public void pictureCoversTheSquareViewCentredUnderTheShape() {
        float[] v = pose();
        assertEquals(1.5f, v[Matrix.MSCALE_X], 1e-4);
        assertEquals(-75f, v[Matrix.MTRANS_X], 1e-3);
        assertEquals(0f, v[Matrix.MTRANS_Y], 1e-3);
        Bitmap b = drawn();
        assertEquals(BLUE, b.getPixel(150, 150));
        // The clear swatch (a PNG editor) erases the picture around the default shape.
        assertEquals(0, Color.alpha(b.getPixel(3, 3)));
    }

    @Test
    public void anotherVariantCentresThePictureToo() throws Exception {
        Context other = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "galvafen.other.android.app.addquick";
            }
        };
        view = new PhotoEditView(other, picture(tmp.newFile("q.png")), true);
        assertEquals(-75f, pose()[Matrix.MTRANS_X], 1e-3);
        assertEquals(0f, pose()[Matrix.MTRANS_Y], 1e-3);
    }

    @Test
    public void zoomKeepsTheCentreDragMovesAndRevertGoesHome() {
        float[] home = pose();
        view.setMoveZoom(1.2f);
        float[] centre = {150, 100};
        view.imageMatrix.mapPoints(centre);
        assertEquals(1.8f, pose()[Matrix.MSCALE_X], 1e-4);
        assertEquals(150f, centre[0], 1e-3);
        assertEquals(150f, centre[1], 1e-3);
        float tx = pose()[Matrix.MTRANS_X];
        view.onTouch(view, touch(MotionEvent.ACTION_DOWN, 10, 10));
        view.onTouch(view, touch(MotionEvent.ACTION_MOVE, 40, 30));
        assertEquals(tx + 30, pose()[Matrix.MTRANS_X], 1e-3);
        view.revertToSaved();
        assertEquals(home[Matrix.MSCALE_X], pose()[Matrix.MSCALE_X], 1e-4);
        assertEquals(home[Matrix.MTRANS_X], pose()[Matrix.MTRANS_X], 1e-3);
        assertEquals(home[Matrix.MTRANS_Y], pose()[Matrix.MTRANS_Y], 1e-3);
    }

    @Test
    public void rotate90TurnsFromARightAngleAndSnapsBackFromAFreeAngle() {
        view.rotate90();
        assertEquals(0f, pose()[Matrix.MSCALE_X], 1e-4);
        assertEquals(1.5f, pose()[Matrix.MSKEW_Y], 1e-4);
        // Revert keeps a right-angle rotation and restores scale and position.
        view.setMoveZoom(1.2f);
        view.revertToSaved();
        assertEquals(1.5f, pose()[Matrix.MSKEW_Y], 1e-4);

        // A two-finger turn from 10 to 40 degrees leaves a free angle.
        view.onTouch(view, fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10));
        view.onTouch(view, fingers(MotionEvent.ACTION_MOVE, 10));
        view.onTouch(view, fingers(MotionEvent.ACTION_MOVE, 40));
        float[] v = pose();
        float scale = (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
        assertEquals(1.5f, scale, 1e-3);
        assertEquals(120.0, Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X])), 0.5);
        // From a free angle rotate90 goes back to the saved angle (0), not on by 90.
        view.rotate90();
        assertEquals(0f, pose()[Matrix.MSKEW_Y], 1e-4);
        assertEquals(1.5f, pose()[Matrix.MSCALE_X], 1e-3);
    }

    @Test
    public void colourFillsAroundTheShapeWithTheAlphaBarsShare() {
        view.setBaseColor(Color.RED);
        Bitmap b = drawn();
        assertEquals(Color.RED, b.getPixel(3, 3));
        assertEquals(BLUE, b.getPixel(150, 150));
        view.setColorAlpha(50);
        int mixed = drawn().getPixel(3, 3);
        assertEquals(127, Color.red(mixed), 2);
        assertEquals(128, Color.blue(mixed), 2);
        // Back to transparent: DST_OUT erases again.
        view.setBaseColor(Color.TRANSPARENT);
        view.setColorAlpha(100);
        assertEquals(0, Color.alpha(drawn().getPixel(3, 3)));
        assertNotEquals(0, Color.alpha(drawn().getPixel(150, 150)));
    }
}
