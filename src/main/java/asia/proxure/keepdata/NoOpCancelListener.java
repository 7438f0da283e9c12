/*
 * Dialog button handler whose click does nothing, so the button only closes the dialog.
 */
package asia.proxure.keepdata;

import android.content.DialogInterface;

class NoOpCancelListener implements DialogInterface.OnClickListener {
    final DialogHelper helper;

    NoOpCancelListener(DialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
