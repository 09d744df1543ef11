/*
 * Maps the names code uses to colour resource ids; tab_selected and tab_normal are the theme
 * colour and its dark form.
 */
package app.photo;

import galvafen.photo.android.app.addquick.R;

/** Colour resources. */
public final class ColorIds {
    private ColorIds() {}

    public static final int tab_selected = R.color.thema_color;
    public static final int tab_normal = R.color.thema_color_dark;
    public static final int cropWhite = R.color.crop_white;
}
