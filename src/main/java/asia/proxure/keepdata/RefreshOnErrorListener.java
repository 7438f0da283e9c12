package asia.proxure.keepdata;

/**
 * Reloads the current folder whatever status is reported.
 */
class RefreshOnErrorListener implements StatusCallback {
   final ShareFolderView this$0;

   RefreshOnErrorListener(final ShareFolderView view) {
       this$0 = view;
   }

   @Override
   public void onStatus(int status) {
       this$0.loadFolder(false, false);
   }
}
