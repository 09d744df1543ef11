/*
 * Inflates or binds the top layout and exposes its two ad containers as typed fields. Both inflate
 * overloads end in bind, which finds each container under the root and throws a
 * NullPointerException naming the first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBindings;

import app.photo.LayoutIds;
import app.photo.ViewIds;

/**
 * Holds typed references to the views of the top layout. Every public field is non-null because
 * bind throws on the first missing view.
 */
public final class TopBinding {
  private final LinearLayout rootView;

  public final RelativeLayout topAdsSpace;

  public final RelativeLayout adViewContainer;

  private TopBinding(LinearLayout rootView, RelativeLayout topAdsSpace,
      RelativeLayout adViewContainer) {
    this.rootView = rootView;
    this.topAdsSpace = topAdsSpace;
    this.adViewContainer = adViewContainer;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static TopBinding inflate(LayoutInflater inflater) {
    // With no parent, the inflater has nothing to resolve the root's layout attributes against,
    // and the view is returned unattached.
    return inflate(inflater, null, false);
  }

  public static TopBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than parent, which is
    // the view bind needs; the view is then added by hand, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(LayoutIds.top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TopBinding bind(View rootView) {
    int id;
    missingId: {
      id = ViewIds.topAdsSpace;
      RelativeLayout topAdsSpace = ViewBindings.findChildViewById(rootView, id);
      if (topAdsSpace == null) {
        break missingId;
      }

      id = ViewIds.adViewContainer;
      RelativeLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      return new TopBinding((LinearLayout) rootView, topAdsSpace, adViewContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
