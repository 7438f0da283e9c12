/*
 * Dialog button listener that does nothing, so the button only closes the dialog.
 */
package asia.proxure.keepdata.push;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    
    @Override
    public void onClick(DialogInterface dialog, int which) {}
}
