/*
 * Handles the answer from the delete confirmation. A single item flagged isChecked2 is removed
 * only on the device: its upload record, its file and its empty parent folders, then the listener
 * is told. Otherwise tab 1 reruns execute in mode 7, and any other tab starts the worker behind a
 * progress dialog.
 */
package asia.proxure.keepdata;

import asia.proxure.keepdata.db.StorageManager;
import asia.proxure.keepdata.util.CommonUtils;

class FolderCheckCallback implements PageSelectListener2 {
	final FileSendHelper owner;
	
	FolderCheckCallback(FileSendHelper owner) {
		this.owner = owner;
	}

	public void onPageSelected(int tabIndex) {
		if (this.owner.items.size() == 1 && ((FileInfo)this.owner.items.get(0)).isChecked2()) {
			StorageManager storageManager = new StorageManager(this.owner.context);
			storageManager.deleteUploadItem(((FileInfo)this.owner.items.get(0)).getIndex());
			CommonUtils.deleteFile(((FileInfo)this.owner.items.get(0)).getFullPath());
			CommonUtils.deleteEmptyParents(((FileInfo)this.owner.items.get(0)).getFullPath());
			if (this.owner.listener != null) {
				this.owner.listener.onResult(this.owner.resultCode);
			}
		} else {
			if (tabIndex == 1) {
				this.owner.execute(this.owner.items, 7);
			} else {
				if (this.owner.progressDialog == null) {
					this.owner.progressDialog = DialogHelper.showNetProgress(this.owner.context);
				}
				new OperationThread(this.owner).start();
			}
		}
	}
}
