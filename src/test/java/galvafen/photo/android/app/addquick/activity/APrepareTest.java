/*
 * Tests APrepare, the gate in front of ATop and AEdit, through Robolectric. With the media-image
 * permission granted it moves on; when the permission is refused it shows either a rationale or a
 * settings layout, depending on what the package manager reports. launch builds and resumes the
 * activity and drains the main looper; launchRefused adds the permission request and a denial. The
 * consent tests swap ConsentInformation for a shadow that never answers, so only the activity's
 * own timeout moves it on. They check both the length of that timeout and that leaving early
 * cancels it.
 */
package galvafen.photo.android.app.addquick.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import app.photo.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class APrepareTest {
    /**
     * The one permission the gate requests, checked against the request and granted per test.
     */
    private static final String MEDIA = "android.permission.READ_MEDIA_IMAGES";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setClass overwrites any component so the intent targets APrepare; idling afterwards runs
     * work posted during start-up before the test looks.
     */
    private APrepare launch(Intent intent) {
        intent.setClass(app, APrepare.class);
        APrepare activity = Robolectric.buildActivity(APrepare.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private APrepare launchRefused(boolean rationale) {
        // Nothing is granted here, so start-up asks for the permission with request code 10.
        APrepare activity = launch(new Intent(Intent.ACTION_MAIN));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(10, request.requestCode);
        assertArrayEquals(new String[]{MEDIA}, request.requestedPermissions);
        // The rationale flag is set before the denial arrives, because the layout is chosen when
        // that result comes in.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(MEDIA, rationale);
        activity.onRequestPermissionsResult(10, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        return activity;
    }

    @Test
    public void launcherWithPermissionOpensTop() {
        shadowOf(app).grantPermissions(MEDIA);
        APrepare activity = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ATop.class.getName(), next.getComponent().getClassName());
        // The extra marks that ATop was reached through this gate.
        assertTrue(next.getBooleanExtra("request_by_prepare", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharedImageIsStoredAndOpensEditor() {
        shadowOf(app).grantPermissions(MEDIA);
        Uri shared = Uri.parse("file:///sdcard/Pictures/shared.png");
        // A shared stream with an image type goes to the editor instead of ATop.
        APrepare activity = launch(new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, shared));

        assertEquals(AEdit.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The URI is stored under the preference names the editor reads, written out here as
        // literal strings.
        assertEquals(shared.toString(), app.getSharedPreferences("setting_file", Context.MODE_PRIVATE)
                .getString("set_img_uri", null));
    }

    @Test
    public void refusalWithRationaleShowsItAndAsksAgain() {
        APrepare activity = launchRefused(true);
        View rationale = activity.findViewById(ViewIds.layoutRationale);
        assertEquals(View.VISIBLE, rationale.getVisibility());
        assertEquals(View.GONE, activity.findViewById(ViewIds.layoutDenied).getVisibility());

        shadowOf(app).grantPermissions(MEDIA);
        // With the permission now granted, the grant button hides the rationale and opens ATop.
        activity.findViewById(ViewIds.btnGrant).performClick();
        assertEquals(View.GONE, rationale.getVisibility());
        assertEquals(ATop.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusalWithoutRationaleOffersSettingsAndClose() {
        APrepare activity = launchRefused(false);
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.layoutDenied).getVisibility());
        assertEquals(View.GONE, activity.findViewById(ViewIds.layoutRationale).getVisibility());

        activity.findViewById(ViewIds.btnOpenSettings).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Settings opens on this app's details page through a package URI.
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), settings.getData());
        // Opening settings leaves the gate open so the user can come back to it.
        assertFalse(activity.isFinishing());

        activity.findViewById(ViewIds.btnClose).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesTheGate() {
        APrepare activity = launch(new Intent(Intent.ACTION_MAIN));
        // onKeyDown returns true, meaning the key was handled, and the gate finishes.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
    }

    /**
     * instrumentedPackages makes Robolectric instrument the consent library, so the shadow below
     * can replace its method.
     */
    @Test
    @Config(shadows = SilentConsentInformation.class, instrumentedPackages = "com.google.android.ump")
    public void backBeforeTheTimeoutOpensNothingLater() {
        shadowOf(app).grantPermissions(MEDIA);
        ActivityController<APrepare> controller =
                Robolectric.buildActivity(APrepare.class, new Intent(app, APrepare.class)).setup();
        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Destroying the activity after back must cancel the pending timeout.
        controller.pause().stop().destroy();
        // Seven seconds is past the six-second first-start wait, so any start still scheduled
        // would have run by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    /** A consent service that never answers, so only the timeout starts the flow. */
    @Implements(value = ConsentInformation.class, isInAndroidSdk = false)
    public static class SilentConsentInformation {
        /**
         * The empty body calls neither listener, so the update never succeeds or fails.
         */
        @Implementation
        protected void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
                ConsentInformation.OnConsentInfoUpdateSuccessListener onSuccess,
                ConsentInformation.OnConsentInfoUpdateFailureListener onFailure) {
        }
    }

    /**
     * Worked case: if created is 1000 and launch leaves the clock at 1020, a 6000 wait first idles
     * 5979 ms to 6999, where nothing has started. One more millisecond reaches 7000 and ATop
     * starts, which pins the timeout to the exact millisecond.
     */
    private void assertFlowStartsAfter(long millis) {
        long created = SystemClock.uptimeMillis();
        APrepare activity = launch(new Intent(Intent.ACTION_MAIN));
        // Starting the activity runs the clock a little; the timeout counts from onCreate.
        shadowOf(Looper.getMainLooper()).idleFor(
                Duration.ofMillis(created + millis - 1 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(ATop.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(shadows = SilentConsentInformation.class, instrumentedPackages = "com.google.android.ump")
    public void withoutConsentAnswerTheFlowWaitsSixSecondsOnFirstStartThenFour() {
        shadowOf(app).grantPermissions(MEDIA);
        // Both launches run in one test, so the second sees what the first left behind and must
        // start after four seconds.
        assertFlowStartsAfter(6000);
        assertFlowStartsAfter(4000);
    }
}
