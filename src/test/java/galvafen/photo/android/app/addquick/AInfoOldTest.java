/*
 * Runs AInfo from an explicit intent and checks what it shows and how its two switches write
 * settings that APrepare and AEdit later read. It also checks the privacy page shown in a WebView
 * with its back handling, and the consent button. back() calls onKeyDown directly instead of going
 * through the window.
 */
package galvafen.photo.android.app.addquick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.photo.PreferenceHelper;

/** The older info screen, started by an explicit intent. */
@RunWith(RobolectricTestRunner.class)
public class AInfoOldTest {
  private final Context app = RuntimeEnvironment.getApplication();

  /**
   * Returns the controller rather than the activity, so a test can recreate the screen and check
   * what survives.
   */
  private static ActivityController<AInfo> start() {
    return Robolectric.buildActivity(AInfo.class,
        new Intent(RuntimeEnvironment.getApplication(), AInfo.class)).setup();
  }

  private static void back(Activity a) {
    a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
  }

  @Test
  public void showsTheVersionAndTheSwitchesKeepAndChangeTheirSettings() {
    ActivityController<AInfo> c = start();
    assertEquals("1.0", ((TextView) c.get().findViewById(R.id.info_menu_version)).getText().toString());
    // Readable rows on the white list, no gallery row, switches named for what they set.
    assertNull(c.get().getActionBar());
    // The first child of the rating row must be dark text, with luminance under 0.5, to read on
    // the white list.
    TextView row = (TextView) ((ViewGroup) c.get().findViewById(R.id.info_menu_rating)).getChildAt(0);
    assertTrue(Color.luminance(row.getCurrentTextColor()) < 0.5f);
    assertEquals(View.GONE, c.get().findViewById(R.id.info_menu_gallery_type).getVisibility());
    assertEquals(app.getString(R.string.info_switch_default_crop),
        ((Switch) c.get().findViewById(R.id.check_info_menu_default_crop)).getText().toString());
    assertEquals(app.getString(R.string.info_switch_thumbnail_eco),
        ((Switch) c.get().findViewById(R.id.setting_switch_thumbnail_eco)).getText().toString());
    ((Switch) c.get().findViewById(R.id.check_info_menu_default_crop)).performClick();
    ((Switch) c.get().findViewById(R.id.setting_switch_thumbnail_eco)).performClick();
    // One click on each switch turns the crop default on and, through the eco switch, full-size
    // thumbnails off.
    assertTrue(AppUtils.isDefaultCrop(app));
    assertFalse(AppUtils.isThumbnailFullSize(app));
    // What they name: the older gate's thumbnail sample size, the older editor's starting style.
    AppUtils.setInitialized(app, true);
    Robolectric.buildActivity(APrepare.class).create();
    assertEquals(3, galvafen.photo.android.app.addquick.image.ThumbnailSetting.getSampleSize());
    AEdit edit = Robolectric.buildActivity(AEdit.class).setup().get();
    assertEquals(app.getString(R.string.edit_gb_style_crop),
        ((TextView) edit.findViewById(R.id.current_bg_style)).getText().toString());

    // Recreate rebuilds the activity, so the switches must read their checked state back from the
    // settings.
    c.recreate();
    assertTrue(((Switch) c.get().findViewById(R.id.check_info_menu_default_crop)).isChecked());
    assertTrue(((Switch) c.get().findViewById(R.id.setting_switch_thumbnail_eco)).isChecked());
  }

  @Test
  public void privacyOpensInTheFrameAndBackClosesItBeforeLeaving() {
    AInfo info = start().get();
    FrameLayout frame = info.findViewById(R.id.info_FrameLayout);
    // The privacy item adds a WebView as the frame's last child and loads the policy URL into it.
    info.findViewById(R.id.info_menu_privacy_policy).performClick();
    assertEquals(info.getString(R.string.addquick_url_pp_gdpr),
        shadowOf((WebView) frame.getChildAt(frame.getChildCount() - 1)).getLastLoadedUrl());

    // The first back removes the WebView and leaves the frame's one original child without
    // finishing; the second back finishes with RESULT_OK.
    back(info);
    assertEquals(1, frame.getChildCount());
    assertFalse(info.isFinishing());
    back(info);
    assertTrue(info.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
  }

  @Test
  public void consentButtonLoadsAndShowsTheForm() {
    AInfo info = start().get();
    View consent = info.findViewById(R.id.info_menu_setting_ad_eu);
    assertEquals(View.VISIBLE, consent.getVisibility());
    consent.performClick();
    // Idling the main looper lets the consent form's load and close callbacks run before the
    // stored choice is read.
    shadowOf(Looper.getMainLooper()).idle();
    // The stand-in form closes with no choice, which the screen stores: still no ad request.
    assertEquals("UNKNOWN", PreferenceHelper.INSTANCE.getPrefs(app)
        .getString(app.getString(R.string.set_ad_consent), null));
    // getConsentStatus reads the same stored choice, so the status is checked against the UNKNOWN
    // value just stored.
    assertEquals(-10, AdConsent.getConsentStatus(app));
  }
}
