/*
 * Copies the sample pictures to target/start-device, points MediaStoreProvider at them and
 * launches APrepare with either MAIN or a SEND of the -Dshare file. A loop then settles each
 * screen, saves its picture numbered in visiting order and follows the intent it started. The loop
 * runs for at most eight screens and stops when a screen starts nothing of the app's own. Screens
 * are chained only through started intents, so each one is built fresh from its caller's intent.
 */
package galvafen.photo.android.app.addquick;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.stream.Stream;

import addquick.host.MediaStoreProvider;
import galvafen.photo.android.app.addquick.activity.APrepare;

/**
 * The app's start (README): runs the app in Robolectric from its launcher with the pictures of
 * -Dpictures as the device's images (and -Dshare as a picture shared to it), allows the storage
 * permission when asked, follows each screen that opens and saves a picture of it under
 * target/screens. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Path device = Path.of("target", "start-device");
        copyTree(Path.of(System.getProperty("pictures", "samples/pictures")), device);
        // The root is set before the provider is registered under the media authority, so its
        // queries answer from the copy.
        MediaStoreProvider.setRoot(device.toFile().getAbsoluteFile());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Reports a camera to the package manager, so the run behaves like a device that has one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);

        Intent intent = new Intent(Intent.ACTION_MAIN);
        String share = System.getProperty("share", "");
        // An empty share property keeps the plain launcher start.
        if (!share.isEmpty()) {
            intent = new Intent(Intent.ACTION_SEND).setType("image/*")
                    .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(share).getAbsoluteFile()));
        }
        intent.setClass(RuntimeEnvironment.getApplication(), APrepare.class);
        File screens = new File("target/screens");
        screens.mkdirs();
        // Clears earlier screenshots, so the folder holds only this run's screens.
        for (File old : screens.listFiles()) old.delete();
        Activity activity = Robolectric.buildActivity(APrepare.class, intent).setup().get();
        // Capped at eight screens, so screens that keep starting one another cannot loop forever.
        for (int n = 1; activity != null && n <= 8; n++) {
            settle(activity);
            // Names such as 01-APrepare.png sort in visiting order.
            File png = new File(screens, String.format("%02d-%s.png", n, activity.getClass().getSimpleName()));
            shoot(activity, png);
            System.out.println("screen: " + png.getPath());
            activity = next(activity);
        }
    }

    /** Lets the screen run its timers and loads, and allows the permission it asks for. */
    private static void settle(Activity activity) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest answered = null;
        // Twenty rounds give 20 * 500 ms = 10 s of looper time and 20 * 50 ms = 1 s of real sleep,
        // so timers and background loads have time to post back.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            // Answers each new request once; the same request object seen again is skipped, so
            // results are never delivered twice.
            if (request != null && request != answered) {
                answered = request;
                // Grants in the shadow first, so checks made inside onRequestPermissionsResult
                // already see the permission.
                shadow.grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
            Thread.sleep(50);
        }
    }

    /** The app's next screen, started as Android starts it; null when none of its own opened. */
    private static Activity next(Activity activity) throws ClassNotFoundException {
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Falls back to starts made through the application context.
        if (started == null) started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Stops at intents with no component or whose component is in another package.
        if (started == null || started.getComponent() == null
                || !started.getComponent().getPackageName().equals(activity.getPackageName())) {
            return null;
        }
        Class<? extends Activity> type =
                Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        // Built with the started intent itself, so the new screen sees the extras its caller set.
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** Draws the screen twice: the first draw starts the grids' fade-in, the second shows it done. */
    private static void shoot(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out by setup(); a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Clears the first frame, so the second draw does not land on top of it.
        bitmap.eraseColor(0);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void copyTree(Path from, Path to) throws Exception {
        try (Stream<Path> files = Files.walk(from)) {
            // Files.walk yields each directory before its contents, so target folders exist before
            // their files are copied.
            for (Path f : (Iterable<Path>) files::iterator) {
                // The relative path resolved under the target keeps the folder layout, and the
                // source root itself maps to the target.
                Path target = to.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) Files.createDirectories(target);
                else Files.copy(f, target, StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
    }
}
