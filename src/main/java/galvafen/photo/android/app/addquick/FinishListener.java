/*
 * Calls the editor's openTopScreen, the same call ErrorCancelListener makes, ignoring which button
 * was pressed.
 */
package galvafen.photo.android.app.addquick;

import android.content.DialogInterface;

/** "Leave the editor?", yes: back to the top screen. */
public class FinishListener implements DialogInterface.OnClickListener {
    private final AEdit activity;

    public FinishListener(AEdit activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.openTopScreen();
    }
}
