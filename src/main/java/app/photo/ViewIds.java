package app.photo;

import galvafen.photo.android.app.addquick.R;

/** View ids under the names the current classes use; where an older screen has the same view, the constant is its id. */
public final class ViewIds {
    private ViewIds() {}

    // activity_prepare
    public static final int btnGrant = R.id.permission_back_btn;
    public static final int btnOpenSettings = R.id.permission_setting_btn;
    public static final int btnClose = R.id.permission_finish_btn;
    public static final int layoutRationale = R.id.permission_deny_layout;
    public static final int layoutDenied = R.id.permission_ever_deny_layout;
    public static final int prepareAdContainer = R.id.prepare_ads_space;

    // activity_atop
    public static final int topAdsSpace = R.id.top_ads_space;
    public static final int topAdViewContainer = R.id.ad_view_container;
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
    public static final int albumCover = R.id.album_cover;
    public static final int albumName = R.id.album_name;
    public static final int imageView = R.id.imageView;
    public static final int progressBar = R.id.progressBar;
    public static final int clearCache = R.id.clear_cache;

    // activity_aedit

    // activity_asave

    // activity_ainfo
}
