package asia.proxure.keepdata;

import android.view.View;

/**
 * Opens the new-folder dialog.
 */
class ShareFolderActionListener implements View.OnClickListener {
   final ShareFolderView this$0;

   ShareFolderActionListener(final ShareFolderView view) {
       this$0 = view;
   }

   @Override
   public void onClick(View v) {
       this$0.showNewFolderDialog();
   }
}
