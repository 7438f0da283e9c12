/*
 * Confirm handler for the reset dialog. It clears the stored folder path for the list the view
 * came from, then closes the view or drops it to open mode 0 in the same way the cancel handler
 * does.
 */
package asia.proxure.keepdata;

import android.content.DialogInterface;

import asia.proxure.keepdata.db.ShareFolderPath;
import asia.proxure.keepdata.db.StorageManager;
import asia.proxure.keepdata.util.AlbumMode;

class ResetUpFolderOkListener implements DialogInterface.OnClickListener {
   final ErrorDisplayRunnable errorDisplay;

   ResetUpFolderOkListener(final ErrorDisplayRunnable runnable) {
      errorDisplay = runnable;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
       // clear the stored folder of the list this view was opened from
       ShareFolderPath path = new ShareFolderPath();
       // Each list maps to a slot index: TERTIARY is 2, SECONDARY is 1, PRIMARY is 0, and any
       // other value, NONE included, is 3.
       if(errorDisplay.owner.fromListId == AlbumMode.TERTIARY) {
           path.setIndex(2);
       } else if(errorDisplay.owner.fromListId == AlbumMode.SECONDARY) {
           path.setIndex(1);
       } else if(errorDisplay.owner.fromListId == AlbumMode.PRIMARY) {
           path.setIndex(0);
       } else {
           path.setIndex(3);
       }

       // An empty path in mode 1 is written over that slot.
       path.setMode(1);
       path.setPath("");
       (new StorageManager(errorDisplay.owner)).updateFolderEntry(path);
       if(errorDisplay.owner.fromListId != AlbumMode.NONE) {
           ActivityStack.pop(errorDisplay.owner.tag, errorDisplay.owner);
       } else {
           errorDisplay.owner.openMode = 0;
       }
   }
}
