/*
 * Handles the confirmation button shown by CopyDeviceIdClickListener: when the dialog's mode is 1
 * it calls restartLogin, otherwise the button just closes the alert.
 */
package asia.proxure.keepdata;

import android.content.DialogInterface;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final CopyDeviceIdClickListener copyListener;

    LogoutConfirmListener(CopyDeviceIdClickListener copyListener) {
        this.copyListener = copyListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.copyListener.dialog.mode == 1) {
            this.copyListener.dialog.restartLogin();
        }
    }
}
