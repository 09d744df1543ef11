/*
 * Maps the code name gridMenu to the grid_menu menu resource.
 */
package app.photo;

import galvafen.photo.android.app.addquick.R;

/** Menu resources. */
public final class MenuIds {
    private MenuIds() {}

    public static final int gridMenu = R.menu.grid_menu;
}
