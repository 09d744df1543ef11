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

  public final ImageView shapeImage1;

  public final ImageView shapeImage2;

  public final ImageView shapeImage3;

  public final ImageView shapeImage4;

  public final ImageView shapeImage5;

  public final ImageView shapeImage6;

  private IncludedPanelBinding(LinearLayout rootView, ImageView shapeImage1,
      ImageView shapeImage2, ImageView shapeImage3, ImageView shapeImage4,
      ImageView shapeImage5, ImageView shapeImage6) {
    this.rootView = rootView;
    this.shapeImage1 = shapeImage1;
    this.shapeImage2 = shapeImage2;
    this.shapeImage3 = shapeImage3;
    this.shapeImage4 = shapeImage4;
    this.shapeImage5 = shapeImage5;
    this.shapeImage6 = shapeImage6;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView is the included layout's root (the include's id replaces the root's own). Only its
   * descendants are searched.
   */
  public static IncludedPanelBinding bind(View rootView) {
    int id;
    missingId: {
      id = ViewIds.shapeImage1;
      ImageView shapeImage1 = ViewBindings.findChildViewById(rootView, id);
      if (shapeImage1 == null) {
        break missingId;
      }

      id = ViewIds.shapeImage2;
      ImageView shapeImage2 = ViewBindings.findChildViewById(rootView, id);
      if (shapeImage2 == null) {
        break missingId;
      }

      id = ViewIds.shapeImage3;
      ImageView shapeImage3 = ViewBindings.findChildViewById(rootView, id);
      if (shapeImage3 == null) {
        break missingId;
      }

      id = ViewIds.shapeImage4;
      ImageView shapeImage4 = ViewBindings.findChildViewById(rootView, id);
      if (shapeImage4 == null) {
        break missingId;
      }

      id = ViewIds.shapeImage5;
      ImageView shapeImage5 = ViewBindings.findChildViewById(rootView, id);
      if (shapeImage5 == null) {
        break missingId;
      }

      id = ViewIds.shapeImage6;
      ImageView shapeImage6 = ViewBindings.findChildViewById(rootView, id);
      if (shapeImage6 == null) {
        break missingId;
      }

      return new IncludedPanelBinding((LinearLayout) rootView, shapeImage1, shapeImage2,
          shapeImage3, shapeImage4, shapeImage5, shapeImage6);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
