/*
 * Click handler that opens the search with action 4.
 */
package asia.proxure.keepdata;

import android.view.View;

class ShareFolderTabListener implements View.OnClickListener {
   final ShareFolderView owner;

   ShareFolderTabListener(final ShareFolderView view) {
       owner = view;
   }

   @Override
   public void onClick(View v) {
       owner.openSearch(4);
   }
}
