/*
 * Click handler that calls pasteItems with no item list, true and code 8, then dismisses the
 * confirmation dialog given at construction.
 */
package asia.proxure.keepdata;

import android.app.AlertDialog;
import android.view.View;

class ShareFolderConfirmListener implements View.OnClickListener {
   final ShareFolderView owner;
   private final AlertDialog confirm;

   ShareFolderConfirmListener(final ShareFolderView view, final AlertDialog confirm) {
       owner = view;
       this.confirm = confirm;
   }

   @Override
   public void onClick(View v) {
       owner.pasteItems(null, true, 8);
       confirm.dismiss();
   }
}
