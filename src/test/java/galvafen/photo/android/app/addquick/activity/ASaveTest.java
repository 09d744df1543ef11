/*
 * Drives ASave through Robolectric the way AEdit opens it, with an image URI, a rating flag and a
 * top height as extras, and checks each button's outcome and what the screen leaves in the app's
 * preferences. Every test builds a fresh activity through start(). Robolectric gives each test a
 * new application, so the preference file begins empty and the save count begins at 0.
 */
package galvafen.photo.android.app.addquick.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.ump.ConsentInformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.photo.ViewIds;
import galvafen.photo.android.app.addquick.R;

/** The save screen as AEdit starts it: share, "new", back/close, the save count and the rating dialog. */
@RunWith(RobolectricTestRunner.class)
public class ASaveTest {
  /**
   * Sent as the SEND_IMAGE_URI extra and expected back, parsed, as the share intent's
   * EXTRA_STREAM.
   */
  private static final String IMAGE = "content://galvafen.photo.android.app.addquick.provider/saved/a.png";

  /**
   * setup() takes the activity through create, start, resume and visible, so everything ASave does
   * on opening has already run when this returns.
   */
  private static ASave start(boolean rating) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ASave.class);
    intent.putExtra("SEND_IMAGE_URI", IMAGE);
    intent.putExtra("SEND_AKE_RATING", rating);
    intent.putExtra("SEND_TOP_HEIGHT", 0);
    return Robolectric.buildActivity(ASave.class, intent).setup().get();
  }

  /**
   * Reads the int under set_saved_count from the file named by setting_file (mode 0 is
   * MODE_PRIVATE); a missing key reads as 0.
   */
  private static int savedCount() {
    Context c = RuntimeEnvironment.getApplication();
    return c.getSharedPreferences(c.getString(R.string.setting_file), 0)
        .getInt(c.getString(R.string.set_saved_count), 0);
  }

  @Test
  public void shareOffersTheSavedImageInAChooser() {
    ASave save = start(false);
    save.findViewById(ViewIds.save_share).performClick();
    // Share must start a chooser wrapping the ACTION_SEND intent, not the send intent itself, and
    // must leave the screen open.
    Intent chooser = shadowOf(save).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, share.getAction());
    assertEquals(Uri.parse(IMAGE), share.getParcelableExtra(Intent.EXTRA_STREAM));
    assertFalse(save.isFinishing());
    // The older screen's app buttons have no handler here and do not show.
    for (int id : new int[] {R.id.save_twitter, R.id.save_face, R.id.save_line, R.id.save_insta}) {
      assertEquals(View.GONE, save.findViewById(id).getVisibility());
    }
  }

  @Test
  public void newFinishesWithOkAndBackOrCloseWithout() {
    ASave save = start(false);
    save.findViewById(ViewIds.save_new_icon).performClick();
    assertTrue(save.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(save).getResultCode());

    // Each button gets its own fresh screen, because the one above is already finishing.
    for (int id : new int[] {ViewIds.save_back, ViewIds.save_close_icon}) {
      ASave other = start(false);
      other.findViewById(id).performClick();
      assertTrue(other.isFinishing());
      assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
    }
  }

  @Test
  public void eachStartCountsOneSave() {
    // Saves add up across starts: 0 before, 1 after the first start, 2 after the second.
    start(false);
    assertEquals(1, savedCount());
    start(false);
    assertEquals(2, savedCount());
  }

  @Test
  public void ratingDialogShowsWhenAskedAndItsAnswerStopsTheAsking() {
    // With the rating extra false no dialog is shown.
    start(false);
    assertNull(ShadowAlertDialog.getLatestAlertDialog());

    Context c = RuntimeEnvironment.getApplication();
    // The dialog needs both the stored set_ask_ratings flag and the true extra; commit() writes at
    // once, so the next start reads it.
    c.getSharedPreferences(c.getString(R.string.setting_file), 0).edit()
        .putBoolean(c.getString(R.string.set_ask_ratings), true).commit();
    start(true);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());
    assertEquals(c.getString(R.string.dialog_ask_rate_title), shadowOf(dialog).getTitle().toString());
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    // An AlertDialog button click reaches its listener through a message on the main looper, so
    // the looper is idled before the preference is read.
    shadowOf(Looper.getMainLooper()).idle();
    // The default of true means this passes only if the answer stored false.
    assertFalse(c.getSharedPreferences(c.getString(R.string.setting_file), 0)
        .getBoolean(c.getString(R.string.set_ask_ratings), true));
  }

  @Test
  public void bannerIsSetUpOnlyWhenConsentIsNeeded() {
    ASave without = start(false);
    // With no consent status stored, the ad container stays empty.
    assertEquals(0, ((RelativeLayout) without.findViewById(R.id.ad_view_container)).getChildCount());

    // Storing the OBTAINED status in the preferences ConsentInformation reads makes the next start
    // add an AdView carrying the save banner unit id.
    RuntimeEnvironment.getApplication().getSharedPreferences(ConsentInformation.PREFS_NAME, 0).edit()
        .putInt(ConsentInformation.KEY_STATUS, ConsentInformation.ConsentStatus.OBTAINED).commit();
    ASave with = start(false);
    RelativeLayout container = with.findViewById(R.id.ad_view_container);
    assertEquals(with.getString(R.string.ad_save_banner_id), ((AdView) container.getChildAt(0)).getAdUnitId());
  }
}
