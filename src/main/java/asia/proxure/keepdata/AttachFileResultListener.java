package asia.proxure.keepdata;

import android.content.DialogInterface;
import android.content.Intent;

import asia.proxure.keepdata.report.SelectAttachedFileView;

/**
 * Returns the chosen path as the activity result and closes the view.
 */
class AttachFileResultListener implements DialogInterface.OnClickListener {
   final ShareFolderView this$0;
   private final FileInfo val$myfile;
   private final String val$ps;

   AttachFileResultListener(final ShareFolderView view, final FileInfo myfile, final String ps) {
      this$0 = view;
      val$myfile = myfile;
      val$ps = ps;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
       Intent att = new Intent();
       // Mode 5 builds the path from the file's location and name, e.g. "/FOLDER/x" and "a.txt"
       // give "/FOLDER/x/a.txt".
       if(this$0.openMode == 5) {
           att.putExtra("ATTACH_FILE_PATH", val$myfile.getLocation() + "/" + val$myfile.getParentPath());
           this$0.setResult(ShareFolderView.RESULT_OK, att);
       } else if(val$myfile.isFolder()) {
           // A folder returns the given path unchanged; a file gets its name appended.
           att.putExtra("ATTACH_FILE_PATH", val$ps);
           this$0.setResult(ShareFolderView.RESULT_OK, att);
       } else {
           att.putExtra("ATTACH_FILE_PATH", val$ps + "/" + val$myfile.getParentPath());
           this$0.setResult(ShareFolderView.RESULT_OK, att);
           // Mode 2 picks a file for the daily report's attachment list.
           if(this$0.openMode == 2) {
               SelectAttachedFileView.attachedFiles.add(val$myfile);
           }
       }

       ActivityStack.pop(this$0.tag, this$0);
   }
}
