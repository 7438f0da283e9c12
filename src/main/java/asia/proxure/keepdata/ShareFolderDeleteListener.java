package asia.proxure.keepdata;

import android.content.DialogInterface;

import java.util.List;

/**
 * Runs the chosen dialog action, then closes the dialog.
 */
class ShareFolderDeleteListener implements DialogInterface.OnClickListener {
   final ShareFolderView this$0;
   private final List val$items;

   ShareFolderDeleteListener(final ShareFolderView view, final List items) {
       this$0 = view;
       val$items = items;
   }

   @Override
   public void onClick(DialogInterface dialog, int position) {
       int action = ((FileAction) val$items.get(position)).getActionId();
       this$0.startLoading(action);
       dialog.dismiss();
   }
}
