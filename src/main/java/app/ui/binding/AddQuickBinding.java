/*
 * Binds the views of the LayoutIds.addQuick layout to typed, final fields so callers can reach
 * them without their own ID lookups. The inflate overloads inflate the layout and hand the root to
 * bind. bind looks each required child up by ID, in a fixed order, and builds the object only once
 * every lookup has succeeded. The first lookup that returns null ends the search and becomes a
 * NullPointerException naming that ID. The view under shape_list is wrapped in its own
 * IncludedPanelBinding instead of being stored as a plain view.
 */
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
 * Callers can only get an instance from bind or inflate, because the constructor is private. Its
 * fields are final references to views that live in one inflated hierarchy, so one instance stays
 * tied to that hierarchy.
 */
public final class AddQuickBinding {
  /**
   * This is the same object that was passed to bind, cast to RelativeLayout, and it is exposed
   * only through getRoot.
   */
  private final RelativeLayout rootView;

  public final RelativeLayout contentLayout;

  public final ImageView editBtnTop;

  public final TextView editTxtTop;

  public final RelativeLayout editTopMenu;

  public final RelativeLayout editMain;

  public final ImageView editBtnShape;

  public final ImageView editBtnColor;

  public final ImageView editBtnZoom;

  public final ImageView editBtnSave;

  public final ImageView btnColorSetting;

  public final RelativeLayout editColorScroll;

  public final HorizontalScrollView editShapeScroll;

  public final RelativeLayout editMoveMenu;

  public final RelativeLayout editAdsSpace;

  public final RelativeLayout adViewContainer;

  public final SeekBar editSeekbar;

  /**
   * Holds the binding built from the view found at shape_list, not the view itself, so reach that
   * part of the layout through this object's own fields.
   */
  public final IncludedPanelBinding shapeCount;

  public final RelativeLayout editBottomMenu;

  public final TextView editTxtShape;

  public final TextView editTxtColor;

  public final TextView editTxtZoom;

  public final TextView editTxtSave;

  public final TextView currentBgStyle;

  public final LinearLayout linearViewColorList;

  public final ImageView moveBtnZoomIn;

  public final ImageView moveBtnZoomOut;

  public final ImageView moveBtnAngle;

  public final ImageView moveBtnCenterUp;

  public final TextView moveTxtZoomIn;

  public final TextView moveTxtZoomOut;

  public final TextView moveTxtAngle;

  public final TextView moveTxtCenterUp;

  public final RelativeLayout editLoadingLayout;

  public final TextView editLoadingText;

  public final ProgressBar progressBar;

  /**
   * This is the first of eleven ViewColor fields, viewColoer00 to viewColoer10, bound in order to
   * the IDs color_00 to color_10.
   */
  public final ViewColor viewColoer00;

  public final ViewColor viewColoer01;

  public final ViewColor viewColoer02;

  public final ViewColor viewColoer03;

  public final ViewColor viewColoer04;

  public final ViewColor viewColoer05;

  public final ViewColor viewColoer06;

  public final ViewColor viewColoer07;

  public final ViewColor viewColoer08;

  public final ViewColor viewColoer09;

  public final ViewColor viewColoer10;

