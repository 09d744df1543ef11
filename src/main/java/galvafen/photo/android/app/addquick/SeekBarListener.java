/*
 * Forwards every progress change to cropView.setColorAlpha, whether it came from the user or from
 * code, since fromUser is not checked; the touch start and stop callbacks do nothing.
 */
package galvafen.photo.android.app.addquick;

import android.widget.SeekBar;

/** The older editor's alpha bar: its progress (0–100) is the colour's alpha in percent. */
public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final AEdit activity;

    public SeekBarListener(AEdit activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (activity.cropView != null) activity.cropView.setColorAlpha(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
