/*
 * Maps code names to drawable resource ids; placeholderImage is the loading image TopFragment
 * hands to its ImageLoader.
 */
package app.photo;

import galvafen.photo.android.app.addquick.R;

/** Drawable resources. */
public final class DrawableIds {
    private DrawableIds() {}

    public static final int defaultShape = R.drawable.shaped_00;
    public static final int mask = R.drawable.color_mask;
    public static final int placeholderImage = R.drawable.empty_photo;
}
