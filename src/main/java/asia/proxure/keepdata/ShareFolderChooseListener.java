/*
 * Dialog list handler that maps the chosen row to its FileAction and opens the search for that
 * action's id; choice must index into the same list the dialog shows.
 */
package asia.proxure.keepdata;

import android.content.DialogInterface;

import java.util.List;

class ShareFolderChooseListener implements DialogInterface.OnClickListener {
   final ShareFolderView owner;
   private final List items;

   ShareFolderChooseListener(final ShareFolderView view, final List items) {
      this.owner = view;
      this.items = items;
   }

   @Override
   public void onClick(DialogInterface dialog, int choice) {
      int actionId = ((FileAction)this.items.get(choice)).getActionId();
      this.owner.openSearch(actionId);
   }
}
