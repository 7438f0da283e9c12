/*
 * Works like the confirm handler but passes false to pasteItems, still with no item list and code
 * 8, then dismisses the dialog.
 */
package asia.proxure.keepdata;

import android.app.AlertDialog;
import android.view.View;

class ShareFolderNegativeListener implements View.OnClickListener {
   final ShareFolderView owner;
   private final AlertDialog confirm;

   ShareFolderNegativeListener(final ShareFolderView view, final AlertDialog confirm) {
       owner = view;
       this.confirm = confirm;
   }

   @Override
   public void onClick(View v) {
       owner.pasteItems(null, false, 8);
       confirm.dismiss();
   }
}
