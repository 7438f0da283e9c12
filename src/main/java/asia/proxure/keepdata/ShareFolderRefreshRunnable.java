package asia.proxure.keepdata;

/**
 * Runs on the UI thread after a load; it reloads again only when needsReload is set.
 */
class ShareFolderRefreshRunnable implements Runnable {
   final ShareFolderView this$0;

   ShareFolderRefreshRunnable(final ShareFolderView view) {
       this$0 = view;
   }

   @Override
   public void run() {
       if(this$0.progressDialog != null) {
           this$0.progressDialog.dismiss();
           this$0.progressDialog = null;
       }

       if(this$0.needsReload) {
           this$0.loadFolder(false, false);
       }
   }
}
