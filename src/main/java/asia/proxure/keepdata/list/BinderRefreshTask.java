/*
 * Runs on the UI thread after FolderLoadThread finishes a binder-mode load. It closes the progress
 * dialog, frees old thumbnails and hands the new items to the adapter, creating and attaching it
 * with a BinderPickListener on the first load. It then reports any server error code other than 0
 * and 404.
 */
package asia.proxure.keepdata.list;

import asia.proxure.keepdata.DialogHelper;

class BinderRefreshTask implements Runnable {
  final FileSelListActivity activity;

  BinderRefreshTask(FileSelListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    if (this.activity.progressDialog != null) {
      this.activity.progressDialog.dismiss();
      this.activity.progressDialog = null;
    }
    if (this.activity.adapter != null) {
      this.activity.adapter.releaseThumbnails();
    }
    // On the first load no adapter is attached yet, so the else branch builds one; later loads
    // reuse it and only swap its list.
    if (this.activity.adapter != null && this.activity.getListAdapter() != null) {
      this.activity.adapter.setSelectedKey(this.activity.currentBinderName);
      this.activity.adapter.setItems(this.activity.items);
    } else {
      this.activity.adapter = new FileSelListAdapter(this.activity, this.activity.items,
          this.activity.listView);
      this.activity.adapter.setDisplayMode(this.activity.openMode);
      this.activity.adapter.setSelectedKey(this.activity.currentBinderName);
      this.activity.adapter.setItemListener(new BinderPickListener(this));
      this.activity.setListAdapter(this.activity.adapter);
    }
    // Codes 0 and 404 raise no dialog.
    if (this.activity.resultCode != 0 && this.activity.resultCode != 404) {
      DialogHelper errHelper = new DialogHelper(this.activity.getApplicationContext());
      errHelper.showErrorCode(this.activity.resultCode);
    }
  }
}
