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
 * Holds typed references to the views of the panel layout. Every public field is non-null because
 * bind throws on the first missing view.
 */
public final class PanelBinding {
  private final RelativeLayout rootView;

  public final RelativeLayout contentLayout;

  public final RelativeLayout panelLayout1;

  public final RelativeLayout panelLayout2;

  public final ImageView panelImage1;

  public final ImageView panelImage2;

  public final ImageView panelImage3;

  public final ImageView panelImage4;

  public final RelativeLayout panelLayout3;

  public final TextView panelText1;

  public final TextView panelText2;

  public final RelativeLayout panelLayout4;

  public final TextView panelText3;

  public final TextView panelText4;

  private PanelBinding(RelativeLayout rootView, RelativeLayout contentLayout,
      RelativeLayout panelLayout1, RelativeLayout panelLayout2, ImageView panelImage1,
      ImageView panelImage2, ImageView panelImage3, ImageView panelImage4,
      RelativeLayout panelLayout3, TextView panelText1, TextView panelText2,
      RelativeLayout panelLayout4, TextView panelText3, TextView panelText4) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.panelLayout1 = panelLayout1;
    this.panelLayout2 = panelLayout2;
    this.panelImage1 = panelImage1;
    this.panelImage2 = panelImage2;
    this.panelImage3 = panelImage3;
    this.panelImage4 = panelImage4;
    this.panelLayout3 = panelLayout3;
    this.panelText1 = panelText1;
    this.panelText2 = panelText2;
    this.panelLayout4 = panelLayout4;
    this.panelText3 = panelText3;
    this.panelText4 = panelText4;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static PanelBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static PanelBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent supplies layout params only. Passing false keeps the returned view the inflated
    // root, which bind then needs as its argument.
    View root = inflater.inflate(LayoutIds.panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Only descendants of rootView are searched, never rootView itself. id always holds the last id
   * tried, so the error reports the first one not found.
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

      id = ViewIds.panelLayout1;
      RelativeLayout panelLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (panelLayout1 == null) {
        break missingId;
      }

      id = ViewIds.panelLayout2;
      RelativeLayout panelLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (panelLayout2 == null) {
        break missingId;
      }

      id = ViewIds.panelImage1;
      ImageView panelImage1 = ViewBindings.findChildViewById(rootView, id);
      if (panelImage1 == null) {
        break missingId;
      }

      id = ViewIds.panelImage2;
      ImageView panelImage2 = ViewBindings.findChildViewById(rootView, id);
      if (panelImage2 == null) {
        break missingId;
      }

      id = ViewIds.panelImage3;
      ImageView panelImage3 = ViewBindings.findChildViewById(rootView, id);
      if (panelImage3 == null) {
        break missingId;
      }

      id = ViewIds.panelImage4;
      ImageView panelImage4 = ViewBindings.findChildViewById(rootView, id);
      if (panelImage4 == null) {
        break missingId;
      }

      id = ViewIds.panelLayout3;
      RelativeLayout panelLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (panelLayout3 == null) {
        break missingId;
      }

      id = ViewIds.panelText1;
      TextView panelText1 = ViewBindings.findChildViewById(rootView, id);
      if (panelText1 == null) {
        break missingId;
      }

      id = ViewIds.panelText2;
      TextView panelText2 = ViewBindings.findChildViewById(rootView, id);
      if (panelText2 == null) {
        break missingId;
      }

      id = ViewIds.panelLayout4;
      RelativeLayout panelLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (panelLayout4 == null) {
        break missingId;
      }

      id = ViewIds.panelText3;
      TextView panelText3 = ViewBindings.findChildViewById(rootView, id);
      if (panelText3 == null) {
        break missingId;
      }

      id = ViewIds.panelText4;
      TextView panelText4 = ViewBindings.findChildViewById(rootView, id);
      if (panelText4 == null) {
        break missingId;
      }

      // The root is cast only after all lookups succeed, so a wrong root type with complete
      // children throws a ClassCastException here.
      return new PanelBinding((RelativeLayout) rootView, contentLayout, panelLayout1,
          panelLayout2, panelImage1, panelImage2, panelImage3, panelImage4, panelLayout3,
          panelText1, panelText2, panelLayout4, panelText3, panelText4);
    }
    // This is reached only through a break. The NullPointerException message ends with the full
    // "package:id/name" of the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
