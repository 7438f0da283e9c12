/*
 * Popup menu handler that runs the selected row's FileAction on the file the menu was opened for.
 * The position indexes the action list given at construction, and id is not read.
 */
package asia.proxure.keepdata;

import java.util.List;

class ShareFolderItemListener implements PopupItemSelectedListener {
   final ShareFolderView owner;
   private final List items;
   private final FileInfo myfile;

   ShareFolderItemListener(final ShareFolderView view, final List items, final FileInfo myfile) {
       owner = view;
       this.items = items;
       this.myfile = myfile;
   }

   @Override
   public void onItemSelected(final int position, final long id) {
       owner.performItemAction(((FileAction) items.get(position)).getActionId(), myfile);
   }
}
