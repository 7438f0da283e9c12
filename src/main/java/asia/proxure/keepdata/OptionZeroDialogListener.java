/*
 * Same as OptionZeroClickListener: sends index 0 to the helper's PageSelectListener2 if set, and
 * otherwise the click only closes the dialog.
 */
package asia.proxure.keepdata;

import android.content.DialogInterface;

class OptionZeroDialogListener implements DialogInterface.OnClickListener {
    final DialogHelper helper;

    OptionZeroDialogListener(DialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.helper.listener != null) {
            this.helper.listener.onPageSelected(0);
        }
    }
}
