package asia.proxure.keepdata;

import asia.proxure.keepdata.util.CommonUtils;

/**
 * Empties the cache folder off the UI thread, then posts the load task.
 */
class CacheRefreshThread extends Thread {
   final ShareFolderView this$0;

   CacheRefreshThread(final ShareFolderView view) {
      this$0 = view;
   }

   @Override
   public void run() {
      CommonUtils.deleteContents(this$0.appBean.getCacheFilePath());
      this$0.handler.post(this$0.loadTask);
   }
}
