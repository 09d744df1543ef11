/*
 * Starts AInfo through Robolectric and checks what its views show and what their clicks change. It
 * covers the version text, two switches stored across recreation, and the gallery-type choice read
 * back through PreferenceHelper. It also covers the privacy web view that back closes, the consent
 * button and banner chosen from the stored consent status, and the intents sent by the rate, share
 * and link buttons.
 */
package galvafen.photo.android.app.addquick.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.ump.ConsentInformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.ads.AdManager;
import app.photo.PreferenceHelper;
import app.photo.ViewIds;
import galvafen.photo.android.app.addquick.R;

/** The info screen as ATop starts it: version, switches, gallery type, privacy web view, consent and links. */
@RunWith(RobolectricTestRunner.class)
public class AInfoTest {

  /**
   * Runs the activity from create through resume with a plain explicit intent.
   */
  private static ActivityController<AInfo> start() {
    return Robolectric.buildActivity(AInfo.class,
        new Intent(RuntimeEnvironment.getApplication(), AInfo.class)).setup();
  }

  /**
   * Sends only the back key-down, straight to onKeyDown, so the activity's own back handling
   * decides what happens.
   */
  private static void back(Activity a) {
    a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
  }

  @Test
  public void showsTheVersionNameUnderItsOwnHeaderAlone() {
    AInfo info = start().get();
    assertEquals("1.0", ((TextView) info.findViewById(ViewIds.version_text)).getText().toString());
    assertNull(info.getActionBar());
    // The list is white: its rows' text must be dark to be read.
    TextView row = (TextView) ((ViewGroup) info.findViewById(R.id.info_menu_rating)).getChildAt(0);
    // Luminance below 0.5 is the test for dark text on the white list.
    assertTrue(Color.luminance(row.getCurrentTextColor()) < 0.5f);
  }

  @Test
  public void switchesKeepTheirValuesAcrossARestart() {
    ActivityController<AInfo> c = start();
    ((Switch) c.get().findViewById(R.id.check_info_menu_default_crop)).performClick();
    ((Switch) c.get().findViewById(R.id.setting_switch_thumbnail_eco)).performClick();
    // After the two switch clicks, the ad manager singleton reports personalized ads on.
    assertTrue(AdManager.INSTANCE.getPersonalizedAds());

    // Recreating rebuilds the views, so the checked states must come from stored values.
    c.recreate();
    assertTrue(((Switch) c.get().findViewById(R.id.check_info_menu_default_crop)).isChecked());
    assertTrue(((Switch) c.get().findViewById(R.id.setting_switch_thumbnail_eco)).isChecked());

    ((Switch) c.get().findViewById(R.id.setting_switch_thumbnail_eco)).performClick();
    c.recreate();
    assertFalse(((Switch) c.get().findViewById(R.id.setting_switch_thumbnail_eco)).isChecked());
  }

  @Test
  public void chosenGalleryTypeIsWhatATopReads() {
    AInfo info = start().get();
    info.findViewById(R.id.info_menu_gallery_type).performClick();
    AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
    // List position 2 is stored as gallery type 2, the value PreferenceHelper hands to ATop.
    shadowOf(chooser).clickOnItem(2);
    assertEquals(2, PreferenceHelper.INSTANCE.getGalleryType(info));
    assertEquals(info.getString(R.string.gallery_type_picker),
        ((TextView) info.findViewById(R.id.info_menu_gallery_type_text)).getText().toString());

    info.findViewById(R.id.info_menu_gallery_type).performClick();
    // Reopening the chooser shows the stored position checked.
    assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
  }

  @Test
  public void privacyOpensTheWebViewAndBackClosesItBeforeLeaving() {
    AInfo info = start().get();
    FrameLayout frame = info.findViewById(ViewIds.web_container);
    info.findViewById(ViewIds.privacy_button).performClick();
    // The web view is added as a second child of the container, on top of the first.
    assertEquals(2, frame.getChildCount());
    WebView web = (WebView) frame.getChildAt(1);
    assertEquals(info.getString(R.string.addquick_url_pp_gdpr), shadowOf(web).getLastLoadedUrl());

    back(info);
    // The first back only removes the web view, and the screen stays open.
    assertEquals(1, frame.getChildCount());
    assertFalse(info.isFinishing());

    back(info);
    assertTrue(info.isFinishing());
    // The second back finishes the screen with RESULT_OK.
    assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
  }

  /**
   * Writes the status where ConsentInformation reads it, under its own preference name and key,
   * before the activity starts.
   */
  private static void storeConsentStatus(int status) {
    RuntimeEnvironment.getApplication().getSharedPreferences(ConsentInformation.PREFS_NAME, 0).edit()
        .putInt(ConsentInformation.KEY_STATUS, status).commit();
  }

  @Test
  public void consentRequiredShowsTheFormThenTheConfirmation() {
    storeConsentStatus(ConsentInformation.ConsentStatus.REQUIRED);
    AInfo info = start().get();
    View progress = info.findViewById(R.id.info_progress);
    View consent = info.findViewById(ViewIds.consent_button);
    assertEquals(View.VISIBLE, consent.getVisibility());
    consent.performClick();
    // The progress view shows while the form is requested; idling the looper then delivers the
    // result.
    assertEquals(View.VISIBLE, progress.getVisibility());

    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.GONE, progress.getVisibility());
    AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(done.isShowing());
    assertEquals(info.getString(R.string.consent_done_message), shadowOf(done).getMessage().toString());
  }

  @Test
  public void consentNotRequiredHidesTheButtonSetsUpTheBannerAndTheJapanesePolicy() {
    storeConsentStatus(ConsentInformation.ConsentStatus.NOT_REQUIRED);
    AInfo info = start().get();
    assertEquals(View.GONE, info.findViewById(ViewIds.consent_button).getVisibility());
    ViewGroup container = info.findViewById(R.id.ad_view_container);
    // The banner is an AdView added as the container's first child, carrying the info banner's
    // unit id.
    assertEquals(info.getString(R.string.ad_info_banner_id), ((AdView) container.getChildAt(0)).getAdUnitId());

    info.findViewById(ViewIds.privacy_button).performClick();
    FrameLayout frame = info.findViewById(ViewIds.web_container);
    // With consent not required, privacy loads the Japanese policy URL rather than the GDPR page
    // seen in the default case.
    assertEquals(info.getString(R.string.addquick_url_pp_ja),
        shadowOf((WebView) frame.getChildAt(1)).getLastLoadedUrl());
  }

  @Test
  public void rateShareAndLinkSendTheirIntents() {
    AInfo info = start().get();
    info.findViewById(ViewIds.rate_button).performClick();
    Intent rate = shadowOf(info).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, rate.getAction());
    assertEquals(Uri.parse("market://details?id=" + info.getPackageName()), rate.getData());

    info.findViewById(ViewIds.share_button).performClick();
    Intent share = shadowOf(info).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, share.getAction());
    // The share text ends with the Play Store page for this package.
    assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
        .endsWith("https://play.google.com/store/apps/details?id=" + info.getPackageName()));

    info.findViewById(ViewIds.link_button).performClick();
    Intent link = shadowOf(info).getNextStartedActivity();
    assertEquals(Uri.parse(info.getString(R.string.addquick_url)), link.getData());
  }
}
