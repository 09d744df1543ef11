package app.photo;

import galvafen.photo.android.app.addquick.R;

/** View ids under the names the current classes use; where an older screen has the same view, the constant is its id. */
public final class ViewIds {
    private ViewIds() {}

    // activity_prepare

    // activity_atop

    // album, grid and detail layouts

    // activity_aedit

    // activity_asave
    // Shared with AddQuickBinding and SettingsBinding: each of their layouts has a content_layout.
    public static final int contentLayout = R.id.content_layout;
    public static final int panelLayout1 = R.id.save_top_menu;
    public static final int panelLayout2 = R.id.save_ads_space;
    public static final int panelLayout3 = R.id.ad_view_container;
    public static final int panelLayout4 = R.id.save_bottom_menu;
    public static final int panelImage1 = R.id.save_back;
    public static final int panelImage2 = R.id.save_to_top;
    public static final int panelImage3 = R.id.save_btn_back_edit;
    public static final int panelImage4 = R.id.save_more;
    public static final int panelText1 = R.id.saved_back_t;
    public static final int panelText2 = R.id.saved_top_t;
    public static final int panelText3 = R.id.save_txt_back_edit;
    public static final int panelText4 = R.id.save_more_t;
    public static final int save_top_bar = R.id.save_top_menu;
    // Icons are the older screen's images, the labels its texts (…_t, save_txt_…).
    public static final int save_back_icon = R.id.save_back;
    public static final int save_back = R.id.saved_back_t;
    public static final int save_new_icon = R.id.save_to_top;
    public static final int save_new = R.id.saved_top_t;
    public static final int save_close_icon = R.id.save_btn_back_edit;
    public static final int save_close = R.id.save_txt_back_edit;
    public static final int save_share = R.id.save_more;

    // activity_ainfo
    public static final int settingsSwitch1 = R.id.check_info_menu_default_crop;
    public static final int settingsSwitch2 = R.id.setting_switch_thumbnail_eco;
    public static final int settingsLayout1 = R.id.info_ads_space;
    public static final int settingsLayout2 = R.id.ad_view_container;
    public static final int settingsLayout3 = R.id.info_progress;
    public static final int settingsText1 = R.id.info_menu_gallery_type_text;
    public static final int settingsText2 = R.id.info_menu_version;
    public static final int settingsFrame = R.id.info_FrameLayout;
    public static final int settingsImage = R.id.info_header_icon;
    public static final int settingsRow1 = R.id.info_menu_setting_ad_eu;
    public static final int settingsRow2 = R.id.info_menu_gallery_type;
    public static final int settingsRow3 = R.id.info_menu_default_crop;
    public static final int settingsRow4 = R.id.info_menu_thumbnail_eco;
    public static final int settingsRow5 = R.id.info_menu_rating;
    public static final int settingsRow6 = R.id.info_menu_shares;
    public static final int settingsRow7 = R.id.info_menu_webs;
    public static final int settingsRow8 = R.id.info_menu_privacy_policy;
    public static final int header_button = R.id.info_menu_header;
    public static final int back_button = R.id.info_menu_close;
    public static final int consent_button = R.id.info_menu_setting_ad_eu;
    public static final int rate_button = R.id.info_menu_rating;
    public static final int share_button = R.id.info_menu_shares;
    public static final int link_button = R.id.info_menu_webs;
    public static final int privacy_button = R.id.info_menu_privacy_policy;
    public static final int web_container = R.id.info_FrameLayout;
    public static final int version_text = R.id.info_menu_version;
}
