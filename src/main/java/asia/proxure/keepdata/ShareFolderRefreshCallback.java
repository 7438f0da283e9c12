package asia.proxure.keepdata;

import asia.proxure.shareserver.ShareState;

/**
 * Reloads whatever the result holds.
 */
class ShareFolderRefreshCallback implements ResultCallback {
   final ShareFolderView this$0;

   ShareFolderRefreshCallback(final ShareFolderView view) {
       this$0 = view;
   }

   @Override
   public void onResult(ShareState result) {
       this$0.loadFolder(false, false);
   }
}
