/*
 * Starts AAfterSave after storing a saved image path and a save count of 3 in the settings file,
 * then checks its analytics screen hit, its finish, store and share buttons, and its row width.
 * The settings are written in @Before, so every test's fresh activity finds them at start. Each
 * test builds its own activity through setup().
 */
package galvafen.photo.android.app.addquick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.analytics.Tracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import galvafen.photo.android.app.addquick.activity.ATop;

/** The older after-save screen, started by an explicit intent. */
@RunWith(RobolectricTestRunner.class)
public class AAfterSaveTest {
  private final Context app = RuntimeEnvironment.getApplication();

  @Before
  public void savedPicture() {
    app.getSharedPreferences(app.getString(R.string.setting_file), 0).edit()
        .putString(app.getString(R.string.set_saved_img_uri), "/sdcard/AddQuick/a.png")
        .putInt(app.getString(R.string.set_saved_count), 3).commit();
  }

  /**
   * An explicit intent to the class itself, taken through create, start and resume by setup().
   */
  private static AAfterSave start() {
    return Robolectric.buildActivity(AAfterSave.class,
        new Intent(RuntimeEnvironment.getApplication(), AAfterSave.class)).setup().get();
  }

  @Test
  public void finishCountsTheSaveAndReturnsToTopRecordingTheScreenView() {
    AAfterSave after = start();
    // The first hit sent on the app tracker must carry the screen name recorded when the screen
    // opens.
    Tracker tracker = ((AnalyticsSampleApp) after.getApplication()).getTracker(TrackerName.APP_TRACKER);
    assertEquals("AddQuick : AAfterSave saved",
        tracker.getSentHits().get(0).get(Tracker.KEY_SCREEN_NAME));

    // Finish raises the stored count from 3 to 4, starts ATop and finishes this screen.
    after.findViewById(R.id.save_btn_finish).performClick();
    assertEquals(4, app.getSharedPreferences(app.getString(R.string.setting_file), 0)
        .getInt(app.getString(R.string.set_saved_count), 0));
    assertEquals(ATop.class.getName(), shadowOf(after).getNextStartedActivity().getComponent().getClassName());
    assertTrue(after.isFinishing());
  }

  @Test
  public void otherAppsOpenTheirStorePageAndOtherSharesTheSavedImage() {
    AAfterSave after = start();
    // The other-app button opens a market details URI built from the package string resource.
    after.findViewById(R.id.addapp_photofluffy).performClick();
    assertEquals(Uri.parse("market://details?id=" + app.getString(R.string.app_p_photofluffy)),
        shadowOf(after).getNextStartedActivity().getData());

    after.findViewById(R.id.save_txt_other).performClick();
    Intent share = shadowOf(after).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, share.getAction());
    // The stored plain path comes back as a file URI in the share intent's stream extra.
    assertEquals(Uri.parse("file:///sdcard/AddQuick/a.png"), share.getParcelableExtra(Intent.EXTRA_STREAM));
  }

  @Test
  public void theFourButtonsFitTheScreenWidth() {
    // The display width is stored first; the last button's right edge, its x position plus its
    // width, must equal it exactly.
    int width = app.getResources().getDisplayMetrics().widthPixels;
    app.getSharedPreferences(app.getString(R.string.setting_file), 0).edit()
        .putInt(app.getString(R.string.set_disp_width), width).commit();
    View other = start().findViewById(R.id.save_btn_other);
    int[] at = new int[2];
    other.getLocationInWindow(at);
    assertEquals(width, at[0] + other.getWidth());
  }
}
