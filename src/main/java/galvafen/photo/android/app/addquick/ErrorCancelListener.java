/*
 * Sends the editor to openTopScreen whatever button this is attached to, since which is ignored;
 * the dialog itself is not touched here.
 */
package galvafen.photo.android.app.addquick;

import android.content.DialogInterface;

/** Load-error dialog, "cancel": back to the top screen. */
public class ErrorCancelListener implements DialogInterface.OnClickListener {
    private final AEdit activity;

    public ErrorCancelListener(AEdit activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.openTopScreen();
    }
}
