package asia.proxure.keepdata;

import java.util.List;

/**
 * Runs the paste-menu action at the tapped position.
 */
class ShareFolderSelectListener implements PopupItemSelectedListener {
   final ShareFolderView this$0;
   private final List val$pasteItems;

   ShareFolderSelectListener(final ShareFolderView view, final List pasteItems) {
       this$0 = view;
       val$pasteItems = pasteItems;
   }

   @Override
   public void onItemSelected(final int position, final long id) {
       int actionId = ((FileAction) val$pasteItems.get(position)).getActionId();
       this$0.performAction(actionId);
   }
}
