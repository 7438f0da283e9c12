package asia.proxure.keepdata;

/**
 * Reloads only when the status is 0; any other status leaves the list as it is.
 */
class RefreshOnSuccessListener implements StatusCallback {
   final ShareFolderView this$0;

   RefreshOnSuccessListener(final ShareFolderView view) {
       this$0 = view;
   }

   @Override
   public void onStatus(int status) {
       if(status == 0) {
           this$0.loadFolder(false, false);
       }
   }
}
