/*
 * New-slide button handler: asks startFolderOperation to start a new slide in the current folder
 * rather than save an existing pick.
 */
package asia.proxure.keepdata.list;

import android.view.View;

class NewSlideClickListener implements View.OnClickListener {
  final FileSelListActivity activity;

  NewSlideClickListener(FileSelListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    this.activity.startFolderOperation(false, false);
  }
}
