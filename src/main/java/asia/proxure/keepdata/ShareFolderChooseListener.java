package asia.proxure.keepdata;

import android.content.DialogInterface;

import java.util.List;

/**
 * Opens search with the action at the chosen position.
 */
class ShareFolderChooseListener implements DialogInterface.OnClickListener {
   final ShareFolderView this$0;
   private final List val$items;

   ShareFolderChooseListener(final ShareFolderView view, final List items) {
      this.this$0 = view;
      this.val$items = items;
   }

   @Override
   public void onClick(DialogInterface dialog, int choice) {
      int actionId = ((FileAction)this.val$items.get(choice)).getActionId();
      this.this$0.openSearch(actionId);
   }
}
