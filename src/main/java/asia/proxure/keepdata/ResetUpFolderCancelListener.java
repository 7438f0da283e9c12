/*
 * Cancel handler for the dialog that asks to reset a missing upload folder. If the view was opened
 * from a list, the view closes. Otherwise it stays open and drops to open mode 0. The stored
 * folder path is left as it was.
 */
package asia.proxure.keepdata;

import android.content.DialogInterface;

import asia.proxure.keepdata.util.AlbumMode;

class ResetUpFolderCancelListener implements DialogInterface.OnCancelListener {
   final ErrorDisplayRunnable errorDisplay;

   ResetUpFolderCancelListener(final ErrorDisplayRunnable runnable) {
      errorDisplay = runnable;
   }

   @Override
   public void onCancel(DialogInterface dialog) {
      if(errorDisplay.owner.fromListId != AlbumMode.NONE) {
         ActivityStack.pop(errorDisplay.owner.tag, errorDisplay.owner);
      } else {
         errorDisplay.owner.openMode = 0;
      }
   }
}
