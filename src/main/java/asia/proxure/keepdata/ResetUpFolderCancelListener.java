package asia.proxure.keepdata;

import android.content.DialogInterface;

import asia.proxure.keepdata.util.AlbumMode;

/**
 * Cancelling the dialog closes or resets the view the same way as OK, but keeps the stored folder
 * path.
 */
class ResetUpFolderCancelListener implements DialogInterface.OnCancelListener {
   final ErrorDisplayRunnable this$1;

   ResetUpFolderCancelListener(final ErrorDisplayRunnable runnable) {
      this$1 = runnable;
   }

   @Override
   public void onCancel(DialogInterface dialog) {
      if(this$1.this$0.fromListId != AlbumMode.NONE) {
         ActivityStack.pop(this$1.this$0.tag, this$1.this$0);
      } else {
         this$1.this$0.openMode = 0;
      }
   }
}
