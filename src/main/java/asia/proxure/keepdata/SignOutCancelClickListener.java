/*
 * Cancel handler of the sign-out confirmation. It reports page 2 to the helper's listener when one
 * is set, and the dialog then closes.
 */
package asia.proxure.keepdata;

import android.content.DialogInterface;

class SignOutCancelClickListener implements DialogInterface.OnClickListener {
    final DialogHelper dialogHelper;

    SignOutCancelClickListener(DialogHelper helper) {
        this.dialogHelper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.dialogHelper.listener != null) {
            this.dialogHelper.listener.onPageSelected(2);
        }
    }
}
