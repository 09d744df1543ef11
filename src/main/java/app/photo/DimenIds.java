/*
 * Maps code names to dimension resource ids; these are ids, not sizes, so callers resolve them, as
 * TopFragment does with getDimensionPixelSize for thumbnailSize.
 */
package app.photo;

import galvafen.photo.android.app.addquick.R;

/** Dimension resources. */
public final class DimenIds {
    private DimenIds() {}

    public static final int DEFAULT_BANNER_SPACE = R.dimen.default_scale;
    public static final int SIDE_PADDING = R.dimen.side_padding;
    public static final int EXTRA_MARGIN = R.dimen.extra_margin;
    public static final int thumbnailSize = R.dimen.image_thumbnail_size;
    public static final int thumbnailSpacing = R.dimen.image_thumbnail_spacing;
    public static final int headerHeight = R.dimen.grid_header_height;
}
