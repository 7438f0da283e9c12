/*
 * Runs on the handler's thread after an operation. It closes and clears any progress dialog, then
 * reloads the folder only if needsReload is set.
 */
package asia.proxure.keepdata;

class ShareFolderRefreshRunnable implements Runnable {
   final ShareFolderView owner;

   ShareFolderRefreshRunnable(final ShareFolderView view) {
       owner = view;
   }

   @Override
   public void run() {
       if(owner.progressDialog != null) {
           owner.progressDialog.dismiss();
           owner.progressDialog = null;
       }

       if(owner.needsReload) {
           owner.loadFolder(false, false);
       }
   }
}
