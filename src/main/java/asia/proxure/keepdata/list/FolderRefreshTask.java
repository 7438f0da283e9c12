/*
 * Runs on the UI thread after FolderLoadThread finishes a load outside binder mode. It closes the
 * progress dialog and gives the new items to the adapter, building it with an ItemClickListener on
 * the first load. It also resets the selection, updates the title bar and back button, and reports
 * server errors.
 */
package asia.proxure.keepdata.list;

import android.view.View;

import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.DialogHelper;

import jp.co.nsw.appnow.R;

class FolderRefreshTask implements Runnable {
  final FileSelListActivity activity;

  FolderRefreshTask(FileSelListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    if (this.activity.progressDialog != null) {
      this.activity.progressDialog.dismiss();
      this.activity.progressDialog = null;
    }
    // Rows in a newly loaded folder sit at new positions, so old picks are cleared and OK is
    // disabled until updateSelection runs again.
    if (this.activity.adapter != null && this.activity.getListAdapter() != null) {
      this.activity.selectedItems.clear();
      this.activity.okButton.setEnabled(false);
      this.activity.okButton.setTag("");
      this.activity.adapter.setItems(this.activity.items);
    } else {
      this.activity.adapter = new FileSelListAdapter(this.activity, this.activity.items,
          this.activity.listView);
      this.activity.adapter.setDisplayMode(this.activity.openMode);
      this.activity.adapter.setItemListener(new ItemClickListener(this));
      this.activity.setListAdapter(this.activity.adapter);
    }
    // Back is hidden while the current folder is the mode's starting folder, and the title then
    // names the root instead of the folder.
    if (this.activity.currentFolderPath.equals(this.activity.currentFolder.getPath())) {
      this.activity.backButton.setVisibility(View.INVISIBLE);
      if ("/FOLDER/.MySlide.".equals(this.activity.currentFolderPath)) {
        this.activity.barTitle.setText(R.string.pdfpicker_root_myslide);
      } else {
        this.activity.barTitle.setText(R.string.share_folder_title);
      }
    } else {
      this.activity.backButton.setVisibility(View.VISIBLE);
      this.activity.barTitle
          .setText(this.activity.currentFolder.getEffectiveParentPath(this.activity));
    }
    if (this.activity.resultCode != 0 && this.activity.resultCode != 404) {
      DialogHelper errHelper = new DialogHelper(this.activity.getApplicationContext());
      errHelper.showErrorCode(this.activity.resultCode);
      // In slide mode, any failed load closes the screen after the error dialog.
      if ("/FOLDER/.MySlide.".equals(this.activity.currentFolderPath)) {
        ActivityStack.pop(getClass().getSimpleName(), this.activity);
      }
    }
  }
}
