/*
 * Callback for the FileMoveHelper operations started by startFolderOperation. Position 999 closes
 * the screen, and position 0 means success. On success, binder mode takes the returned cursor as
 * the new binder name and reloads. A folder creation just reloads. Otherwise the picked images are
 * saved as slides, or the target PDF opens in the page editor with the returned ShareState.
 */
package asia.proxure.keepdata.list;

import android.content.Intent;

import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.ResultCallback;
import asia.proxure.keepdata.pdf.PdfPageEditorView;
import asia.proxure.keepdata.util.FileTypes;
import asia.proxure.shareserver.ShareState;

import jp.co.nsw.appnow.R;

class FolderOpResultListener implements ResultCallback {
  final FileSelListActivity activity;
  private final boolean refreshOnly;

  FolderOpResultListener(FileSelListActivity activity, boolean refreshOnly) {
    this.activity = activity;
    this.refreshOnly = refreshOnly;
  }

  @Override
  public void onResult(ShareState groups) {
    // 999 and 0 are checked separately; only 0 leads to further work.
    if (groups.getPosition() == 999) {
      ActivityStack.pop(getClass().getSimpleName(), this.activity);
    }
    if (groups.getPosition() == 0) {
      if (this.activity.openMode == 0) {
        this.activity.currentBinderName = groups.getCursor();
        this.activity.binderLabel.setText(
            this.activity.getString(R.string.bindermemo_now_binder) + "\n" + this.activity
                .currentBinderName);
        this.activity.loadList();
      } else if (this.refreshOnly) {
        this.activity.loadList();
      } else if (this.activity.targetFile == null && this.activity.picSlides.size() > 0) {
        this.activity.folderOperator
            .startSlideSave(groups, this.activity.picSlides, ".jpg", false);
      } else if (this.activity.targetFile != null && FileTypes
          .isPdfFile(this.activity.targetFile.getParentPath())) {
        Intent intent = new Intent(this.activity, PdfPageEditorView.class);
        intent.putExtra("ACTION_ID", 25);
        intent.putExtra("OPEN_FILE_INFO", this.activity.targetFile);
        // The editor receives the save result as RET_SLIDE_INFO.
        intent.putExtra("RET_SLIDE_INFO", groups);
        this.activity.startActivityForResult(intent, 25);
      }
    }
  }
}
