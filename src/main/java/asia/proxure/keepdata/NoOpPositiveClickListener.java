/*
 * Placeholder handler for the name dialog's confirm button. It is replaced right after the dialog
 * is shown by the listener that saves the name.
 */
package asia.proxure.keepdata;

import android.content.DialogInterface;

class NoOpPositiveClickListener implements DialogInterface.OnClickListener {
    final DialogHelper dialogHelper;

    NoOpPositiveClickListener(DialogHelper helper) {
        this.dialogHelper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
    }
}
