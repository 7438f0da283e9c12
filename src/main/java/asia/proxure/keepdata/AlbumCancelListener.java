package asia.proxure.keepdata;

import android.content.DialogInterface;

import asia.proxure.shareserver.ShareServerClient;

/**
 * Dialog cancel handler that aborts a folder load and rolls the list back to what was shown
 * before.
 */
class AlbumCancelListener implements DialogInterface.OnCancelListener {
	final AlbumPictureFolderView view;
	private final boolean pushHistory;
	AlbumCancelListener(AlbumPictureFolderView view, boolean pushHistory) {
		this.view = view;
		this.pushHistory = pushHistory;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		ShareServerClient.cancelled = true;
		view.cancelFolderLoad = true;
		view.progressDialog = null;
		// Restores the list saved by FolderLoadThread before it cleared selectedItems, so the
		// screen keeps its old contents.
		view.selectedItems = view.pendingItems;
		// History is adjusted only in open mode 0 and only when the caller asked for it.
		if (pushHistory && view.openMode == 0) {
			if (view.backupFolder) {
				view.folderStack.push(view.currentFolder);
			} else if (!view.folderStack.isEmpty()) {
				view.folderStack.pop();
			}
		}
	}
}
