/*
 * Maps code names to view ids across the prepare, top, album, grid, detail, editor, save and info
 * layouts. Code names often differ from the XML ids, so the right-hand name is the one to search
 * in the layouts. Where several layouts share an id, as adViewContainer and contentLayout do, a
 * lookup finds the view of whichever layout it runs on.
 */
package app.photo;

import galvafen.photo.android.app.addquick.R;

/** View ids under the names the current classes use; where an older screen has the same view, the constant is its id. */
public final class ViewIds {
    private ViewIds() {}

    // activity_prepare
    public static final int btnGrant = R.id.permission_back_btn;
    public static final int btnOpenSettings = R.id.permission_setting_btn;
    public static final int btnClose = R.id.permission_finish_btn;
    /**
     * layoutRationale is permission_deny_layout and layoutDenied is permission_ever_deny_layout,
     * two separate views; the three buttons also map to permission_ ids.
     */
    public static final int layoutRationale = R.id.permission_deny_layout;
    public static final int layoutDenied = R.id.permission_ever_deny_layout;
    /**
     * ActivityPrepareBinding binds only this id and throws when the layout lacks it.
     */
    public static final int prepareAdContainer = R.id.prepare_ads_space;

    // The banner's container in the top, editor, save and info layouts.
    public static final int adViewContainer = R.id.ad_view_container;

    // activity_atop
    public static final int topAdsSpace = R.id.top_ads_space;
    /**
     * top_gallery has both an _icon and a _text id, while top_camera and top_info have only an
     * _icon id.
     */
    public static final int btr = R.id.btr;
    public static final int top_gallery = R.id.top_gallery;
    public static final int top_gallery_icon = R.id.top_gallery_icon;
    public static final int top_gallery_text = R.id.top_gallery_text;
    public static final int top_camera = R.id.top_camera;
    public static final int top_camera_icon = R.id.top_camera_icon;
    public static final int top_info = R.id.top_info;
    public static final int top_info_icon = R.id.top_info_icon;
    public static final int top_fragment_container = R.id.top_fragment_container;

    // album, grid and detail layouts
    public static final int gridView = R.id.gridView;
    /**
     * albumCover, albumName and clearCache map to snake_case ids; gridView, imageView and
     * progressBar keep the XML name.
     */
    public static final int albumCover = R.id.album_cover;
    public static final int albumName = R.id.album_name;
    public static final int imageView = R.id.imageView;
    public static final int progressBar = R.id.progressBar;
    public static final int clearCache = R.id.clear_cache;

