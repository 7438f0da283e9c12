/*
 * OK button handler whose action depends on openMode. In mode 1 it saves the entry named by the
 * button's tag into the current folder. In mode 2 it either opens the chosen PDF in the page
 * editor or returns the chosen images to the caller as new slides.
 */
package asia.proxure.keepdata.list;

import android.content.Intent;
import android.view.View;

import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.pdf.PdfPageEditorView;
import asia.proxure.keepdata.util.FileTypes;
import asia.proxure.shareserver.ShareState;
import asia.proxure.shareserver.SlideInfo;

import java.util.ArrayList;

class ConfirmClickListener implements View.OnClickListener {
  final FileSelListActivity activity;

  ConfirmClickListener(FileSelListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (this.activity.openMode == 1) {
      this.activity.startFolderOperation(false, true);
    } else if (this.activity.openMode == 2) {
      // The tag holds the parent path of the last entry tapped, set by updateSelection, and it
      // decides between the PDF and image branches.
      String path = (String) this.activity.okButton.getTag();
      if (FileTypes.isPdfFile(path)) {
        Intent intent = new Intent(this.activity, PdfPageEditorView.class);
        intent.putExtra("ACTION_ID", 26);
        intent.putExtra("OPEN_FILE_INFO", this.activity.targetFile);
        intent.putExtra("RET_SLIDE_INFO", this.activity.returnSlideInfo);
        // The editor's result comes back through onActivityResult, which forwards NEW_SLIDE_INFO
        // for request 26 and then closes this screen.
        this.activity.startActivityForResult(intent, 26);
      } else if (FileTypes.isImageFile(path)) {
        // One SlideInfo is built per selected image from the selectedItems values (folder paths),
        // taken in ascending position order, each with sort order 1.
        this.activity.picSlides = new ArrayList();
        for (int i = 0; i < this.activity.selectedItems.size(); i++) {
          SlideInfo info = new SlideInfo();
          info.setFullPath((String) this.activity.selectedItems.valueAt(i));
          info.setRegistUser(this.activity.settings.getUserId());
          info.setSortOrder(1);
          this.activity.picSlides.add(info);
        }
        Intent intent = new Intent();
        ShareState info = new ShareState();
        info.setGroups(this.activity.picSlides);
        intent.putExtra("NEW_SLIDE_INFO", info);
        // -1 is Activity.RESULT_OK.
        this.activity.setResult(-1, intent);
        ActivityStack.pop(getClass().getSimpleName(), this.activity);
      }
    }
  }
}
