/*
 * Dialog button handler that cancels its dialog, which also fires any cancel listener set on that
 * dialog.
 */
package asia.proxure.keepdata;

import android.content.DialogInterface;

class DialogCancelClickListener implements DialogInterface.OnClickListener {
   final ShareFolderView owner;

   DialogCancelClickListener(final ShareFolderView view) {
       owner = view;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
       dialog.cancel();
   }
}
