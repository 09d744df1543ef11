/*
 * Reacts to the dialog being cancelled rather than to a button press, and answers with pickImage
 * on the editor, the same call ReselectImageListener makes.
 */
package galvafen.photo.android.app.addquick;

import android.content.DialogInterface;

/** Load-error dialog cancelled with back: choose another picture, as the current editor does. */
public class ErrorDismissListener implements DialogInterface.OnCancelListener {
    private final AEdit activity;

    public ErrorDismissListener(AEdit activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.pickImage();
    }
}
