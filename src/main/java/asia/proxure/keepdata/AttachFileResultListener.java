/*
 * Dialog button handler that returns a chosen path to the caller of the share folder screen and
 * then pops that screen off the activity stack. The path stored under ATTACH_FILE_PATH depends on
 * the open mode and on whether the entry is a folder.
 */
package asia.proxure.keepdata;

import android.content.DialogInterface;
import android.content.Intent;

import asia.proxure.keepdata.report.SelectAttachedFileView;

class AttachFileResultListener implements DialogInterface.OnClickListener {
   final ShareFolderView owner;
   private final FileInfo myfile;
   private final String ps;

   AttachFileResultListener(final ShareFolderView view, final FileInfo myfile, final String ps) {
      owner = view;
      this.myfile = myfile;
      this.ps = ps;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
       Intent att = new Intent();
       // Mode 5 builds the path from the file's own location rather than from the prefix ps.
       if(owner.openMode == 5) {
           att.putExtra("ATTACH_FILE_PATH", myfile.getLocation() + "/" + myfile.getParentPath());
           owner.setResult(ShareFolderView.RESULT_OK, att);
       } else if(myfile.isFolder()) {
           att.putExtra("ATTACH_FILE_PATH", ps);
           owner.setResult(ShareFolderView.RESULT_OK, att);
       } else {
           att.putExtra("ATTACH_FILE_PATH", ps + "/" + myfile.getParentPath());
           owner.setResult(ShareFolderView.RESULT_OK, att);
           // Mode 2 picks a file for the daily report's attachment list.
           if(owner.openMode == 2) {
               SelectAttachedFileView.attachedFiles.add(myfile);
           }
       }

       // Runs after every branch, so the screen closes once its result is set.
       ActivityStack.pop(owner.tag, owner);
   }
}
