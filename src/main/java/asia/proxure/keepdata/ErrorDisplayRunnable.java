package asia.proxure.keepdata;

import android.app.AlertDialog;
import android.widget.Toast;

import asia.proxure.keepdata.util.ResourceHelper;
import jp.co.nsw.appnow.R;

/**
 * Runs on the UI thread after a failed load and reports the error held in pageIndex.
 */
class ErrorDisplayRunnable implements Runnable {
   final ShareFolderView this$0;

   ErrorDisplayRunnable(final ShareFolderView view) {
       this$0 = view;
   }

   @Override
   public void run() {
       if(this$0.progressDialog != null) {
           this$0.progressDialog.dismiss();
           this$0.progressDialog = null;
       }

       // Setting firstLoad lets the next loader thread fetch again instead of only polling.
       this$0.firstLoad = true;
       // Code 8 goes back without any message.
       if(this$0.pageIndex == 8) {
           this$0.navigateBack();
       } else {
           if(this$0.pageIndex == 404) {
               Toast.makeText(this$0, R.string.folder_not_found, 1).show();
           } else if(this$0.pageIndex == 410) {
               // The dialog appears only when this view was opened in mode 3 and the missing
               // folder is the one it started from.
               if(this$0.openMode == 3 && this$0.fromFolderId.equals(this$0.currentFolder.getPath())) {
                   AlertDialog.Builder builder = new AlertDialog.Builder(this$0);
                   builder.setTitle(R.string.confrim_title);
                   builder.setMessage(R.string.conf_reset_upfolder_not_be_found);
                   builder.setPositiveButton(R.string.btn_com_ok, new ResetUpFolderOkListener(this));
                   builder.setOnCancelListener(new ResetUpFolderCancelListener(this));
                   builder.create().show();
               } else {
                   Toast.makeText(this$0, ResourceHelper.getSharefolderGoneId(), 1).show();
               }
           } else {
               (new DialogHelper(this$0.getApplicationContext())).showErrorCode(this$0.pageIndex);
           }

           // Every error except 8 also goes back after its message is shown.
           this$0.navigateBack();
       }
   }
}
