package asia.proxure.keepdata;

import java.util.ArrayList;
import java.util.Collections;

import asia.proxure.keepdata.util.FileComparator;

/**
 * Sorts the list off the UI thread, then posts the page refresh.
 */
class SortFolderThread2 extends Thread {
   final ShareFolderView this$0;

   SortFolderThread2(final ShareFolderView view) {
       this$0 = view;
   }

   @Override
   public void run() {
       // Sorting changes the same list the pager holds, so the page items are taken after the
       // sort.
       Collections.sort(this$0.items, new FileComparator(this$0.parentFolderLabel, this$0.settings.getSortId()));
       this$0.imageItems = new ArrayList();
       this$0.imageItems = this$0.pager.getPageItems();
       this$0.handler.post(this$0.reloadTask);
   }
}
