package asia.proxure.keepdata;

import android.app.AlertDialog;
import android.view.View;

/**
 * Closes the confirm dialog without pasting.
 */
class DialogDismissClickListener implements View.OnClickListener {
   final ShareFolderView this$0;
   private final AlertDialog val$confirm;

   DialogDismissClickListener(final ShareFolderView view, final AlertDialog confirm) {
       this$0 = view;
       val$confirm = confirm;
   }

   @Override
   public void onClick(View v) {
       val$confirm.dismiss();
   }
}
