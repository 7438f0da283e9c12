/*
 * Back button handler: pops the previously visited folder off the activity's folder stack, makes
 * it current and reloads the list.
 */
package asia.proxure.keepdata.list;

import android.view.View;

import asia.proxure.keepdata.FileInfo;

class BackClickListener implements View.OnClickListener {
  final FileSelListActivity activity;

  BackClickListener(FileSelListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    this.activity.currentFolder = (FileInfo) this.activity.folderStack.pop();
    this.activity.loadList();
  }
}
