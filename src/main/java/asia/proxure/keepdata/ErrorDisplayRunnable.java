/*
 * Runs on the handler's thread after a folder load fails. It closes any progress dialog, tells the
 * user what went wrong and then leaves the folder. The error code is read from the owner's
 * pageIndex. firstLoad is set back to true so that a later load thread starts loading at once
 * instead of polling.
 */
package asia.proxure.keepdata;

import android.app.AlertDialog;
import android.widget.Toast;

import asia.proxure.keepdata.util.ResourceHelper;
import jp.co.nsw.appnow.R;

class ErrorDisplayRunnable implements Runnable {
   final ShareFolderView owner;

   ErrorDisplayRunnable(final ShareFolderView view) {
       owner = view;
   }

   @Override
   public void run() {
       if(owner.progressDialog != null) {
           owner.progressDialog.dismiss();
           owner.progressDialog = null;
       }

       owner.firstLoad = true;
       // Code 8 only navigates back and shows no message.
       if(owner.pageIndex == 8) {
           owner.navigateBack();
       } else {
           if(owner.pageIndex == 404) {
               Toast.makeText(owner, R.string.folder_not_found, 1).show();
           } else if(owner.pageIndex == 410) {
               // In mode 3, when the missing folder is the one the view was opened for, the user
               // is asked to reset the stored upload folder; otherwise a long toast says the share
               // folder is gone.
               if(owner.openMode == 3 && owner.fromFolderId.equals(owner.currentFolder.getPath())) {
                   AlertDialog.Builder builder = new AlertDialog.Builder(owner);
                   builder.setTitle(R.string.confrim_title);
                   builder.setMessage(R.string.conf_reset_upfolder_not_be_found);
                   builder.setPositiveButton(R.string.btn_com_ok, new ResetUpFolderOkListener(this));
                   builder.setOnCancelListener(new ResetUpFolderCancelListener(this));
                   builder.create().show();
               } else {
                   Toast.makeText(owner, ResourceHelper.getSharefolderGoneId(), 1).show();
               }
           } else {
               (new DialogHelper(owner.getApplicationContext())).showErrorCode(owner.pageIndex);
           }

           // Every code except 8 ends here, so the view navigates back even while the reset dialog
           // is still showing.
           owner.navigateBack();
       }
   }
}
