/*
 * Click handler for the delete confirmation's cancel button. It only lets the dialog close and
 * never uses the helper.
 */
package asia.proxure.keepdata;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final DialogHelper dialogHelper;

    DismissClickListener(DialogHelper helper) {
        this.dialogHelper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
