/*
 * Result callback that reloads the owner's folder for any result, without reading it.
 */
package asia.proxure.keepdata;

import asia.proxure.shareserver.ShareState;

class ShareFolderRefreshCallback implements ResultCallback {
   final ShareFolderView owner;

   ShareFolderRefreshCallback(final ShareFolderView view) {
       owner = view;
   }

   @Override
   public void onResult(ShareState result) {
       owner.loadFolder(false, false);
   }
}
