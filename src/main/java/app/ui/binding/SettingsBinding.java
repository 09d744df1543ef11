/*
 * Binds the views of the LayoutIds.settings layout to typed, final fields: switches, table rows,
 * texts and containers. inflate inflates the layout, optionally attaches it to a parent, and
 * passes the root to bind. bind casts the root to RelativeLayout first, then looks each required
 * child up by ID in a fixed order, throwing NullPointerException naming the first one not found.
 * The root is stored twice, as the private rootView and as the public settingsRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.photo.LayoutIds;
import app.photo.ViewIds;

/**
 * Instances come only from bind or inflate, and all fields are final references into one inflated
 * view hierarchy.
 */
public final class SettingsBinding {
  private final RelativeLayout rootView;

  /**
   * The same object as rootView and getRoot, exposed as a public field; it is not a separate child
   * view.
   */
  public final RelativeLayout settingsRoot;

  public final RelativeLayout contentLayout;

  public final Switch checkInfoMenuDefaultCrop;

  public final RelativeLayout infoAdsSpace;

  public final TextView infoMenuGalleryTypeText;

  public final FrameLayout infoFrameLayout;

  public final ImageView infoHeaderIcon;

  public final TableRow infoMenuSettingAdEu;

  public final TableRow infoMenuGalleryType;

  public final TableRow infoMenuDefaultCrop;

  public final TableRow infoMenuThumbnailEco;

  public final TableRow infoMenuRating;

  public final TableRow infoMenuShares;

  public final TableRow infoMenuWebs;

  public final TextView infoMenuVersion;

  public final TableRow infoMenuPrivacyPolicy;

  public final RelativeLayout adViewContainer;

  public final Switch settingSwitchThumbnailEco;

  public final RelativeLayout infoProgress;

  /**
   * Only bind calls this, passing the cast root for both rootView and settingsRoot, after every
   * child lookup has returned non-null.
   */
  private SettingsBinding(RelativeLayout rootView, RelativeLayout settingsRoot,
      RelativeLayout contentLayout, Switch checkInfoMenuDefaultCrop, RelativeLayout infoAdsSpace,
      TextView infoMenuGalleryTypeText, FrameLayout infoFrameLayout, ImageView infoHeaderIcon,
      TableRow infoMenuSettingAdEu, TableRow infoMenuGalleryType, TableRow infoMenuDefaultCrop,
      TableRow infoMenuThumbnailEco, TableRow infoMenuRating, TableRow infoMenuShares,
      TableRow infoMenuWebs, TextView infoMenuVersion, TableRow infoMenuPrivacyPolicy,
      RelativeLayout adViewContainer, Switch settingSwitchThumbnailEco,
      RelativeLayout infoProgress) {
    this.rootView = rootView;
    this.settingsRoot = settingsRoot;
    this.contentLayout = contentLayout;
    this.checkInfoMenuDefaultCrop = checkInfoMenuDefaultCrop;
    this.infoAdsSpace = infoAdsSpace;
    this.infoMenuGalleryTypeText = infoMenuGalleryTypeText;
    this.infoFrameLayout = infoFrameLayout;
    this.infoHeaderIcon = infoHeaderIcon;
    this.infoMenuSettingAdEu = infoMenuSettingAdEu;
    this.infoMenuGalleryType = infoMenuGalleryType;
    this.infoMenuDefaultCrop = infoMenuDefaultCrop;
    this.infoMenuThumbnailEco = infoMenuThumbnailEco;
    this.infoMenuRating = infoMenuRating;
    this.infoMenuShares = infoMenuShares;
    this.infoMenuWebs = infoMenuWebs;
    this.infoMenuVersion = infoMenuVersion;
    this.infoMenuPrivacyPolicy = infoMenuPrivacyPolicy;
    this.adViewContainer = adViewContainer;
    this.settingSwitchThumbnailEco = settingSwitchThumbnailEco;
    this.infoProgress = infoProgress;
  }

