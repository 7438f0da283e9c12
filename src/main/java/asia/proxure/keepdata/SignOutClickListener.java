/*
 * Sign-out button handler of the confirmation dialog. It reports page 0 to the helper's listener;
 * with no listener it only closes.
 */
package asia.proxure.keepdata;

import android.content.DialogInterface;

class SignOutClickListener implements DialogInterface.OnClickListener {
    final DialogHelper dialogHelper;

    SignOutClickListener(DialogHelper helper) {
        this.dialogHelper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.dialogHelper.listener != null) {
            this.dialogHelper.listener.onPageSelected(0);
        }
    }
}
