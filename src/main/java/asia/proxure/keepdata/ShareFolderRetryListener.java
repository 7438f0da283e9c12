/*
 * Dialog button handler that pastes again with no item list, false and code 8, the same call the
 * negative choice of the paste prompt makes.
 */
package asia.proxure.keepdata;

import android.content.DialogInterface;

class ShareFolderRetryListener implements DialogInterface.OnClickListener {
   final ShareFolderView owner;

   ShareFolderRetryListener(final ShareFolderView view) {
       owner = view;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
       owner.pasteItems(null, false, 8);
   }
}
