package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.photo.LayoutIds;
import app.photo.ViewIds;

import galvafen.photo.android.app.addquick.ViewColor;

/**
 * Holds typed references to the views of the addQuick layout. Instances come only from bind, which
 * throws if any required view is absent, so every public field is non-null once an instance
 * exists.
 */
public final class AddQuickBinding {
  /**
   * This is the same view given to bind. It stays private and is read through getRoot.
   */
  private final RelativeLayout rootView;

  public final RelativeLayout contentLayout;

  public final ImageView imageView1;

  public final TextView textView1;

  public final RelativeLayout layout1;

  public final RelativeLayout layout2;

  public final ImageView imageView2;

  public final ImageView imageView3;

  public final ImageView imageView4;

  public final ImageView imageView5;

  public final ImageView imageView6;

  public final RelativeLayout layout3;

  public final HorizontalScrollView scrollView;

  public final RelativeLayout layout4;

  public final RelativeLayout layout5;

  public final RelativeLayout layout6;

  public final SeekBar seekBar;

  /**
   * This field is a nested binding for the included panel, not a raw view, so the panel's own
   * children are reached through it.
   */
  public final IncludedPanelBinding includedPanel;

  public final RelativeLayout layout7;

  public final TextView textView2;

  public final TextView textView3;

  public final TextView textView4;

  public final TextView textView5;

  public final TextView textView6;

  public final LinearLayout linearLayout;

  public final ImageView imageView7;

  public final ImageView imageView8;

  public final ImageView imageView9;

  public final ImageView imageView10;

  public final TextView textView7;

  public final TextView textView8;

  public final TextView textView9;

  public final TextView textView10;

  public final RelativeLayout layout8;

  public final TextView textView11;

  public final ProgressBar progressBar;

  public final ViewColor color1;

  public final ViewColor color2;

  public final ViewColor color3;

  public final ViewColor color4;

  public final ViewColor color5;

  public final ViewColor color6;

  public final ViewColor color7;

  public final ViewColor color8;

  public final ViewColor color9;

  public final ViewColor color10;

  public final ViewColor color11;