  /**
   * Only bind calls this, and only after every lookup has returned non-null, so each field that
   * holds a view is non-null once construction ends.
   */
  private AddQuickBinding(RelativeLayout rootView, RelativeLayout contentLayout,
      ImageView editBtnTop, TextView editTxtTop, RelativeLayout editTopMenu,
      RelativeLayout editMain, ImageView editBtnShape, ImageView editBtnColor,
      ImageView editBtnZoom, ImageView editBtnSave, ImageView btnColorSetting,
      RelativeLayout editColorScroll, HorizontalScrollView editShapeScroll,
      RelativeLayout editMoveMenu, RelativeLayout editAdsSpace, RelativeLayout adViewContainer,
      SeekBar editSeekbar, IncludedPanelBinding shapeCount, RelativeLayout editBottomMenu,
      TextView editTxtShape, TextView editTxtColor, TextView editTxtZoom, TextView editTxtSave,
      TextView currentBgStyle, LinearLayout linearViewColorList, ImageView moveBtnZoomIn,
      ImageView moveBtnZoomOut, ImageView moveBtnAngle, ImageView moveBtnCenterUp,
      TextView moveTxtZoomIn, TextView moveTxtZoomOut, TextView moveTxtAngle,
      TextView moveTxtCenterUp, RelativeLayout editLoadingLayout, TextView editLoadingText,
      ProgressBar progressBar, ViewColor viewColoer00, ViewColor viewColoer01,
      ViewColor viewColoer02, ViewColor viewColoer03, ViewColor viewColoer04,
      ViewColor viewColoer05, ViewColor viewColoer06, ViewColor viewColoer07,
      ViewColor viewColoer08, ViewColor viewColoer09, ViewColor viewColoer10) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.editBtnTop = editBtnTop;
    this.editTxtTop = editTxtTop;
    this.editTopMenu = editTopMenu;
    this.editMain = editMain;
    this.editBtnShape = editBtnShape;
    this.editBtnColor = editBtnColor;
    this.editBtnZoom = editBtnZoom;
    this.editBtnSave = editBtnSave;
    this.btnColorSetting = btnColorSetting;
    this.editColorScroll = editColorScroll;
    this.editShapeScroll = editShapeScroll;
    this.editMoveMenu = editMoveMenu;
    this.editAdsSpace = editAdsSpace;
    this.adViewContainer = adViewContainer;
    this.editSeekbar = editSeekbar;
    this.shapeCount = shapeCount;
    this.editBottomMenu = editBottomMenu;
    this.editTxtShape = editTxtShape;
    this.editTxtColor = editTxtColor;
    this.editTxtZoom = editTxtZoom;
    this.editTxtSave = editTxtSave;
    this.currentBgStyle = currentBgStyle;
    this.linearViewColorList = linearViewColorList;
    this.moveBtnZoomIn = moveBtnZoomIn;
    this.moveBtnZoomOut = moveBtnZoomOut;
    this.moveBtnAngle = moveBtnAngle;
    this.moveBtnCenterUp = moveBtnCenterUp;
    this.moveTxtZoomIn = moveTxtZoomIn;
    this.moveTxtZoomOut = moveTxtZoomOut;
    this.moveTxtAngle = moveTxtAngle;
    this.moveTxtCenterUp = moveTxtCenterUp;
    this.editLoadingLayout = editLoadingLayout;
    this.editLoadingText = editLoadingText;
    this.progressBar = progressBar;
    this.viewColoer00 = viewColoer00;
    this.viewColoer01 = viewColoer01;
    this.viewColoer02 = viewColoer02;
    this.viewColoer03 = viewColoer03;
    this.viewColoer04 = viewColoer04;
    this.viewColoer05 = viewColoer05;
    this.viewColoer06 = viewColoer06;
    this.viewColoer07 = viewColoer07;
    this.viewColoer08 = viewColoer08;
    this.viewColoer09 = viewColoer09;
    this.viewColoer10 = viewColoer10;
  }

  /**
   * Returns the view handed to bind, which is the one to attach or set as content.
   */
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as calling the three-argument overload with no parent and attachToParent false, so the
   * root comes back detached and built without layout params from a parent.
   */
  public static AddQuickBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates and binds in one step; with attachToParent true, a non-null parent is needed, since a
   * null parent fails at addView.
   */
  public static AddQuickBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from the parent without
    // attaching, so the attach below happens at most once and only on request.
    View root = inflater.inflate(LayoutIds.addQuick, parent, false);
    if (attachToParent) {
      // The root is added before bind runs, so a bind failure leaves the half-built view already
      // inside parent.
      parent.addView(root);
    }
    // Every child lookup runs on the new root, whether or not it was attached.
    return bind(root);
  }

  /**
   * Looks up views under rootView, including rootView itself. It throws NullPointerException when
   * a required view is absent. A root that is not a RelativeLayout fails with ClassCastException,
   * but only at the final construction step.
   */
  public static AddQuickBinding bind(View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    // Falling through the end of this block without returning means some lookup failed. Code after
    // the block runs only on that path.
    missingId: {
      // Before each lookup, id is set to the ID being looked up, so after a break it still names
      // the view that was not found.
      id = ViewIds.contentLayout;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // Field names and IDs differ here and in many later pairs (editBtnTop gets back_icon,
      // editTxtTop gets back_label), so search by ID when matching a field to the layout.
      id = ViewIds.back_icon;
      ImageView editBtnTop = ViewBindings.findChildViewById(rootView, id);
      if (editBtnTop == null) {
        break missingId;
      }

      id = ViewIds.back_label;
      TextView editTxtTop = ViewBindings.findChildViewById(rootView, id);
      if (editTxtTop == null) {
        break missingId;
      }

      id = ViewIds.top_menu;
      RelativeLayout editTopMenu = ViewBindings.findChildViewById(rootView, id);
      if (editTopMenu == null) {
        break missingId;
      }

      id = ViewIds.edit_layout;
      RelativeLayout editMain = ViewBindings.findChildViewById(rootView, id);
      if (editMain == null) {
        break missingId;
      }

      // The four bottom tabs bind icon and label separately: shape_tab, color_tab and zoom_tab
      // icons plus save_icon here, and their *_tab_label and save_label texts further down.
      id = ViewIds.shape_tab_icon;
      ImageView editBtnShape = ViewBindings.findChildViewById(rootView, id);
      if (editBtnShape == null) {
        break missingId;
      }

      id = ViewIds.color_tab_icon;
      ImageView editBtnColor = ViewBindings.findChildViewById(rootView, id);
      if (editBtnColor == null) {
        break missingId;
      }

      id = ViewIds.zoom_tab_icon;
      ImageView editBtnZoom = ViewBindings.findChildViewById(rootView, id);
      if (editBtnZoom == null) {
        break missingId;
      }

      id = ViewIds.save_icon;
      ImageView editBtnSave = ViewBindings.findChildViewById(rootView, id);
      if (editBtnSave == null) {
        break missingId;
      }

      id = ViewIds.custom_color;
      ImageView btnColorSetting = ViewBindings.findChildViewById(rootView, id);
      if (btnColorSetting == null) {
        break missingId;
      }

      id = ViewIds.color_panel;
      RelativeLayout editColorScroll = ViewBindings.findChildViewById(rootView, id);
      if (editColorScroll == null) {
        break missingId;
      }

      id = ViewIds.shape_panel;
      HorizontalScrollView editShapeScroll = ViewBindings.findChildViewById(rootView, id);
      if (editShapeScroll == null) {
        break missingId;
      }

      id = ViewIds.zoom_panel;
      RelativeLayout editMoveMenu = ViewBindings.findChildViewById(rootView, id);
      if (editMoveMenu == null) {
        break missingId;
      }

      id = ViewIds.ads_space;
      RelativeLayout editAdsSpace = ViewBindings.findChildViewById(rootView, id);
      if (editAdsSpace == null) {
        break missingId;
      }

      id = ViewIds.adViewContainer;
      RelativeLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      // The SeekBar stored as editSeekbar comes from alpha_bar; its range and listeners are set up
      // elsewhere, not here.
      id = ViewIds.alpha_bar;
      SeekBar editSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (editSeekbar == null) {
        break missingId;
      }

      // Looked up as a plain View, since only the included binding needs its exact type.
      id = ViewIds.shape_list;
      View shapeCountView = ViewBindings.findChildViewById(rootView, id);
      if (shapeCountView == null) {
        break missingId;
      }
      // Runs only after the null check above, so IncludedPanelBinding.bind never receives null
      // from this path. Any failure inside it propagates unchanged rather than going through this
      // method's error path.
      IncludedPanelBinding shapeCount = IncludedPanelBinding.bind(shapeCountView);

      id = ViewIds.bottom_menu;
      RelativeLayout editBottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (editBottomMenu == null) {
        break missingId;
      }

      id = ViewIds.shape_tab_label;
      TextView editTxtShape = ViewBindings.findChildViewById(rootView, id);
      if (editTxtShape == null) {
        break missingId;
      }

      id = ViewIds.color_tab_label;
      TextView editTxtColor = ViewBindings.findChildViewById(rootView, id);
      if (editTxtColor == null) {
        break missingId;
      }

      id = ViewIds.zoom_tab_label;
      TextView editTxtZoom = ViewBindings.findChildViewById(rootView, id);
      if (editTxtZoom == null) {
        break missingId;
      }

      id = ViewIds.save_label;
      TextView editTxtSave = ViewBindings.findChildViewById(rootView, id);
      if (editTxtSave == null) {
        break missingId;
      }

      id = ViewIds.current_bg_style;
      TextView currentBgStyle = ViewBindings.findChildViewById(rootView, id);
      if (currentBgStyle == null) {
        break missingId;
      }

      id = ViewIds.color_list;
      LinearLayout linearViewColorList = ViewBindings.findChildViewById(rootView, id);
      if (linearViewColorList == null) {
        break missingId;
      }

      // The zoom_panel controls pair each icon with a label: zoom_in, zoom_out, rotate and revert.
      // They are stored as moveBtnZoomIn, moveBtnZoomOut, moveBtnAngle and moveBtnCenterUp, and as
      // the matching moveTxt fields.
      id = ViewIds.zoom_in_icon;
      ImageView moveBtnZoomIn = ViewBindings.findChildViewById(rootView, id);
      if (moveBtnZoomIn == null) {
        break missingId;
      }

      id = ViewIds.zoom_out_icon;
      ImageView moveBtnZoomOut = ViewBindings.findChildViewById(rootView, id);
      if (moveBtnZoomOut == null) {
        break missingId;
      }

      id = ViewIds.rotate_icon;
      ImageView moveBtnAngle = ViewBindings.findChildViewById(rootView, id);
      if (moveBtnAngle == null) {
        break missingId;
      }

      id = ViewIds.revert_icon;
      ImageView moveBtnCenterUp = ViewBindings.findChildViewById(rootView, id);
      if (moveBtnCenterUp == null) {
        break missingId;
      }

      id = ViewIds.zoom_in_label;
      TextView moveTxtZoomIn = ViewBindings.findChildViewById(rootView, id);
      if (moveTxtZoomIn == null) {
        break missingId;
      }

      id = ViewIds.zoom_out_label;
      TextView moveTxtZoomOut = ViewBindings.findChildViewById(rootView, id);
      if (moveTxtZoomOut == null) {
        break missingId;
      }

      id = ViewIds.rotate_label;
      TextView moveTxtAngle = ViewBindings.findChildViewById(rootView, id);
      if (moveTxtAngle == null) {
        break missingId;
      }

      id = ViewIds.revert_label;
      TextView moveTxtCenterUp = ViewBindings.findChildViewById(rootView, id);
      if (moveTxtCenterUp == null) {
        break missingId;
      }

      id = ViewIds.loading_layout;
      RelativeLayout editLoadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (editLoadingLayout == null) {
        break missingId;
      }

      id = ViewIds.loading_text;
      TextView editLoadingText = ViewBindings.findChildViewById(rootView, id);
      if (editLoadingText == null) {
        break missingId;
      }

      id = ViewIds.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The swatches are checked from color_00 upward. If, for example, color_05 were missing, 00
      // to 04 would already be found, id would hold color_05 at the break, and the exception would
      // name color_05.
      id = ViewIds.color_00;
      ViewColor viewColoer00 = ViewBindings.findChildViewById(rootView, id);
      if (viewColoer00 == null) {
        break missingId;
      }

      id = ViewIds.color_01;
      ViewColor viewColoer01 = ViewBindings.findChildViewById(rootView, id);
      if (viewColoer01 == null) {
        break missingId;
      }

      id = ViewIds.color_02;
      ViewColor viewColoer02 = ViewBindings.findChildViewById(rootView, id);
      if (viewColoer02 == null) {
        break missingId;
      }

      id = ViewIds.color_03;
      ViewColor viewColoer03 = ViewBindings.findChildViewById(rootView, id);
      if (viewColoer03 == null) {
        break missingId;
      }

      id = ViewIds.color_04;
      ViewColor viewColoer04 = ViewBindings.findChildViewById(rootView, id);
      if (viewColoer04 == null) {
        break missingId;
      }

      id = ViewIds.color_05;
      ViewColor viewColoer05 = ViewBindings.findChildViewById(rootView, id);
      if (viewColoer05 == null) {
        break missingId;
      }

      id = ViewIds.color_06;
      ViewColor viewColoer06 = ViewBindings.findChildViewById(rootView, id);
      if (viewColoer06 == null) {
        break missingId;
      }

      id = ViewIds.color_07;
      ViewColor viewColoer07 = ViewBindings.findChildViewById(rootView, id);
      if (viewColoer07 == null) {
        break missingId;
      }

      id = ViewIds.color_08;
      ViewColor viewColoer08 = ViewBindings.findChildViewById(rootView, id);
      if (viewColoer08 == null) {
        break missingId;
      }

      id = ViewIds.color_09;
      ViewColor viewColoer09 = ViewBindings.findChildViewById(rootView, id);
      if (viewColoer09 == null) {
        break missingId;
      }

      id = ViewIds.color_10;
      ViewColor viewColoer10 = ViewBindings.findChildViewById(rootView, id);
      if (viewColoer10 == null) {
        break missingId;
      }

      // The cast to RelativeLayout comes last, after all the lookups. A root of another type
      // therefore passes every lookup and then fails here with ClassCastException instead of the
      // missing-view error.
      return new AddQuickBinding((RelativeLayout) rootView, contentLayout, editBtnTop, editTxtTop,
          editTopMenu, editMain, editBtnShape, editBtnColor, editBtnZoom, editBtnSave,
          btnColorSetting, editColorScroll, editShapeScroll, editMoveMenu, editAdsSpace,
          adViewContainer, editSeekbar, shapeCount, editBottomMenu, editTxtShape, editTxtColor,
          editTxtZoom, editTxtSave, currentBgStyle, linearViewColorList, moveBtnZoomIn,
          moveBtnZoomOut, moveBtnAngle, moveBtnCenterUp, moveTxtZoomIn, moveTxtZoomOut,
          moveTxtAngle, moveTxtCenterUp, editLoadingLayout, editLoadingText, progressBar,
          viewColoer00, viewColoer01, viewColoer02, viewColoer03, viewColoer04, viewColoer05,
          viewColoer06, viewColoer07, viewColoer08, viewColoer09, viewColoer10);
    }
    // Reached only by a break, with id holding the first ID that was not found. getResourceName
    // turns it into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is thrown on purpose, so callers see a layout that lacks a required
    // view as a null-related failure carrying the readable ID.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
