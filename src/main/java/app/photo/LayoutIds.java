/*
 * Maps code names to layout resource ids whose file names differ from the names, such as addQuick
 * for activity_aedit; imageGridFragment must have a GridView as root, since TopFragment casts the
 * inflated view to one.
 */
package app.photo;

import galvafen.photo.android.app.addquick.R;

/** Layout resources; each layout serves the current screen and its older version. */
public final class LayoutIds {
    private LayoutIds() {}

    public static final int addQuick = R.layout.activity_aedit;
    public static final int panel = R.layout.activity_asave;
    public static final int settings = R.layout.activity_ainfo;
    public static final int prepare = R.layout.activity_prepare;
    public static final int top = R.layout.activity_atop;
    public static final int albumItem = R.layout.album_item;
    public static final int imageGridFragment = R.layout.image_grid_fragment;
    public static final int imageDetailFragment = R.layout.image_detail_fragment;
}
