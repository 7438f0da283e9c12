/*
 * View click handler that dismisses the alert dialog given at construction; dismissing, unlike
 * cancelling, does not fire that dialog's cancel listener.
 */
package asia.proxure.keepdata;

import android.app.AlertDialog;
import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {
   final ShareFolderView owner;
   private final AlertDialog confirm;

   DialogDismissClickListener(final ShareFolderView view, final AlertDialog confirm) {
       owner = view;
       this.confirm = confirm;
   }

   @Override
   public void onClick(View v) {
       confirm.dismiss();
   }
}
