/*
 * Click handler that asks the share folder view to show its new-folder dialog.
 */
package asia.proxure.keepdata;

import android.view.View;

class ShareFolderActionListener implements View.OnClickListener {
   final ShareFolderView owner;

   ShareFolderActionListener(final ShareFolderView view) {
       owner = view;
   }

   @Override
   public void onClick(View v) {
       owner.showNewFolderDialog();
   }
}
