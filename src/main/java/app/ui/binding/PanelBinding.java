/*
 * Binds the views of the LayoutIds.panel layout to typed, final fields. It works like the other
 * bindings here: inflate inflates and may attach the root, then passes it to bind. bind looks up
 * each required child by ID and, on the first one missing, throws NullPointerException naming that
 * ID; otherwise it builds the object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.photo.LayoutIds;
import app.photo.ViewIds;

/**
 * An instance can only come from bind or inflate, and each field is final and refers into a single
 * inflated hierarchy.
 */
public final class PanelBinding {
  private final RelativeLayout rootView;

  public final RelativeLayout contentLayout;

  public final RelativeLayout saveTopMenu;

  public final RelativeLayout saveAdsSpace;

  public final ImageView saveBack;

  public final ImageView saveToTop;

  public final ImageView saveBtnBackEdit;

  public final ImageView saveMore;

  public final RelativeLayout adViewContainer;

  public final TextView savedBackT;

  public final TextView savedTopT;

  public final RelativeLayout saveBottomMenu;

  public final TextView saveTxtBackEdit;

  public final TextView saveMoreT;

  /**
   * Only bind calls this, after all thirteen child lookups succeed, so none of the view fields is
   * null.
   */
  private PanelBinding(RelativeLayout rootView, RelativeLayout contentLayout,
      RelativeLayout saveTopMenu, RelativeLayout saveAdsSpace, ImageView saveBack,
      ImageView saveToTop, ImageView saveBtnBackEdit, ImageView saveMore,
      RelativeLayout adViewContainer, TextView savedBackT, TextView savedTopT,
      RelativeLayout saveBottomMenu, TextView saveTxtBackEdit, TextView saveMoreT) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.saveTopMenu = saveTopMenu;
    this.saveAdsSpace = saveAdsSpace;
    this.saveBack = saveBack;
    this.saveToTop = saveToTop;
    this.saveBtnBackEdit = saveBtnBackEdit;
    this.saveMore = saveMore;
    this.adViewContainer = adViewContainer;
    this.savedBackT = savedBackT;
    this.savedTopT = savedTopT;
    this.saveBottomMenu = saveBottomMenu;
    this.saveTxtBackEdit = saveTxtBackEdit;
    this.saveMoreT = saveMoreT;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static PanelBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static PanelBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent supplies layout params while attachToRoot stays false. Adding happens below only
    // when asked, and a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(LayoutIds.panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the children in a fixed order and stops at the first missing one. A root that is not a
   * RelativeLayout gets past every lookup and then fails with ClassCastException at construction.
   */
  public static PanelBinding bind(View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = ViewIds.contentLayout;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ViewIds.save_top_bar;
      RelativeLayout saveTopMenu = ViewBindings.findChildViewById(rootView, id);
      if (saveTopMenu == null) {
        break missingId;
      }

      id = ViewIds.save_ads_space;
      RelativeLayout saveAdsSpace = ViewBindings.findChildViewById(rootView, id);
      if (saveAdsSpace == null) {
        break missingId;
      }

      // Field names do not follow the IDs: save_back_icon goes to saveBack, save_new_icon to
      // saveToTop, save_close_icon to saveBtnBackEdit and save_share to saveMore. Their text
      // partners are save_back, save_new, save_close and save_share_label.
      id = ViewIds.save_back_icon;
      ImageView saveBack = ViewBindings.findChildViewById(rootView, id);
      if (saveBack == null) {
        break missingId;
      }

      id = ViewIds.save_new_icon;
      ImageView saveToTop = ViewBindings.findChildViewById(rootView, id);
      if (saveToTop == null) {
        break missingId;
      }

      id = ViewIds.save_close_icon;
      ImageView saveBtnBackEdit = ViewBindings.findChildViewById(rootView, id);
      if (saveBtnBackEdit == null) {
        break missingId;
      }

      id = ViewIds.save_share;
      ImageView saveMore = ViewBindings.findChildViewById(rootView, id);
      if (saveMore == null) {
        break missingId;
      }

      id = ViewIds.adViewContainer;
      RelativeLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = ViewIds.save_back;
      TextView savedBackT = ViewBindings.findChildViewById(rootView, id);
      if (savedBackT == null) {
        break missingId;
      }

      id = ViewIds.save_new;
      TextView savedTopT = ViewBindings.findChildViewById(rootView, id);
      if (savedTopT == null) {
        break missingId;
      }

      id = ViewIds.save_bottom_bar;
      RelativeLayout saveBottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (saveBottomMenu == null) {
        break missingId;
      }

      id = ViewIds.save_close;
      TextView saveTxtBackEdit = ViewBindings.findChildViewById(rootView, id);
      if (saveTxtBackEdit == null) {
        break missingId;
      }

      id = ViewIds.save_share_label;
      TextView saveMoreT = ViewBindings.findChildViewById(rootView, id);
      if (saveMoreT == null) {
        break missingId;
      }

      // The root cast happens only here, after every lookup has returned a view.
      return new PanelBinding((RelativeLayout) rootView, contentLayout, saveTopMenu,
          saveAdsSpace, saveBack, saveToTop, saveBtnBackEdit, saveMore, adViewContainer,
          savedBackT, savedTopT, saveBottomMenu, saveTxtBackEdit, saveMoreT);
    }
    // id still holds the ID whose lookup returned null, and getResourceName gives its readable
    // name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
