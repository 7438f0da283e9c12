/*
 * Cancel button handler that pops the print dialog activity off the activity stack under its tag.
 */
package asia.proxure.keepdata;

import android.view.View;

class NetPrintCancelClickListener implements View.OnClickListener {
    NetPrintCancelClickListener(NetPrintDialog dialog) {
        this.dialog = dialog;
    }
    final NetPrintDialog dialog;

    @Override
    public void onClick(View view) {
        ActivityStack.pop(this.dialog.tag, this.dialog);
    }
}
