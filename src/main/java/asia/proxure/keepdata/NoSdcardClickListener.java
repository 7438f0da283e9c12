/*
 * OK handler for the no-SD-card message. It reports page 0 to the helper's listener and only
 * closes the dialog when no listener is set.
 */
package asia.proxure.keepdata;

import android.content.DialogInterface;

class NoSdcardClickListener implements DialogInterface.OnClickListener {
    final DialogHelper dialogHelper;

    NoSdcardClickListener(DialogHelper helper) {
        this.dialogHelper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        if (this.dialogHelper.listener != null) {
            this.dialogHelper.listener.onPageSelected(0);
        }
    }
}
