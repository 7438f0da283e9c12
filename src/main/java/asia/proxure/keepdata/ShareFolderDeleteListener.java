/*
 * Dialog list handler that passes the clicked row's FileAction id to startLoading and dismisses
 * the dialog once that call returns; position indexes the list given at construction.
 */
package asia.proxure.keepdata;

import android.content.DialogInterface;

import java.util.List;

class ShareFolderDeleteListener implements DialogInterface.OnClickListener {
   final ShareFolderView owner;
   private final List items;

   ShareFolderDeleteListener(final ShareFolderView view, final List items) {
       owner = view;
       this.items = items;
   }

   @Override
   public void onClick(DialogInterface dialog, int position) {
       int action = ((FileAction) items.get(position)).getActionId();
       owner.startLoading(action);
       dialog.dismiss();
   }
}
