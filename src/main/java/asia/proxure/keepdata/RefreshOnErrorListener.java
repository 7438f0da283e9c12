/*
 * Status callback that reloads the owner's folder for every status value.
 */
package asia.proxure.keepdata;

class RefreshOnErrorListener implements StatusCallback {
   final ShareFolderView owner;

   RefreshOnErrorListener(final ShareFolderView view) {
       owner = view;
   }

   @Override
   public void onStatus(int status) {
       owner.loadFolder(false, false);
   }
}
