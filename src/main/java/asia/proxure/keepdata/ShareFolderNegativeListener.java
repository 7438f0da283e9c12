package asia.proxure.keepdata;

import android.app.AlertDialog;
import android.view.View;

/**
 * Same as confirm, but pastes with the flag false.
 */
class ShareFolderNegativeListener implements View.OnClickListener {
   final ShareFolderView this$0;
   private final AlertDialog val$confirm;

   ShareFolderNegativeListener(final ShareFolderView view, final AlertDialog confirm) {
       this$0 = view;
       val$confirm = confirm;
   }

   @Override
   public void onClick(View v) {
       this$0.pasteItems(null, false, 8);
       val$confirm.dismiss();
   }
}
