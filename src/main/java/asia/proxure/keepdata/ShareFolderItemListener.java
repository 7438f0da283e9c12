package asia.proxure.keepdata;

import java.util.List;

/**
 * Maps a tap in the item popup to the action at that position and applies it to the file the popup
 * was opened for.
 */
class ShareFolderItemListener implements PopupItemSelectedListener {
   final ShareFolderView this$0;
   private final List val$items;
   private final FileInfo val$myfile;

   ShareFolderItemListener(final ShareFolderView view, final List items, final FileInfo myfile) {
       this$0 = view;
       val$items = items;
       val$myfile = myfile;
   }

   @Override
   public void onItemSelected(final int position, final long id) {
       // The list must hold FileAction entries in the same order as the popup rows, or the wrong
       // action runs.
       this$0.performItemAction(((FileAction) val$items.get(position)).getActionId(), val$myfile);
   }
}
