/*
 * Dialog button handler with an empty click body, so pressing the button just closes the dialog.
 */
package asia.proxure.keepdata;

import android.content.DialogInterface;

class NoOpCloseListener implements DialogInterface.OnClickListener {
    final DialogHelper helper;

    NoOpCloseListener(DialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
