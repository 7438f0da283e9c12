/*
 * Cancel button of the helper's progress dialog. It sets ShareServerClient's static cancelled
 * flag, then cancels the dialog, which was made non-cancelable by other means.
 */
package asia.proxure.keepdata;

import android.content.DialogInterface;

import asia.proxure.shareserver.ShareServerClient;

class ProgressCancelClickListener implements DialogInterface.OnClickListener {
    final DialogHelper dialogHelper;

    ProgressCancelClickListener(DialogHelper helper) {
        this.dialogHelper = helper;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
        ShareServerClient.cancelled = true;
        di.cancel();
    }
}