  /**
   * Only bind calls this. The parameter order must match the argument list in bind exactly,
   * because many neighbours share a type and a swap would still compile.
   */
  private AddQuickBinding(RelativeLayout rootView, RelativeLayout contentLayout,
      ImageView imageView1, TextView textView1, RelativeLayout layout1,
      RelativeLayout layout2, ImageView imageView2, ImageView imageView3,
      ImageView imageView4, ImageView imageView5, ImageView imageView6,
      RelativeLayout layout3, HorizontalScrollView scrollView,
      RelativeLayout layout4, RelativeLayout layout5, RelativeLayout layout6,
      SeekBar seekBar, IncludedPanelBinding includedPanel, RelativeLayout layout7,
      TextView textView2, TextView textView3, TextView textView4,
      TextView textView5, TextView textView6, LinearLayout linearLayout,
      ImageView imageView7, ImageView imageView8, ImageView imageView9,
      ImageView imageView10, TextView textView7, TextView textView8,
      TextView textView9, TextView textView10, RelativeLayout layout8,
      TextView textView11, ProgressBar progressBar, ViewColor color1,
      ViewColor color2, ViewColor color3, ViewColor color4,
      ViewColor color5, ViewColor color6, ViewColor color7,
      ViewColor color8, ViewColor color9, ViewColor color10, ViewColor color11) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.imageView1 = imageView1;
    this.textView1 = textView1;
    this.layout1 = layout1;
    this.layout2 = layout2;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.imageView5 = imageView5;
    this.imageView6 = imageView6;
    this.layout3 = layout3;
    this.scrollView = scrollView;
    this.layout4 = layout4;
    this.layout5 = layout5;
    this.layout6 = layout6;
    this.seekBar = seekBar;
    this.includedPanel = includedPanel;
    this.layout7 = layout7;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.textView6 = textView6;
    this.linearLayout = linearLayout;
    this.imageView7 = imageView7;
    this.imageView8 = imageView8;
    this.imageView9 = imageView9;
    this.imageView10 = imageView10;
    this.textView7 = textView7;
    this.textView8 = textView8;
    this.textView9 = textView9;
    this.textView10 = textView10;
    this.layout8 = layout8;
    this.textView11 = textView11;
    this.progressBar = progressBar;
    this.color1 = color1;
    this.color2 = color2;
    this.color3 = color3;
    this.color4 = color4;
    this.color5 = color5;
    this.color6 = color6;
    this.color7 = color7;
    this.color8 = color8;
    this.color9 = color9;
    this.color10 = color10;
    this.color11 = color11;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from a container and is left detached; the
   * caller must add getRoot() somewhere.
   */
  public static AddQuickBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, or addView throws a NullPointerException
   * after inflation has already run.
   */
  public static AddQuickBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets matching layout params. The attach flag stays
    // false because a true flag makes the inflater return the parent, and bind would then run
    // against the parent instead of the inflated root.
    View root = inflater.inflate(LayoutIds.addQuick, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up every required view among the descendants of rootView. The search skips rootView
   * itself, so rootView is treated as the layout's root, not as one of the listed ids.
   */
  public static AddQuickBinding bind(View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    // id is set before each lookup, so after a break it always names the view that was missing.
    // Only the first missing view is reported, even if several are absent.
    missingId: {
      id = ViewIds.contentLayout;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ViewIds.imageView1;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = ViewIds.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = ViewIds.layout1;
      RelativeLayout layout1 = ViewBindings.findChildViewById(rootView, id);
      if (layout1 == null) {
        break missingId;
      }

      id = ViewIds.layout2;
      RelativeLayout layout2 = ViewBindings.findChildViewById(rootView, id);
      if (layout2 == null) {
        break missingId;
      }

      id = ViewIds.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = ViewIds.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = ViewIds.imageView4;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = ViewIds.imageView5;
      ImageView imageView5 = ViewBindings.findChildViewById(rootView, id);
      if (imageView5 == null) {
        break missingId;
      }

      id = ViewIds.imageView6;
      ImageView imageView6 = ViewBindings.findChildViewById(rootView, id);
      if (imageView6 == null) {
        break missingId;
      }

      id = ViewIds.layout3;
      RelativeLayout layout3 = ViewBindings.findChildViewById(rootView, id);
      if (layout3 == null) {
        break missingId;
      }

      id = ViewIds.scrollView;
      HorizontalScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = ViewIds.layout4;
      RelativeLayout layout4 = ViewBindings.findChildViewById(rootView, id);
      if (layout4 == null) {
        break missingId;
      }

      id = ViewIds.layout5;
      RelativeLayout layout5 = ViewBindings.findChildViewById(rootView, id);
      if (layout5 == null) {
        break missingId;
      }

      id = ViewIds.layout6;
      RelativeLayout layout6 = ViewBindings.findChildViewById(rootView, id);
      if (layout6 == null) {
        break missingId;
      }

      id = ViewIds.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = ViewIds.includedPanel;
      // The include is looked up as a plain View and handed to IncludedPanelBinding.bind; its
      // inner views are not checked by this method.
      View includedPanelView = ViewBindings.findChildViewById(rootView, id);
      if (includedPanelView == null) {
        break missingId;
      }
      // This binding is built before the remaining lookups. If a later view is missing, it is
      // simply dropped along with the exception.
      IncludedPanelBinding includedPanel = IncludedPanelBinding.bind(includedPanelView);

      id = ViewIds.layout7;
      RelativeLayout layout7 = ViewBindings.findChildViewById(rootView, id);
      if (layout7 == null) {
        break missingId;
      }

      id = ViewIds.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = ViewIds.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = ViewIds.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = ViewIds.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = ViewIds.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = ViewIds.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = ViewIds.imageView7;
      ImageView imageView7 = ViewBindings.findChildViewById(rootView, id);
      if (imageView7 == null) {
        break missingId;
      }

      id = ViewIds.imageView8;
      ImageView imageView8 = ViewBindings.findChildViewById(rootView, id);
      if (imageView8 == null) {
        break missingId;
      }

      id = ViewIds.imageView9;
      ImageView imageView9 = ViewBindings.findChildViewById(rootView, id);
      if (imageView9 == null) {
        break missingId;
      }

      id = ViewIds.imageView10;
      ImageView imageView10 = ViewBindings.findChildViewById(rootView, id);
      if (imageView10 == null) {
        break missingId;
      }

      id = ViewIds.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = ViewIds.textView8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      id = ViewIds.textView9;
      TextView textView9 = ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

      id = ViewIds.textView10;
      TextView textView10 = ViewBindings.findChildViewById(rootView, id);
      if (textView10 == null) {
        break missingId;
      }

      id = ViewIds.layout8;
      RelativeLayout layout8 = ViewBindings.findChildViewById(rootView, id);
      if (layout8 == null) {
        break missingId;
      }

      id = ViewIds.textView11;
      TextView textView11 = ViewBindings.findChildViewById(rootView, id);
      if (textView11 == null) {
        break missingId;
      }

      id = ViewIds.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ViewIds.color1;
      ViewColor color1 = ViewBindings.findChildViewById(rootView, id);
      if (color1 == null) {
        break missingId;
      }

      id = ViewIds.color2;
      ViewColor color2 = ViewBindings.findChildViewById(rootView, id);
      if (color2 == null) {
        break missingId;
      }

      id = ViewIds.color3;
      ViewColor color3 = ViewBindings.findChildViewById(rootView, id);
      if (color3 == null) {
        break missingId;
      }

      id = ViewIds.color4;
      ViewColor color4 = ViewBindings.findChildViewById(rootView, id);
      if (color4 == null) {
        break missingId;
      }

      id = ViewIds.color5;
      ViewColor color5 = ViewBindings.findChildViewById(rootView, id);
      if (color5 == null) {
        break missingId;
      }

      id = ViewIds.color6;
      ViewColor color6 = ViewBindings.findChildViewById(rootView, id);
      if (color6 == null) {
        break missingId;
      }

      id = ViewIds.color7;
      ViewColor color7 = ViewBindings.findChildViewById(rootView, id);
      if (color7 == null) {
        break missingId;
      }

      id = ViewIds.color8;
      ViewColor color8 = ViewBindings.findChildViewById(rootView, id);
      if (color8 == null) {
        break missingId;
      }

      id = ViewIds.color9;
      ViewColor color9 = ViewBindings.findChildViewById(rootView, id);
      if (color9 == null) {
        break missingId;
      }

      id = ViewIds.color10;
      ViewColor color10 = ViewBindings.findChildViewById(rootView, id);
      if (color10 == null) {
        break missingId;
      }

      id = ViewIds.color11;
      ViewColor color11 = ViewBindings.findChildViewById(rootView, id);
      if (color11 == null) {
        break missingId;
      }

      // The cast runs only after every lookup succeeds. A root that is not a RelativeLayout but
      // has all the children fails here with a ClassCastException, not the missing-view error.
      return new AddQuickBinding((RelativeLayout) rootView, contentLayout, imageView1, textView1,
          layout1, layout2, imageView2, imageView3, imageView4, imageView5, imageView6, layout3,
          scrollView, layout4, layout5, layout6, seekBar, includedPanel, layout7, textView2,
          textView3, textView4, textView5, textView6, linearLayout, imageView7, imageView8,
          imageView9, imageView10, textView7, textView8, textView9, textView10, layout8,
          textView11, progressBar, color1, color2, color3, color4, color5, color6, color7, color8,
          color9, color10, color11);
    }
    // This is reached only through a break. getResourceName returns the full "package:id/name"
    // form, so the message identifies the view without a numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    // This is an unchecked NullPointerException, so callers are not forced to handle it; a layout
    // that lacks a listed id fails on first bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
