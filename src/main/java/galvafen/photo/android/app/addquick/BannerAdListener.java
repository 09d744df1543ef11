/*
 * Counts banner openings and decides, per listener, whether the banner may stay. onAdOpened sets
 * the allowed flag, and onAdClosed reads it, so the decision made at opening takes effect when
 * that ad closes.
 */
package galvafen.photo.android.app.addquick;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;

import app.photo.IntegerIds;
import app.photo.PreferenceHelper;

/**
 * The older screens' banner listener: each opened ad moves the ad timestamps on, and once ads are
 * no longer allowed (by time or by the open limit) closing the ad empties the banner container.
 */
public class BannerAdListener extends AdListener {
    private final Activity activity;
    private final RelativeLayout container;
    /**
     * Counts openings for this listener only and never resets, so once it reaches ad_show_count,
     * allowed stays false.
     */
    private int openCount = 0;
    private boolean allowed = true;

    public BannerAdListener(Activity activity, RelativeLayout container) {
        this.activity = activity;
        this.container = container;
    }

    @Override
    public void onAdOpened() {
        openCount++;
        allowed = PreferenceHelper.rotateTimestamps(activity.getApplicationContext(), System.currentTimeMillis());
        // For example, with ad_show_count 3, the third opening disables ads even when
        // rotateTimestamps allowed them.
        if (openCount >= activity.getResources().getInteger(IntegerIds.ad_show_count)) allowed = false;
    }

    @Override
    public void onAdClosed() {
        if (!allowed) container.removeAllViews();
    }
}
