/*
 * Enables the print dialog's done button while the bound compound button is checked and disables
 * it when it is unchecked.
 */
package asia.proxure.keepdata;

import android.widget.CompoundButton;

class NetPrintToggleListener implements android.widget.CompoundButton.OnCheckedChangeListener  {
    NetPrintToggleListener(NetPrintDialog dialog) {
        this.dialog = dialog;
    }
    final NetPrintDialog dialog;

    @Override
    public void onCheckedChanged(CompoundButton view, boolean checked) {
        if(checked){
            this.dialog.doneButton.setEnabled(true);
        } else {
            this.dialog.doneButton.setEnabled(false);
        }
    }
}
