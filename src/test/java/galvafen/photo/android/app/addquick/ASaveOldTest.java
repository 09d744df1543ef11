/*
 * Starts ASave the way the editor does, with the saved picture's URI string in SEND_IMAGE_URI. It
 * checks that the two exit buttons set opposite results and that the share button targets a
 * resolved app. Each start() builds a new activity, so results from one button never mix with the
 * other's.
 */
package galvafen.photo.android.app.addquick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The older save screen, started by an explicit intent as the older editor starts it. */
@RunWith(RobolectricTestRunner.class)
public class ASaveOldTest {

  private static ASave start() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ASave.class);
    intent.putExtra("SEND_IMAGE_URI", "file:///sdcard/AddQuick/a.png");
    return Robolectric.buildActivity(ASave.class, intent).setup().get();
  }

  @Test
  public void buttonsReturnToTheTopOrTheEditor() {
    ASave top = start();
    // To top finishes with RESULT_OK and back to edit with RESULT_CANCELED, so the caller can tell
    // the two exits apart.
    top.findViewById(R.id.save_to_top).performClick();
    assertTrue(top.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(top).getResultCode());

    ASave edit = start();
    edit.findViewById(R.id.save_btn_back_edit).performClick();
    assertTrue(edit.isFinishing());
    assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
  }

  @Test
  public void shareGoesToTheNamedAppOrSaysItIsNotInstalled() {
    ASave save = start();
    View line = save.findViewById(R.id.save_line);
    assertEquals(View.VISIBLE, line.getVisibility());
    // With nothing resolving an image SEND, no intent is started and the not-installed toast shows
    // instead.
    line.performClick();
    assertNull(shadowOf(save).getNextStartedActivity());
    assertEquals(save.getString(R.string.instorllapp), ShadowToast.getTextOfLatestToast());

    ResolveInfo app = new ResolveInfo();
    app.activityInfo = new ActivityInfo();
    app.activityInfo.name = "jp.example.line.ShareActivity";
    app.activityInfo.applicationInfo = new ApplicationInfo();
    app.activityInfo.applicationInfo.packageName = "jp.example";
    shadowOf(save.getPackageManager()).addResolveInfoForIntent(
        new Intent(Intent.ACTION_SEND).setType("image/*"), app);
    line.performClick();
    Intent sent = shadowOf(save).getNextStartedActivity();
    assertEquals("jp.example.line.ShareActivity", sent.getComponent().getClassName());
    assertEquals("file:///sdcard/AddQuick/a.png", sent.getParcelableExtra(Intent.EXTRA_STREAM).toString());
  }
}
