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

    // album, grid and detail layouts

    // activity_aedit

    // activity_asave

    // activity_ainfo
}
