/*
 * Takes the pager's current page on a background thread and posts the owner's reloadTask to show
 * it, without asking the server for anything.
 */
package asia.proxure.keepdata;

import java.util.ArrayList;

class LoadFolderThread extends Thread {
    final ShareFolderView owner;

   LoadFolderThread(final ShareFolderView view) {
       owner = view;
   }

   @Override
   public void run() {
       owner.imageItems = new ArrayList();
       owner.imageItems = owner.pager.getPageItems();
       owner.handler.post(owner.reloadTask);
   }
}
