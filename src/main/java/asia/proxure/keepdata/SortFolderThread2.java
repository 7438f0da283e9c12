/*
 * Sorts the item list in place on a background thread by the current sort id and parent label. It
 * then takes the pager's current page and posts reloadTask to show it.
 */
package asia.proxure.keepdata;

import java.util.ArrayList;
import java.util.Collections;

import asia.proxure.keepdata.util.FileComparator;

class SortFolderThread2 extends Thread {
   final ShareFolderView owner;

   SortFolderThread2(final ShareFolderView view) {
       owner = view;
   }

   @Override
   public void run() {
       Collections.sort(owner.items, new FileComparator(owner.parentFolderLabel, owner.settings.getSortId()));
       // This runs after the sort so that the page is taken from the newly ordered list.
       owner.imageItems = new ArrayList();
       owner.imageItems = owner.pager.getPageItems();
       owner.handler.post(owner.reloadTask);
   }
}
