/*
 * Supplies a dialog button listener that does nothing when clicked.
 */
package galvafen.photo.android.app.addquick.activity

import android.content.DialogInterface

class DismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
    }
}
