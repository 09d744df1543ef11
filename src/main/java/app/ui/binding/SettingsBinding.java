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
 * Holds typed references to the views of the settings layout. bind either returns an instance with
 * every field non-null or throws.
 */
public final class SettingsBinding {
  private final RelativeLayout rootView;

  /**
   * This is the same object as rootView, passed twice at construction, so public code can reach
   * the root without getRoot.
   */
  public final RelativeLayout settingsRoot;

  public final RelativeLayout contentLayout;

  public final Switch settingsSwitch1;

  public final RelativeLayout settingsLayout1;

  public final TextView settingsText1;

  public final FrameLayout settingsFrame;

  public final ImageView settingsImage;

  public final TableRow settingsRow1;

  public final TableRow settingsRow2;

  public final TableRow settingsRow3;

  public final TableRow settingsRow4;

  public final TableRow settingsRow5;

  public final TableRow settingsRow6;

  public final TableRow settingsRow7;

  public final TextView settingsText2;

  public final TableRow settingsRow8;

  public final RelativeLayout settingsLayout2;

  public final Switch settingsSwitch2;

  public final RelativeLayout settingsLayout3;

  private SettingsBinding(RelativeLayout rootView, RelativeLayout settingsRoot,
      RelativeLayout contentLayout, Switch settingsSwitch1, RelativeLayout settingsLayout1,
      TextView settingsText1, FrameLayout settingsFrame, ImageView settingsImage,
      TableRow settingsRow1, TableRow settingsRow2, TableRow settingsRow3,
      TableRow settingsRow4, TableRow settingsRow5, TableRow settingsRow6,
      TableRow settingsRow7, TextView settingsText2, TableRow settingsRow8,
      RelativeLayout settingsLayout2, Switch settingsSwitch2, RelativeLayout settingsLayout3) {
    this.rootView = rootView;
    this.settingsRoot = settingsRoot;
    this.contentLayout = contentLayout;
    this.settingsSwitch1 = settingsSwitch1;
    this.settingsLayout1 = settingsLayout1;
    this.settingsText1 = settingsText1;
    this.settingsFrame = settingsFrame;
    this.settingsImage = settingsImage;
    this.settingsRow1 = settingsRow1;
    this.settingsRow2 = settingsRow2;
    this.settingsRow3 = settingsRow3;
    this.settingsRow4 = settingsRow4;
    this.settingsRow5 = settingsRow5;
    this.settingsRow6 = settingsRow6;
    this.settingsRow7 = settingsRow7;
    this.settingsText2 = settingsText2;
    this.settingsRow8 = settingsRow8;
    this.settingsLayout2 = settingsLayout2;
    this.settingsSwitch2 = settingsSwitch2;
    this.settingsLayout3 = settingsLayout3;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static SettingsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SettingsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The attach flag stays false so the inflater returns the inflated root rather than the
    // parent. Attaching is done by addView, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(LayoutIds.settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SettingsBinding bind(View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      // The root is cast before any lookup, so a non-RelativeLayout root fails at once with a
      // ClassCastException, before any missing child could be reported.
      RelativeLayout settingsRoot = (RelativeLayout) rootView;

      // Lookups search only descendants of rootView. id is set before each one so that the error
      // below names the first missing view.
      id = ViewIds.contentLayout;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ViewIds.settingsSwitch1;
      Switch settingsSwitch1 = ViewBindings.findChildViewById(rootView, id);
      if (settingsSwitch1 == null) {
        break missingId;
      }

      id = ViewIds.settingsLayout1;
      RelativeLayout settingsLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (settingsLayout1 == null) {
        break missingId;
      }

      id = ViewIds.settingsText1;
      TextView settingsText1 = ViewBindings.findChildViewById(rootView, id);
      if (settingsText1 == null) {
        break missingId;
      }

      id = ViewIds.settingsFrame;
      FrameLayout settingsFrame = ViewBindings.findChildViewById(rootView, id);
      if (settingsFrame == null) {
        break missingId;
      }

      id = ViewIds.settingsImage;
      ImageView settingsImage = ViewBindings.findChildViewById(rootView, id);
      if (settingsImage == null) {
        break missingId;
      }

      id = ViewIds.settingsRow1;
      TableRow settingsRow1 = ViewBindings.findChildViewById(rootView, id);
      if (settingsRow1 == null) {
        break missingId;
      }

      id = ViewIds.settingsRow2;
      TableRow settingsRow2 = ViewBindings.findChildViewById(rootView, id);
      if (settingsRow2 == null) {
        break missingId;
      }

      id = ViewIds.settingsRow3;
      TableRow settingsRow3 = ViewBindings.findChildViewById(rootView, id);
      if (settingsRow3 == null) {
        break missingId;
      }

      id = ViewIds.settingsRow4;
      TableRow settingsRow4 = ViewBindings.findChildViewById(rootView, id);
      if (settingsRow4 == null) {
        break missingId;
      }

      id = ViewIds.settingsRow5;
      TableRow settingsRow5 = ViewBindings.findChildViewById(rootView, id);
      if (settingsRow5 == null) {
        break missingId;
      }

      id = ViewIds.settingsRow6;
      TableRow settingsRow6 = ViewBindings.findChildViewById(rootView, id);
      if (settingsRow6 == null) {
        break missingId;
      }

      id = ViewIds.settingsRow7;
      TableRow settingsRow7 = ViewBindings.findChildViewById(rootView, id);
      if (settingsRow7 == null) {
        break missingId;
      }

      id = ViewIds.settingsText2;
      TextView settingsText2 = ViewBindings.findChildViewById(rootView, id);
      if (settingsText2 == null) {
        break missingId;
      }

      id = ViewIds.settingsRow8;
      TableRow settingsRow8 = ViewBindings.findChildViewById(rootView, id);
      if (settingsRow8 == null) {
        break missingId;
      }

      id = ViewIds.settingsLayout2;
      RelativeLayout settingsLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (settingsLayout2 == null) {
        break missingId;
      }

      id = ViewIds.settingsSwitch2;
      Switch settingsSwitch2 = ViewBindings.findChildViewById(rootView, id);
      if (settingsSwitch2 == null) {
        break missingId;
      }

      id = ViewIds.settingsLayout3;
      RelativeLayout settingsLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (settingsLayout3 == null) {
        break missingId;
      }

      // settingsRoot fills both the private root and the public settingsRoot field, which are
      // therefore always identical.
      return new SettingsBinding(settingsRoot, settingsRoot, contentLayout, settingsSwitch1,
          settingsLayout1, settingsText1, settingsFrame, settingsImage, settingsRow1,
          settingsRow2, settingsRow3, settingsRow4, settingsRow5, settingsRow6, settingsRow7,
          settingsText2, settingsRow8, settingsLayout2, settingsSwitch2, settingsLayout3);
    }
    // This is reached only through a break from the block. The message carries the full resource
    // name of the first missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
