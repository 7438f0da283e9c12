/*
 * Routes share-folder list actions to ShareFolderView. Items are looked up by position through the
 * view's current loader adapter.
 */
package asia.proxure.keepdata;

import android.view.View;

class ShareFolderItemActionListener implements ItemActionListener2 {
	final ShareFolderLoadedRunnable runnable;
	ShareFolderItemActionListener(ShareFolderLoadedRunnable runnable) {
		this.runnable = runnable;
	}
	@Override
	public void onItemClick(int position) {
		FileInfo itemAt = runnable.folderView.loader.getItemAt(position);
		// Items located under "/.Trash." ignore taps.
		if (itemAt.getLocation().contains("/.Trash.")) {
			return;
		}
		// Folders always open, whatever the openMode. Files do nothing in modes 2, 4 and 5;
		// otherwise openFile gets 19 or 5, as FileAction.isShareFileTarget decides.
		if (itemAt.isFolder()) {
			runnable.folderView.openFolder(itemAt);
		} else if (runnable.folderView.openMode == 2 
				|| runnable.folderView.openMode == 4
				|| runnable.folderView.openMode == 5) {
			return;
		} else if (FileAction.isShareFileTarget(itemAt, runnable.folderView.settings.isAutoLock())) {
			runnable.folderView.openFile(itemAt, null, 19);
		} else {
			runnable.folderView.openFile(itemAt, null, 5);
		}
	}
	@Override
	public void onItemMenuClick(View v, int position) {
		// In openMode 2 the item popup is never shown.
		if (runnable.folderView.openMode != 2) {
			runnable.folderView.showItemPopup(v, runnable.folderView.loader.getItemAt(position));
		}
	}
	@Override
	public void onItemLongClick(int position) {
		FileInfo item = runnable.folderView.loader.getItemAt(position);
		if (item.isParentFolder()) {
			return;
		}
		// In modes 2, 4 and 5 a long click shows the copy-path dialog, except for folders in mode
		// 5. Example: a folder in mode 4 shows the dialog, and in mode 5 nothing happens. Other
		// modes show the details dialog.
		if (runnable.folderView.openMode == 2 || runnable.folderView.openMode == 4
				|| runnable.folderView.openMode == 5) {
			if (!item.isFolder() || runnable.folderView.openMode != 5) {
				runnable.folderView.showCopyPathDialog(item);
			}
		} else {
					new DialogHelper(runnable.folderView).showDetails(item);
		}
	}
}
