/*
 * Row handler for modes other than binder. Tapping a folder pushes the current folder onto
 * folderStack and opens the tapped one; tapping a file updates the selection. The row's button
 * always updates the selection. It reaches the activity through the refresh task that created it.
 */
package asia.proxure.keepdata.list;

import asia.proxure.keepdata.FileInfo;

class ItemClickListener implements ItemActionListener {
  final FolderRefreshTask parentTask;

  ItemClickListener(FolderRefreshTask parentTask) {
    this.parentTask = parentTask;
  }

  @Override
  public void onPrimaryAction(int position) {
    FileInfo item = this.parentTask.activity.adapter.getItemAt(position);
    if (item.isFolder()) {
      this.parentTask.activity.folderStack.push(this.parentTask.activity.currentFolder);
      this.parentTask.activity.currentFolder = item;
      this.parentTask.activity.loadList();
    } else {
      this.parentTask.activity.updateSelection(item, position);
    }
  }

  @Override
  public void onSecondaryAction(int position) {
    FileInfo item = this.parentTask.activity.adapter.getItemAt(position);
    this.parentTask.activity.updateSelection(item, position);
  }
}
