/*
 * Status callback that reloads the owner's folder only when the status is 0; any other status does
 * nothing.
 */
package asia.proxure.keepdata;

class RefreshOnSuccessListener implements StatusCallback {
   final ShareFolderView owner;

   RefreshOnSuccessListener(final ShareFolderView view) {
       owner = view;
   }

   @Override
   public void onStatus(int status) {
       if(status == 0) {
           owner.loadFolder(false, false);
       }
   }
}
