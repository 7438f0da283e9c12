/*
 * Empties the app's cache directory on a background thread, then posts the owner's loadTask so the
 * reload runs on the handler's thread.
 */
package asia.proxure.keepdata;

import asia.proxure.keepdata.util.CommonUtils;

class CacheRefreshThread extends Thread {
   final ShareFolderView owner;

   CacheRefreshThread(final ShareFolderView view) {
      owner = view;
   }

   @Override
   public void run() {
      CommonUtils.deleteContents(owner.appBean.getCacheFilePath());
      owner.handler.post(owner.loadTask);
   }
}
