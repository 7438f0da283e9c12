package asia.proxure.keepdata;

import android.content.DialogInterface;

/**
 * Retries the paste with the flag false and code 8.
 */
class ShareFolderRetryListener implements DialogInterface.OnClickListener {
   final ShareFolderView this$0;

   ShareFolderRetryListener(final ShareFolderView view) {
       this$0 = view;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
       this$0.pasteItems(null, false, 8);
   }
}
