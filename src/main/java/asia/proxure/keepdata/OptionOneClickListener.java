/*
 * Dialog button that reports option index 1 to the helper's PageSelectListener2 when one is set;
 * otherwise the click only closes the dialog.
 */
package asia.proxure.keepdata;

import android.content.DialogInterface;

class OptionOneClickListener implements DialogInterface.OnClickListener {
    final DialogHelper helper;

    OptionOneClickListener(DialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.helper.listener != null) {
            this.helper.listener.onPageSelected(1);
        }
    }
}
