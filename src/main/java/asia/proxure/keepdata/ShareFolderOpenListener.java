/*
 * Click handler that reloads the current folder. It always reloads at the top level and elsewhere
 * only with a network connection; otherwise it shows the network error.
 */
package asia.proxure.keepdata;

import android.view.View;

class ShareFolderOpenListener implements View.OnClickListener {
   final ShareFolderView owner;

   ShareFolderOpenListener(final ShareFolderView view) {
       owner = view;
   }

   @Override
   public void onClick(View v) {
       // the top level is built locally and needs no network
       if("".equals(owner.currentFolder.getPath()) || DialogHelper.isNetworkConnected(owner)) {
           owner.loadFolder(false, false);
       } else {
           DialogHelper.showNetworkError(owner);
       }
   }
}