  /**
   * Returns the same object that settingsRoot holds.
   */
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static SettingsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SettingsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives layout params without attaching; attaching
    // happens below only on request and needs a non-null parent.
    View root = inflater.inflate(LayoutIds.settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Unlike the other bindings here, the root type is checked before any child lookup. A root that
   * is not a RelativeLayout fails at once with ClassCastException, before any missing-view error
   * can occur.
   */
  public static SettingsBinding bind(View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      // The cast sits inside the labelled block but before id is first set. Its failure throws
      // ClassCastException directly and never reaches the missing-ID message below.
      RelativeLayout settingsRoot = (RelativeLayout) rootView;

      id = ViewIds.contentLayout;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // Each setting pairs a TableRow with its control or text under different IDs:
      // default_crop_button with default_crop_switch, thumbnail_eco_button with
      // thumbnail_eco_switch, gallery_type_button with gallery_type_text. Wire the row and its
      // control separately.
      id = ViewIds.default_crop_switch;
      Switch checkInfoMenuDefaultCrop = ViewBindings.findChildViewById(rootView, id);
      if (checkInfoMenuDefaultCrop == null) {
        break missingId;
      }

      id = ViewIds.info_ads_space;
      RelativeLayout infoAdsSpace = ViewBindings.findChildViewById(rootView, id);
      if (infoAdsSpace == null) {
        break missingId;
      }

      id = ViewIds.gallery_type_text;
      TextView infoMenuGalleryTypeText = ViewBindings.findChildViewById(rootView, id);
      if (infoMenuGalleryTypeText == null) {
        break missingId;
      }

      // The FrameLayout stored as infoFrameLayout is found under web_container, so search for that
      // ID when changing it in the layout.
      id = ViewIds.web_container;
      FrameLayout infoFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoFrameLayout == null) {
        break missingId;
      }

      id = ViewIds.header_icon;
      ImageView infoHeaderIcon = ViewBindings.findChildViewById(rootView, id);
      if (infoHeaderIcon == null) {
        break missingId;
      }

      // The TableRow found under consent_button is stored as infoMenuSettingAdEu, so the field and
      // the ID share no wording.
      id = ViewIds.consent_button;
      TableRow infoMenuSettingAdEu = ViewBindings.findChildViewById(rootView, id);
      if (infoMenuSettingAdEu == null) {
        break missingId;
      }

      id = ViewIds.gallery_type_button;
      TableRow infoMenuGalleryType = ViewBindings.findChildViewById(rootView, id);
      if (infoMenuGalleryType == null) {
        break missingId;
      }

      id = ViewIds.default_crop_button;
      TableRow infoMenuDefaultCrop = ViewBindings.findChildViewById(rootView, id);
      if (infoMenuDefaultCrop == null) {
        break missingId;
      }

      id = ViewIds.thumbnail_eco_button;
      TableRow infoMenuThumbnailEco = ViewBindings.findChildViewById(rootView, id);
      if (infoMenuThumbnailEco == null) {
        break missingId;
      }

      id = ViewIds.rate_button;
      TableRow infoMenuRating = ViewBindings.findChildViewById(rootView, id);
      if (infoMenuRating == null) {
        break missingId;
      }

      id = ViewIds.share_button;
      TableRow infoMenuShares = ViewBindings.findChildViewById(rootView, id);
      if (infoMenuShares == null) {
        break missingId;
      }

      id = ViewIds.link_button;
      TableRow infoMenuWebs = ViewBindings.findChildViewById(rootView, id);
      if (infoMenuWebs == null) {
        break missingId;
      }

      // version_text is bound as a TextView, not a row, so its text is set through infoMenuVersion
      // while the rows around it only group views.
      id = ViewIds.version_text;
      TextView infoMenuVersion = ViewBindings.findChildViewById(rootView, id);
      if (infoMenuVersion == null) {
        break missingId;
      }

      id = ViewIds.privacy_button;
      TableRow infoMenuPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (infoMenuPrivacyPolicy == null) {
        break missingId;
      }

      id = ViewIds.adViewContainer;
      RelativeLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = ViewIds.thumbnail_eco_switch;
      Switch settingSwitchThumbnailEco = ViewBindings.findChildViewById(rootView, id);
      if (settingSwitchThumbnailEco == null) {
        break missingId;
      }

      // This is the last lookup; if info_progress is missing, every earlier view was found and the
      // message names info_progress.
      id = ViewIds.info_progress;
      RelativeLayout infoProgress = ViewBindings.findChildViewById(rootView, id);
      if (infoProgress == null) {
        break missingId;
      }

      // settingsRoot goes in twice, once for the private rootView and once for the public field of
      // the same name, so both refer to one view.
      return new SettingsBinding(settingsRoot, settingsRoot, contentLayout,
          checkInfoMenuDefaultCrop, infoAdsSpace, infoMenuGalleryTypeText, infoFrameLayout,
          infoHeaderIcon, infoMenuSettingAdEu, infoMenuGalleryType, infoMenuDefaultCrop,
          infoMenuThumbnailEco, infoMenuRating, infoMenuShares, infoMenuWebs, infoMenuVersion,
          infoMenuPrivacyPolicy, adViewContainer, settingSwitchThumbnailEco, infoProgress);
    }
    // Reached only by a break after some lookup has set id, so the name in the message is always
    // the first required view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
