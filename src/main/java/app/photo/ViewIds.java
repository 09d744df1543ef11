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

    // activity_ainfo
}
