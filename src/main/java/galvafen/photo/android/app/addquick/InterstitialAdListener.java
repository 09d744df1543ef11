/*
 * One class serves both activities and chooses its reaction by the activity's runtime type,
 * checked in order; for any other activity, closing the ad does nothing.
 */
package galvafen.photo.android.app.addquick;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;

/**
 * The older screens' interstitial listener: after the ad closes, the editor loads the next one and
 * the after-save screen goes on to the top screen.
 */
public class InterstitialAdListener extends AdListener {
    private final Activity activity;

    public InterstitialAdListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        if (activity instanceof AEdit) ((AEdit) activity).loadInterstitial();
        else if (activity instanceof AAfterSave) ((AAfterSave) activity).goHome();
    }
}
