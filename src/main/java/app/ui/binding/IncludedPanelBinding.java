/*
 * Binds the six shape image views under an already inflated root into one object, so callers reach
 * them as typed fields instead of repeated lookups. bind is the only way to build it. It looks for
 * each id in turn among the root's descendants, and the first id with no view stops the search
 * with a NullPointerException naming that id's resource. The root must be a LinearLayout, because
 * bind casts it once all six are found.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import app.photo.ViewIds;

/**
 * Holds typed references to the views of the shape list that the addQuick layout includes. Every
 * public field is non-null because bind throws on the first missing view.
 */
public final class IncludedPanelBinding {
  private final LinearLayout rootView;

  public final ImageView shap00;

  public final ImageView shap01;

  public final ImageView shap02;

  public final ImageView shap03;

  public final ImageView shap04;

  public final ImageView shap05;

  private IncludedPanelBinding(LinearLayout rootView, ImageView shap00,
      ImageView shap01, ImageView shap02, ImageView shap03,
      ImageView shap04, ImageView shap05) {
    this.rootView = rootView;
    this.shap00 = shap00;
    this.shap01 = shap01;
    this.shap02 = shap02;
    this.shap03 = shap03;
    this.shap04 = shap04;
    this.shap05 = shap05;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView is the included layout's root (the include's id replaces the root's own). Only its
   * descendants are searched.
   */
  public static IncludedPanelBinding bind(View rootView) {
    // Holds the id being searched, so after a break it still names the missing view when the error
    // message is built.
    int id;
    // Each failed lookup breaks out of this labelled block, which skips the return and lands on
    // the throw below; only a full set of six reaches the constructor.
    missingId: {
      id = ViewIds.default_shape;
      ImageView shap00 = ViewBindings.findChildViewById(rootView, id);
      if (shap00 == null) {
        break missingId;
      }

      id = ViewIds.shape_01;
      ImageView shap01 = ViewBindings.findChildViewById(rootView, id);
      if (shap01 == null) {
        break missingId;
      }

      id = ViewIds.shape_02;
      ImageView shap02 = ViewBindings.findChildViewById(rootView, id);
      if (shap02 == null) {
        break missingId;
      }

      id = ViewIds.shape_03;
      ImageView shap03 = ViewBindings.findChildViewById(rootView, id);
      if (shap03 == null) {
        break missingId;
      }

      id = ViewIds.shape_04;
      ImageView shap04 = ViewBindings.findChildViewById(rootView, id);
      if (shap04 == null) {
        break missingId;
      }

      id = ViewIds.shape_05;
      ImageView shap05 = ViewBindings.findChildViewById(rootView, id);
      if (shap05 == null) {
        break missingId;
      }

      return new IncludedPanelBinding((LinearLayout) rootView, shap00, shap01,
          shap02, shap03, shap04, shap05);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
