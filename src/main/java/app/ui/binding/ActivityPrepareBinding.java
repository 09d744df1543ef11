/*
 * Wraps the inflated prepare layout, requiring only the ad container: bind looks it up under the
 * root and returns a binding, and both inflate forms go through bind, so a missing container fails
 * at inflate time.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBindings;

import app.photo.LayoutIds;
import app.photo.ViewIds;

/**
 * Holds typed references to the views of the prepare layout that the launch gate reads; the
 * permission views are looked up by id.
 */
public final class ActivityPrepareBinding {
  private final RelativeLayout rootView;

  public final FrameLayout adContainer;

  private ActivityPrepareBinding(RelativeLayout rootView, FrameLayout adContainer) {
    this.rootView = rootView;
    this.adContainer = adContainer;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ActivityPrepareBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityPrepareBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated with attachToParent false so parent only supplies layout params; the root is added
    // by hand when asked.
    View root = inflater.inflate(LayoutIds.prepare, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityPrepareBinding bind(View rootView) {
    int id;
    // The labelled block lets the lookup break out to the shared throw below with id still holding
    // the missing one.
    missingId: {
      id = ViewIds.prepareAdContainer;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout.
      return new ActivityPrepareBinding((RelativeLayout) rootView, adContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
