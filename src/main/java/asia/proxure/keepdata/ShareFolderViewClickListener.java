/*
 * Action bar listener that passes the clicked view to the owner's showItemMenu.
 */
package asia.proxure.keepdata;

import android.view.View;

class ShareFolderViewClickListener implements ActionBarListener {
   final ShareFolderView owner;

   ShareFolderViewClickListener(final ShareFolderView view) {
       owner = view;
   }

   @Override
   public void onActionClick(View v) {
       owner.showItemMenu(v);
   }
}
