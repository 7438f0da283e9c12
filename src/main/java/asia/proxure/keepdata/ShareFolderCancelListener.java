package asia.proxure.keepdata;

import android.content.DialogInterface;

import asia.proxure.shareserver.ShareServerClient;

/**
 * Cancelling the progress dialog stops the server call and restores the list shown before the
 * load.
 */
class ShareFolderCancelListener implements DialogInterface.OnCancelListener {
   final ShareFolderView this$0;
   private final boolean val$goBack;

   ShareFolderCancelListener(final ShareFolderView view, final boolean goBack) {
       this$0 = view;
       val$goBack = goBack;
   }

   @Override
   public void onCancel(DialogInterface dialog) {
       // A static flag, so it stops any request running through ShareServerClient, not only this
       // view's.
       ShareServerClient.cancelled = true;
       // Setting dirty ends the loader thread's polling loop.
       this$0.dirty = true;
       this$0.progressDialog = null;
       this$0.items = this$0.baseItems;
       if(val$goBack) {
           // Reverses the stack change made for the navigation that was cancelled.
           if(this$0.goingBack) {
               this$0.folderStack.push(this$0.currentFolder);
           } else if(!this$0.folderStack.isEmpty()) {
               this$0.folderStack.pop();
           }
       }
   }
}
