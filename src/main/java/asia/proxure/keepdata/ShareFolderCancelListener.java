/*
 * Cancel handler for the folder-loading progress dialog. It stops server requests, ends the load
 * thread's loop through dirty, and puts back the list that was saved before the load began.
 */
package asia.proxure.keepdata;

import android.content.DialogInterface;

import asia.proxure.shareserver.ShareServerClient;

class ShareFolderCancelListener implements DialogInterface.OnCancelListener {
   final ShareFolderView owner;
   private final boolean goBack;

   ShareFolderCancelListener(final ShareFolderView view, final boolean goBack) {
       owner = view;
       this.goBack = goBack;
   }

   @Override
   public void onCancel(DialogInterface dialog) {
       ShareServerClient.cancelled = true;
       owner.dirty = true;
       owner.progressDialog = null;
       owner.items = owner.baseItems;
       // With goBack set, the folder stack move is undone: a back move pushes the current folder
       // again, and otherwise the top entry is popped if there is one.
       if(goBack) {
           if(owner.goingBack) {
               owner.folderStack.push(owner.currentFolder);
           } else if(!owner.folderStack.isEmpty()) {
               owner.folderStack.pop();
           }
       }
   }
}
