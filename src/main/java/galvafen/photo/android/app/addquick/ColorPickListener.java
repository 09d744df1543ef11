/*
 * Passes each colour the dialog reports straight to cropView.setBaseColor; while cropView is null,
 * the colour is dropped and nothing is kept for later.
 */
package galvafen.photo.android.app.addquick;

import photo.ColorPickerDialog;

/** The older editor's custom colour: the picked colour fills the area around the shape. */
public class ColorPickListener implements ColorPickerDialog.OnColorChangedListener {
    private final AEdit activity;

    public ColorPickListener(AEdit activity) {
        this.activity = activity;
    }

    @Override
    public void colorChanged(int color) {
        if (activity.cropView != null) activity.cropView.setBaseColor(color);
    }
}
