package asia.proxure.keepdata;

import android.app.AlertDialog;
import android.view.View;

/**
 * Pastes with the flag true and code 8, then closes the confirm dialog.
 */
class ShareFolderConfirmListener implements View.OnClickListener {
   final ShareFolderView this$0;
   private final AlertDialog val$confirm;

   ShareFolderConfirmListener(final ShareFolderView view, final AlertDialog confirm) {
       this$0 = view;
       val$confirm = confirm;
   }

   @Override
   public void onClick(View v) {
       this$0.pasteItems(null, true, 8);
       val$confirm.dismiss();
   }
}
