package asia.proxure.keepdata;

import java.util.ArrayList;

/**
 * Rebuilds the current page without fetching again.
 */
class LoadFolderThread extends Thread {
    final ShareFolderView this$0;

   LoadFolderThread(final ShareFolderView view) {
       this$0 = view;
   }

   @Override
   public void run() {
       this$0.imageItems = new ArrayList();
       this$0.imageItems = this$0.pager.getPageItems();
       this$0.handler.post(this$0.reloadTask);
   }
}
