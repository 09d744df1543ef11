/*
 * Launches APrepare with different intents and permission states, idling the main looper after
 * setup so posted work and any activity start have happened before the assertions. One test grants
 * storage and checks the routing and the stored launch record. The other denies storage and walks
 * the two deny layouts, which are chosen by whether a rationale should be shown.
 */
package galvafen.photo.android.app.addquick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.photo.PreferenceHelper;
import galvafen.photo.android.app.addquick.activity.ATop;
import galvafen.photo.android.app.addquick.image.ThumbnailSetting;

/** The older launch gate, started by an explicit intent. */
@RunWith(RobolectricTestRunner.class)
public class APrepareOldTest {
    private static final String WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setClass keeps the caller's action and extras while pointing the intent at APrepare.
     */
    private APrepare launch(Intent intent) {
        APrepare activity = Robolectric.buildActivity(APrepare.class, intent.setClass(app, APrepare.class))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees the next start; if
     * nothing was started, this throws.
     */
    private String startedClass(APrepare activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void withPermissionSharedImageOpensOldEditorElseTop() {
        shadowOf(app).grantPermissions(WRITE);
        Uri shared = Uri.parse("file:///sdcard/Pictures/shared.png");
        // A SEND with an image stream must go to AEdit and store the stream URI under set_img_uri.
        APrepare activity = launch(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, shared));

        assertEquals(AEdit.class.getName(), startedClass(activity));
        SharedPreferences prefs = app.getSharedPreferences("setting_file", Context.MODE_PRIVATE);
        assertEquals(shared.toString(), prefs.getString("set_img_uri", null));
        // The launch record is the current launcher's: the screen sizes that the editor reads.
        assertTrue(PreferenceHelper.INSTANCE.isSetupDone(app));
        // set_disp_width must equal the display width, while set_view_width only needs to exceed
        // 200.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, prefs.getInt("set_disp_width", 0));
        assertTrue(prefs.getInt("set_view_width", 0) > 200);
        // The first start loads thumbnails full size.
        assertEquals(1, ThumbnailSetting.getSampleSize());

        // A plain intent with no stream goes to ATop.
        assertEquals(ATop.class.getName(), startedClass(launch(new Intent())));
    }

    @Test
    public void refusalShowsDenyLayoutsWhoseButtonsWork() {
        APrepare activity = launch(new Intent());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Without the grant the gate asks at once with request code 1003, and the results below
        // reuse that code.
        assertEquals(1003, request.requestCode);
        int[] denied = {PackageManager.PERMISSION_DENIED};

        // With the rationale set to true, the refusal shows the deny layout; once the permission
        // is granted, its back button hides the layout and opens ATop.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        activity.onRequestPermissionsResult(1003, request.requestedPermissions, denied);
        View deny = activity.findViewById(R.id.permission_deny_layout);
        assertEquals(View.VISIBLE, deny.getVisibility());
        shadowOf(app).grantPermissions(WRITE);
        activity.findViewById(R.id.permission_back_btn).performClick();
        assertEquals(View.GONE, deny.getVisibility());
        assertEquals(ATop.class.getName(), startedClass(activity));

        // Denied again with the rationale set to false, the refusal shows the ever-deny layout
        // instead; its settings button opens the app details page and its finish button closes the
        // gate.
        shadowOf(app).denyPermissions(WRITE);
        activity = launch(new Intent());
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, false);
        activity.onRequestPermissionsResult(1003, request.requestedPermissions, denied);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.permission_ever_deny_layout).getVisibility());
        activity.findViewById(R.id.permission_setting_btn).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.permission_finish_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
