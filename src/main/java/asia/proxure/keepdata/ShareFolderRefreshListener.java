package asia.proxure.keepdata;

import java.util.List;

/**
 * Reloads on any status; list results are ignored.
 */
class ShareFolderRefreshListener implements ResultListener {
   final ShareFolderView this$0;

   ShareFolderRefreshListener(final ShareFolderView view) {
      this$0 = view;
   }

   @Override
   public void onStatus(int status) {
      this$0.loadFolder(false, false);
   }

   @Override
   public void onStatusWithList(int status, List list) {
   }
}
