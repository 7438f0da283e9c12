/*
 * New-folder button handler: asks startFolderOperation to create a folder in the current folder,
 * after which the list reloads on success.
 */
package asia.proxure.keepdata.list;

import android.view.View;

class NewFolderClickListener implements View.OnClickListener {
  final FileSelListActivity activity;

  NewFolderClickListener(FileSelListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    this.activity.startFolderOperation(true, false);
  }
}
