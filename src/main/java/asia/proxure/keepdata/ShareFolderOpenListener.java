package asia.proxure.keepdata;

import android.view.View;

/**
 * Reloads the folder, or shows a network error when offline below the top level.
 */
class ShareFolderOpenListener implements View.OnClickListener {
   final ShareFolderView this$0;

   ShareFolderOpenListener(final ShareFolderView view) {
       this$0 = view;
   }

   @Override
   public void onClick(View v) {
       // the top level is built locally and needs no network
       if("".equals(this$0.currentFolder.getPath()) || DialogHelper.isNetworkConnected(this$0)) {
           this$0.loadFolder(false, false);
       } else {
           DialogHelper.showNetworkError(this$0);
       }
   }
}
