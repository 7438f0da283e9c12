/*
 * Listener that reloads the folder from onStatus for any status, while onStatusWithList takes no
 * action.
 */
package asia.proxure.keepdata;

import java.util.List;

class ShareFolderRefreshListener implements ResultListener {
   final ShareFolderView owner;

   ShareFolderRefreshListener(final ShareFolderView view) {
      owner = view;
   }

   @Override
   public void onStatus(int status) {
      owner.loadFolder(false, false);
   }

   @Override
   public void onStatusWithList(int status, List list) {
   }
}
