/*
 * Maps code names to integer resource ids; being ids, they give the intervals and count only once
 * resolved through Resources.
 */
package app.photo;

import galvafen.photo.android.app.addquick.R;

/** Integer resources. */
public final class IntegerIds {
    private IntegerIds() {}

    public static final int SHOW_INTERVAL_MINUTES = R.integer.ad_show_interval;
    public static final int ROTATE_INTERVAL_MINUTES = R.integer.ad_rotate_interval;
    public static final int ad_show_count = R.integer.ad_show_count;
}