    // activity_aedit; the save and info layouts have a content_layout too.
    public static final int contentLayout = R.id.content_layout;
    /**
     * Editor tabs follow the edit_btn_ icon, edit_txt_ label pattern; back_icon and back_label are
     * edit_btn_top and edit_txt_top.
     */
    public static final int edit_layout = R.id.edit_main;
    public static final int top_menu = R.id.edit_top_menu;
    public static final int back_icon = R.id.edit_btn_top;
    public static final int back_label = R.id.edit_txt_top;
    public static final int shape_tab_icon = R.id.edit_btn_shape;
    public static final int color_tab_icon = R.id.edit_btn_color;
    public static final int zoom_tab_icon = R.id.edit_btn_zoom;
    public static final int save_icon = R.id.edit_btn_save;
    public static final int custom_color = R.id.btn_color_setting;
    public static final int shape_tab_label = R.id.edit_txt_shape;
    public static final int color_tab_label = R.id.edit_txt_color;
    public static final int zoom_tab_label = R.id.edit_txt_zoom;
    public static final int save_label = R.id.edit_txt_save;
    public static final int current_bg_style = R.id.current_bg_style;
    /**
     * The panel names differ most: color_panel is edit_color_scroll, shape_panel
     * edit_shape_scroll, zoom_panel edit_move_menu and shape_list shape_count.
     */
    public static final int color_panel = R.id.edit_color_scroll;
    public static final int shape_panel = R.id.edit_shape_scroll;
    public static final int zoom_panel = R.id.edit_move_menu;
    public static final int ads_space = R.id.edit_ads_space;
    public static final int alpha_bar = R.id.edit_seekbar;
    public static final int shape_list = R.id.shape_count;
    /**
     * default_shape is shap_00, and shape_01 to shape_05 map to shap_01 to shap_05, spelled shap
     * in the XML.
     */
    public static final int default_shape = R.id.shap_00;
    public static final int shape_01 = R.id.shap_01;
    public static final int shape_02 = R.id.shap_02;
    public static final int shape_03 = R.id.shap_03;
    public static final int shape_04 = R.id.shap_04;
    public static final int shape_05 = R.id.shap_05;
    public static final int bottom_menu = R.id.edit_bottom_menu;
    public static final int color_list = R.id.linear_viewColor_list;
    /**
     * Zoom menu ids use the move_ prefix: rotate maps to move_btn_angle and revert to
     * move_btn_center_up, each with a move_txt_ label.
     */
    public static final int zoom_in_icon = R.id.move_btn_zoom_in;
    public static final int zoom_out_icon = R.id.move_btn_zoom_out;
    public static final int rotate_icon = R.id.move_btn_angle;
    public static final int revert_icon = R.id.move_btn_center_up;
    public static final int zoom_in_label = R.id.move_txt_zoom_in;
    public static final int zoom_out_label = R.id.move_txt_zoom_out;
    public static final int rotate_label = R.id.move_txt_angle;
    public static final int revert_label = R.id.move_txt_center_up;
    public static final int loading_layout = R.id.edit_loading_layout;
    public static final int loading_text = R.id.edit_loading_text;
    /**
     * Eleven colour views, color_00 to color_10, whose XML ids are spelled view_coloer_.
     */
    public static final int color_00 = R.id.view_coloer_00;
    public static final int color_01 = R.id.view_coloer_01;
    public static final int color_02 = R.id.view_coloer_02;
    public static final int color_03 = R.id.view_coloer_03;
    public static final int color_04 = R.id.view_coloer_04;
    public static final int color_05 = R.id.view_coloer_05;
    public static final int color_06 = R.id.view_coloer_06;
    public static final int color_07 = R.id.view_coloer_07;
    public static final int color_08 = R.id.view_coloer_08;
    public static final int color_09 = R.id.view_coloer_09;
    public static final int color_10 = R.id.view_coloer_10;

    // activity_asave
    public static final int save_top_bar = R.id.save_top_menu;
    /**
     * save_ads_space keeps its XML id; save_top_bar and save_bottom_bar are save_top_menu and
     * save_bottom_menu.
     */
    public static final int save_ads_space = R.id.save_ads_space;
    public static final int save_bottom_bar = R.id.save_bottom_menu;
    // Icons are the older screen's images, the labels its texts (…_t, save_txt_…).
    public static final int save_back_icon = R.id.save_back;
    public static final int save_back = R.id.saved_back_t;
    public static final int save_new_icon = R.id.save_to_top;
    public static final int save_new = R.id.saved_top_t;
    public static final int save_close_icon = R.id.save_btn_back_edit;
    public static final int save_close = R.id.save_txt_back_edit;
    /**
     * save_share and its label map to save_more and save_more_t.
     */
    public static final int save_share = R.id.save_more;
    public static final int save_share_label = R.id.save_more_t;

    // activity_ainfo
    public static final int info_ads_space = R.id.info_ads_space;
    public static final int info_progress = R.id.info_progress;
    public static final int header_icon = R.id.info_header_icon;
    public static final int gallery_type_button = R.id.info_menu_gallery_type;
    public static final int gallery_type_text = R.id.info_menu_gallery_type_text;
    /**
     * Info menu rows pair a button id with a switch or text id, as default_crop_button with
     * check_info_menu_default_crop.
     */
    public static final int default_crop_button = R.id.info_menu_default_crop;
    public static final int default_crop_switch = R.id.check_info_menu_default_crop;
    public static final int thumbnail_eco_button = R.id.info_menu_thumbnail_eco;
    public static final int thumbnail_eco_switch = R.id.setting_switch_thumbnail_eco;
    public static final int header_button = R.id.info_menu_header;
    public static final int back_button = R.id.info_menu_close;
    /**
     * consent_button is info_menu_setting_ad_eu; back_button is info_menu_close; web_container is
     * info_FrameLayout.
     */
    public static final int consent_button = R.id.info_menu_setting_ad_eu;
    public static final int rate_button = R.id.info_menu_rating;
    public static final int share_button = R.id.info_menu_shares;
    public static final int link_button = R.id.info_menu_webs;
    public static final int privacy_button = R.id.info_menu_privacy_policy;
    public static final int web_container = R.id.info_FrameLayout;
    public static final int version_text = R.id.info_menu_version;
}
