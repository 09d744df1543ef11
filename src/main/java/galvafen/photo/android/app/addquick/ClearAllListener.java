/*
 * Handles the positive answer of the clear-all dialog; while the editor's cropView is null, the
 * click does nothing.
 */
package galvafen.photo.android.app.addquick;

import android.content.DialogInterface;

/** "Clear everything?", yes: the picture goes back to its starting pose. */
public class ClearAllListener implements DialogInterface.OnClickListener {
    private final AEdit activity;

    public ClearAllListener(AEdit activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.cropView != null) activity.cropView.revertToSaved();
    }
}
