/*
 * Popup handler that looks up the FileAction at the selected position in the list given at
 * construction and passes its id to performAction; the id argument is not read.
 */
package asia.proxure.keepdata;

import java.util.List;

class ShareFolderSelectListener implements PopupItemSelectedListener {
   final ShareFolderView owner;
   private final List pasteItems;

   ShareFolderSelectListener(final ShareFolderView view, final List pasteItems) {
       owner = view;
       this.pasteItems = pasteItems;
   }

   @Override
   public void onItemSelected(final int position, final long id) {
       int actionId = ((FileAction) pasteItems.get(position)).getActionId();
       owner.performAction(actionId);
   }
}
