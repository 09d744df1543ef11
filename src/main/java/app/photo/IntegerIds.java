package app.photo;

import galvafen.photo.android.app.addquick.R;

/** Integer resources. */
public final class IntegerIds {
    private IntegerIds() {}

    public static final int SHOW_INTERVAL_MINUTES = R.integer.ad_show_interval;
    public static final int ROTATE_INTERVAL_MINUTES = R.integer.ad_rotate_interval;
    public static final int adshow_count = R.integer.ad_show_count;
    public static final int ad_open_limit = R.integer.ad_show_count;
    public static final int adOpenLimit = R.integer.ad_show_count;
}
