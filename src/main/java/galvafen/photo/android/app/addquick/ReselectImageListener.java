/*
 * Calls the editor's pickImage whatever button this is attached to; ErrorDismissListener makes the
 * same call when the dialog is cancelled instead.
 */
package galvafen.photo.android.app.addquick;

import android.content.DialogInterface;

/** Load-error dialog, "yes": choose another picture. */
public class ReselectImageListener implements DialogInterface.OnClickListener {
    private final AEdit activity;

    public ReselectImageListener(AEdit activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.pickImage();
    }
}
